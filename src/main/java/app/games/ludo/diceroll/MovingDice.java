/*
 * One die moving left along the ground line by gameSpeed pixels per move() call. Once it is fully
 * past the left edge, it jumps back to the right edge with a new random face and reports one
 * score.
 */
package app.games.ludo.diceroll;

import android.graphics.Rect;

import java.util.Random;

public class MovingDice {

    private int face;
    private Rect bounds = new Rect();
    private Random random;

    public MovingDice() {

        int x = GameManager.screenWidth;
        // Ground line is the top of the platform image, the same y that Platform uses.
        int groundY = GameManager.screenHeight - GameManager.getAssets().getPlatformImageHeight() - GameManager.groundMargin;
        int y = groundY - GameManager.getAssets().getDiceFaceHeight();
        int right = GameManager.screenWidth + GameManager.getAssets().getDiceFaceWidth();
        int bottom = groundY;
        bounds.set(x, y, right, bottom);
        random = new Random();
        face = random.nextInt(6);
    }

    public int getFace() {

        return face;
    }

    public Rect getBounds() {
        return bounds;
    }

    public Rect move() {

        // The wrap is tested before moving, so the wrap frame does not move. With a 100 px face,
        // left must fall below -100, fully off screen.
        if (bounds.left < -GameManager.getAssets().getDiceFaceWidth()) {
            bounds.offsetTo(GameManager.screenWidth, bounds.top);
            face = random.nextInt(6);
            // Runs on the game thread; each pass of the die scores once.
            GameManager.notifyScore();
        } else {
            bounds.offset(-GameManager.gameSpeed, 0);
        }
        return bounds;
    }

}
