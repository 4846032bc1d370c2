/*
 * Position of one ground tile. y is fixed so that the tile's top sits platform height plus
 * groundMargin above the screen bottom; GameScene sets x during layout and scrolling.
 */
package app.games.ludo.diceroll;

public class Platform {

    private int positionX;
    private int positionY;

    public Platform() {
        this.positionX = 0;
        this.positionY = GameManager.screenHeight - GameManager.getAssets().getPlatformImageHeight() - GameManager.groundMargin;
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

}
