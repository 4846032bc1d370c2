/*
 * SurfaceView that owns the game thread and ties its life to the surface. The thread starts when
 * the surface is created; when the surface is destroyed the thread is stopped and joined, then
 * replaced by a fresh unstarted one. Any touch makes the player jump. A Thread can be started only
 * once, so each restart path builds a new GameThread.
 */
package app.games.ludo.diceroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    private GameThread gameThread;

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initThread();
    }

    /**
     * Registers this view for surface events before building the thread that will draw on the
     * holder.
     */
    private void initThread() {
        SurfaceHolder holder = this.getHolder();
        holder.addCallback(this);
        this.setFocusable(true);
        this.gameThread = new GameThread(holder);
    }


    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    /**
     * Used on restart; a terminated thread cannot be started again, so it is replaced first.
     */
    public void startThread() {
        if (gameThread.getState() == Thread.State.TERMINATED)
            gameThread = new GameThread(getHolder());
        gameThread.start();
    }

    public GameThread getGameThread() {

        return gameThread;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for every touch event, including move and up; Player2 ignores the call while
        // airborne.
        GameManager.getScene().startPlayerJump();
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        // A thread that reports running may already be started, so a new one is built; the NEW
        // check then starts only a thread that has never run.
        if (gameThread.isRunning())
            gameThread = new GameThread(surfaceHolder);

        if (gameThread.getState() == Thread.State.NEW) {

            gameThread.start();
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        // The join waits until the thread has finished with the holder before the surface goes
        // away, and is retried if it is interrupted.
        if (gameThread.isRunning()) {
            gameThread.setRunning(false);
            boolean retry = true;
            while (retry) {
                try {
                    gameThread.join();
                    retry = false;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // A fresh running thread, so surfaceCreated starts drawing again when the surface
            // comes back.
            gameThread = new GameThread(surfaceHolder);
        }
    }
}
