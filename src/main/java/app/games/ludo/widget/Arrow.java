/*
 * Draws a five-frame animated arrow beside the current player's dice square, unrotated when the
 * square lies left of half the board width and turned 180 degrees otherwise. The constructor
 * places it from BoardPositions.getAltCornerPoint and starts a Handler loop that invalidates the
 * view every 90 ms. Each onDraw paints the next frame at offsetX and offsetY with the chosen
 * rotation. stop() ends the loop and blanks the view, and showAt() moves the arrow beside a given
 * dice rectangle and restarts the loop.
 */
package app.games.ludo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.BoardPositions;
import app.games.ludo.game.GameState;

public class Arrow extends View {
    /**
     * Created in the constructor without a looper argument, so the ticker and its redraws run on
     * the constructing thread's looper.
     */
    private Handler handler;
    private Runnable frameTicker;
    private int offsetX;
    private int offsetY;
    private int rotation;
    /**
     * Advanced by onDraw, not by the ticker, so any extra redraw also moves the animation on by
     * one frame.
     */
    private int frameIndex;
    private int frameDelay;
    /**
     * When false, onDraw paints nothing; stop() clears it and showAt() sets it again.
     */
    private boolean animating;
    private Bitmap[] frames;

    public Arrow(Context context, AttributeSet attrs) {
        super(context, attrs);
        frames = new Bitmap[5];
        animating = true;
        frameDelay = 90;
        // Reposts itself after each invalidate, so the loop runs every frameDelay ms until
        // removeCallbacks breaks it.
        frameTicker = new Runnable() {
            @Override
            public void run() {
                Arrow.this.invalidate();
                handler.postDelayed(frameTicker, frameDelay);
            }
        };
        this.frames[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow1);
        this.frames[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow2);
        this.frames[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow3);
        this.frames[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow4);
        this.frames[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow5);
        Point currentPlayerPoint = BoardPositions.getAltCornerPoint(GameState.currentPlayer);
        // Centres the frame vertically on the square: top = y + diceSize/2 - height/2. For
        // example, y 100, diceSize 120 and height 40 give top 140.
        Rect rect = new Rect(currentPlayerPoint.x,
                currentPlayerPoint.y + (LudoApplication.getInstance().diceSize / 2) - frames[0].getHeight() / 2,
                currentPlayerPoint.x + frames[0].getWidth(),
                currentPlayerPoint.y + (LudoApplication.getInstance().diceSize / 2) + frames[0].getHeight() / 2);
        // Left of half boardWidth, the arrow is unrotated and starts at the right edge. Otherwise
        // it is flipped 180 degrees and placed its own width left of rect.left.
        if (rect.right < LudoApplication.getInstance().boardWidth / 2) {
            this.rotation = 0;
            this.offsetX = rect.right;
        } else {
            this.rotation = 180;
            // Example: rect.left 300 and a 50-pixel-wide frame give offsetX 250, so the flipped
            // arrow ends where the dice square begins.
            this.offsetX = rect.left - frames[0].getWidth();
        }
        this.offsetY = rect.top;
        this.handler = new Handler();
        this.handler.postDelayed(frameTicker, frameDelay);
    }

    public void stop() {
        animating = false;
        // Removing the pending ticker breaks the self-reposting loop; the final invalidate redraws
        // with animating false, which leaves the view empty.
        handler.removeCallbacks(frameTicker);
        invalidate();
    }

    /**
     * Places the arrow by the same rule as the constructor, but from the given rectangle; offsetY
     * is the same centred top the constructor computes.
     */
    public void showAt(Rect diceRect) {
        animating = true;
        offsetY = diceRect.top + (LudoApplication.getInstance().diceSize / 2) - frames[0].getHeight() / 2;
        if (diceRect.right < LudoApplication.getInstance().boardWidth / 2) {
            rotation = 0;
            offsetX = diceRect.right;
        } else {
            rotation = 180;
            offsetX = diceRect.left - frames[0].getWidth();
        }

        // Clearing any pending ticker first keeps a single loop alive; posting without it would
        // start a second loop and double the frame rate.
        handler.removeCallbacks(frameTicker);
        handler.postDelayed(frameTicker, frameDelay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            // Wraps after the fifth frame, so frames cycle 0 through 4.
            if (frameIndex >= frames.length) frameIndex = 0;
            Matrix matrix = new Matrix();
            // Rotating about the frame's centre before translating keeps the flipped arrow in the
            // same box as the unrotated one; every frame is placed using frame 0's size.
            matrix.postRotate(rotation, frames[0].getWidth() / 2, frames[0].getHeight() / 2);
            matrix.postTranslate(offsetX, offsetY);
            canvas.drawBitmap(frames[frameIndex++], matrix, null);
        }
    }
}
