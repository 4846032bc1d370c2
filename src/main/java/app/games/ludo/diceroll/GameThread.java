/*
 * Render loop that runs off the UI thread. While running, it locks the surface canvas, has the
 * scene draw one frame and posts it, then sleeps through the rest of a 33 ms budget. running is
 * volatile, so a setRunning(false) from another thread reaches the loop, which exits after the
 * frame in progress.
 */
package app.games.ludo.diceroll;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.SurfaceHolder;

class GameThread extends Thread {
    private SurfaceHolder surfaceHolder;
    private long frameStart;
    private long frameTime;
    /**
     * Integer division gives 33, which fits in a byte and works out to about 30 frames per second.
     */
    private byte frameInterval = 1000 / 30; //Draw 30 frames per second, expect to get frame time less than frame interval
    private volatile boolean running;

    public GameThread(SurfaceHolder holder) {

        this.surfaceHolder = holder;
        // Starts true, so a freshly built thread reports running even before start() is called.
        this.running = true;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }


    @Override
    public void run() {
        while (running) {
            Canvas canvas = null;
            frameStart = SystemClock.uptimeMillis();
            canvas = surfaceHolder.lockCanvas();
            // lockCanvas returns null while the surface is unavailable; that frame is skipped but
            // the timing still applies.
            if (canvas != null) {

                // Platforms are drawn last, so they cover anything beneath them.
                synchronized (surfaceHolder) {
                    //Draw Background 
                    GameManager.getScene().drawBackground(canvas);
                    GameManager.getScene().drawPlayer(canvas);
                    GameManager.getScene().drawDice(canvas);
                    GameManager.getScene().drawPlatforms(canvas);
                    surfaceHolder.unlockCanvasAndPost(canvas);
                }
            }

            frameTime = SystemClock.uptimeMillis() - frameStart;
            // A 20 ms frame sleeps 13 ms; a frame longer than 33 ms starts the next one at once.
            if (frameTime < frameInterval) {
                try {
                    Thread.sleep(frameInterval - frameTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
