/*
 * Holds the x and y offsets at which GameScene draws the background; both start at 0, and only
 * getters are exposed.
 */
package app.games.ludo.diceroll;

class ScrollPosition {
    private int offsetX;
    private int offsetY;

    public ScrollPosition() {
        this.offsetX = 0;
        this.offsetY = 0;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

}
