/*
 * Holds one round's objects, three platforms, a player and a moving die, and draws them on each
 * frame. The game thread calls the draw methods in the order background, player, dice, platforms.
 * Drawing also advances state: drawPlayer steps the jump, drawDice moves the die and tests for a
 * collision, and drawPlatforms scrolls and recycles the tiles.
 */
package app.games.ludo.diceroll;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class GameScene {

    private MovingDice dice;
    private Player2 player;
    private ScrollPosition scrollPosition;
    private ArrayList<Platform> platforms;

    public GameScene() {

        platforms = new ArrayList<>();
        scrollPosition = new ScrollPosition();
        // Lays the tiles end to end from x = 0; a width of 400 puts them at 0, 400 and 800.
        for (int x = 0; x < 3; x++) {

            Platform platform = new Platform();
            platform.setPositionX(GameManager.getAssets().getPlatformImageWidth() * x);
            platforms.add(platform);
        }
        player = new Player2();
        dice = new MovingDice();
    }


    /**
     * Reports game over on every frame in which the two rectangles overlap; the activity stops the
     * thread on the first report.
     */
    private void checkDiceCollision() {

        if (Rect.intersects(player.getBounds(), dice.getBounds())) {
            GameManager.notifyGameOver();
        }
    }

    public void startPlayerJump() {
        player.startJump();
    }

    public void drawBackground(Canvas canvas) {
        //Draw background to canvas at scroll position
        canvas.drawBitmap(GameManager.getAssets().getBackground(), scrollPosition.getOffsetX(), scrollPosition.getOffsetY(), null);
        // Once the background's right edge moves onto the screen, a second copy is drawn directly
        // after it to fill the gap.
        if (scrollPosition.getOffsetX() < -(GameManager.getAssets().getBackgroundWidth() - GameManager.screenWidth)) {
            canvas.drawBitmap(GameManager.getAssets().getBackground(), scrollPosition.getOffsetX() + GameManager.getAssets().getBackgroundWidth(), scrollPosition.getOffsetY(), null);
        }
    }

    public void drawDice(Canvas canvas) {

        //Draw current face of dice to canvas.
        canvas.drawBitmap(GameManager.getAssets().getDiceFace(dice.getFace()), null, dice.move(), null);
        checkDiceCollision();
    }

    public void drawPlatforms(Canvas canvas) {
        for (int x = 0; x < platforms.size(); x++) {
            canvas.drawBitmap(GameManager.getAssets().getPlatformImage(), platforms.get(x).getPositionX(), platforms.get(x).getPositionY(), null);
            // Each tile is drawn at its old x and then shifted, so the shift shows on the next
            // frame.
            platforms.get(x).setPositionX(platforms.get(x).getPositionX() - GameManager.gameSpeed);
            if (platforms.get(x).getPositionX() < -GameManager.getAssets().getPlatformImageWidth()) {
                // Tile 0 wraps to sit behind tile 2, which has not moved yet this frame, so
                // gameSpeed is subtracted. Example with width 400 and speed 25: tile 2 at 390
                // gives 390 + 400 - 25 = 765, equal to tile 2's shifted 365 plus 400. Later tiles
                // attach behind a tile that has already moved.
                if (x == 0) {
                    platforms.get(x).setPositionX(platforms.get(2).getPositionX() + GameManager.getAssets().getPlatformImageWidth() - GameManager.gameSpeed);
                } else {
                    platforms.get(x).setPositionX(platforms.get(x - 1).getPositionX() + GameManager.getAssets().getPlatformImageWidth());
                }
            }
        }
    }

    public void drawPlayer(Canvas canvas) {
        player.updatePhysics();
        canvas.save();
        // The ring turns about a point half the player's width above the player's bottom, the
        // centre of the square it is drawn in. save and restore keep the rotation off the player
        // frame drawn next.
        canvas.rotate(player.nextRotation(), player.getBounds().exactCenterX(), player.getBounds().bottom - player.getBounds().width() / 2);
        canvas.drawBitmap(GameManager.getAssets().getRingImage(), player.getBounds().left, player.getBounds().bottom - player.getBounds().width(), null);
        canvas.restore();
        // The current frame is stretched to fill the player's bounds.
        canvas.drawBitmap(GameManager.getAssets().getPlayerFrame(player.nextFrame()), null, player.getBounds(), null);
    }

}
