/*
 * Player state: a bounding box at x = 100 standing on the ground line, a jump driven by time since
 * takeoff, and counters for the 13-frame animation and the ring's rotation. On each frame
 * GameScene calls updatePhysics before drawing, then nextRotation and nextFrame.
 */
package app.games.ludo.diceroll;

import android.graphics.Rect;
import android.os.SystemClock;

public class Player2 {

    private int frameIndex;
    private int rotation;
    private float gravity = 5.0f;
    private Rect bounds = new Rect();
    private boolean onGround;
    private float jumpVelocity;
    private float deltaSeconds;
    private long jumpStartTime;
    private int groundY;
    private final int width;
    private final int height;

    public Player2() {

        width = GameManager.getAssets().getPlayerFrameWidth();
        height = GameManager.getAssets().getPlayerFrameHeight();
        groundY = GameManager.screenHeight - GameManager.getAssets().getPlatformImageHeight() - GameManager.groundMargin;
        int left = 100;
        int top = groundY - height;
        int right = width + 100;
        int bottom = groundY;

        bounds.set(left, top, right, bottom);
        onGround = true;
    }

    public void startJump() {

        if (onGround) {
            jumpStartTime = SystemClock.uptimeMillis();
            // Negative velocity moves the player up, because screen y grows downward.
            jumpVelocity = -72;
            onGround = false;
        }
    }

    public int nextRotation() {

        // Adds 18 degrees per frame; 360 is still returned, and the next call wraps to 0.
        rotation += 18;
        if (rotation > 360) {
            rotation = 0;
        }
        return rotation;
    }

    public int nextFrame() {

        // Cycles 1 to 12 and then 0, matching the 13 frame slots.
        frameIndex++;
        if (frameIndex > 12) {
            frameIndex = 0;
        }
        return frameIndex;
    }

    public Rect getBounds() {
        return bounds;
    }

    public Rect updatePhysics() {  //Update player under gravity

        if (!onGround) {

            // Time since takeoff in units of 500 ms, not reset between frames, so the step size
            // and the velocity change both grow as the jump goes on. At 100 ms: delta 0.2, the
            // player moves (int) -14.4 = -14 px, and velocity becomes -71.
            deltaSeconds = (SystemClock.uptimeMillis() - jumpStartTime) / 500.0f;
            bounds.offset(0, (int) (jumpVelocity * deltaSeconds));
            jumpVelocity += gravity * deltaSeconds;
            // On landing the player snaps back to x = 100 with its bottom on groundY.
            if (bounds.bottom > groundY) {
                bounds.offsetTo(100, groundY - height);
                onGround = true;
            }
        }
        return bounds;
    }
}
