/*
 * Decodes and holds the bitmaps the game draws: the background, six dice faces, the platform, the
 * ring, and a 13-frame player animation. On each construction the animation comes from one of four
 * colour sets, chosen at random. GameManager.init builds a new instance each time it runs, so a
 * restart may change the colour. The background is fitted to the screen using GameManager's stored
 * screen size, which must therefore be read before construction. The size getters read element 0
 * of each array and take that as the size of every face or frame.
 */
package app.games.ludo.diceroll;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import app.games.ludo.R;

import java.util.Random;

public class GameAssets {

    /**
     * Screen-sized after scaleAndRotate; GameScene wraps the background using this bitmap's width.
     */
    private Bitmap background;
    /**
     * Slots 0 to 5 hold the drawables one to six, matching the range of MovingDice's nextInt(6).
     */
    private Bitmap[] diceFaces;
    /**
     * Filled by one of the load*Frames methods; slots 0 to 12 match the cycle of
     * Player2.nextFrame.
     */
    private Bitmap[] playerFrames;
    private Bitmap platformImage;
    private Bitmap ringImage;
    private Random random;

    /**
     * All decoding happens here, on the thread that calls GameManager.init, which is the UI thread
     * in the activity.
     */
    GameAssets(Resources resources) {

        diceFaces = new Bitmap[6];
        playerFrames = new Bitmap[13];
        background = BitmapFactory.decodeResource(resources, R.drawable.bg);
        this.background = this.scaleAndRotate(background);
        diceFaces[0] = BitmapFactory.decodeResource(resources, R.drawable.one);
        diceFaces[1] = BitmapFactory.decodeResource(resources, R.drawable.two);
        diceFaces[2] = BitmapFactory.decodeResource(resources, R.drawable.three);
        diceFaces[3] = BitmapFactory.decodeResource(resources, R.drawable.four);
        diceFaces[4] = BitmapFactory.decodeResource(resources, R.drawable.five);
        diceFaces[5] = BitmapFactory.decodeResource(resources, R.drawable.six);
        platformImage = BitmapFactory.decodeResource(resources, R.drawable.plateform);
        ringImage = BitmapFactory.decodeResource(resources, R.drawable.ring);
        random = new Random();
        // Each colour set has an equal chance, since nextInt(4) returns 0 to 3.
        switch (random.nextInt(4)) {
            case 0:
                this.loadRedFrames(resources);
                break;
            case 1:
                this.loadBlueFrames(resources);
                break;
            case 2:
                this.loadYellowFrames(resources);
                break;
            case 3:
                this.loadGreenFrames(resources);
                break;
            default:
                this.loadGreenFrames(resources);
        }
    }

    /**
     * The bitmap is scaled to screenHeight by screenWidth and then rotated 270 degrees, which
     * swaps the two sides. On a 1080x2340 screen it is scaled to 2340 wide by 1080 tall and ends
     * as 1080 wide by 2340 tall.
     */
    private Bitmap scaleAndRotate(Bitmap background) {
        Matrix matrix = new Matrix();
        matrix.postRotate(270);
        // Scaling bitmap.
        background = Bitmap.createScaledBitmap(background, GameManager.screenHeight, GameManager.screenWidth, true);
        if (background != null) {
            // With a matrix, createBitmap builds a new bitmap sized to hold the rotated image.
            background = Bitmap.createBitmap(background, 0, 0, background.getWidth(), background.getHeight(), matrix, true);
        }
        return background;
    }


    public Bitmap getBackground() {
        return background;
    }

    /**
     * GameScene uses this width to decide when a second copy of the background is needed.
     */
    int getBackgroundWidth() {
        return background.getWidth();
    }

    /**
     * face must be 0 to 5; any other value throws ArrayIndexOutOfBoundsException.
     */
    public Bitmap getDiceFace(int face) {
        return diceFaces[face];
    }

    /**
     * The die's bounds in MovingDice take their size from the first face.
     */
    public int getDiceFaceHeight() {

        return diceFaces[0].getHeight();
    }

    public int getDiceFaceWidth() {
        return diceFaces[0].getWidth();
    }

    /**
     * frame must be 0 to 12, the range Player2.nextFrame produces.
     */
    public Bitmap getPlayerFrame(int frame) {

        return playerFrames[frame];
    }

    public int getPlayerFrameHeight() {
        return playerFrames[0].getHeight();
    }

    public int getPlayerFrameWidth() {

        return playerFrames[0].getWidth();
    }

    public Bitmap getPlatformImage() {
        return platformImage;
    }

    public Bitmap getRingImage() {
        return ringImage;
    }

    public int getPlatformImageHeight() {
        return platformImage.getHeight();
    }

    public int getPlatformImageWidth() {
        return platformImage.getWidth();
    }

    /**
     * Overwrites all 13 slots, in order, with one colour's sequence; the other three loaders
     * differ only in the drawables they use.
     */
    void loadBlueFrames(Resources resources) {

        playerFrames[0] = BitmapFactory.decodeResource(resources, R.drawable.blue00);
        playerFrames[1] = BitmapFactory.decodeResource(resources, R.drawable.blue01);
        playerFrames[2] = BitmapFactory.decodeResource(resources, R.drawable.blue02);
        playerFrames[3] = BitmapFactory.decodeResource(resources, R.drawable.blue03);
        playerFrames[4] = BitmapFactory.decodeResource(resources, R.drawable.blue04);
        playerFrames[5] = BitmapFactory.decodeResource(resources, R.drawable.blue05);
        playerFrames[6] = BitmapFactory.decodeResource(resources, R.drawable.blue06);
        playerFrames[7] = BitmapFactory.decodeResource(resources, R.drawable.blue07);
        playerFrames[8] = BitmapFactory.decodeResource(resources, R.drawable.blue08);
        playerFrames[9] = BitmapFactory.decodeResource(resources, R.drawable.blue09);
        playerFrames[10] = BitmapFactory.decodeResource(resources, R.drawable.blue10);
        playerFrames[11] = BitmapFactory.decodeResource(resources, R.drawable.blue11);
        playerFrames[12] = BitmapFactory.decodeResource(resources, R.drawable.blue12);
    }

    void loadGreenFrames(Resources resources) {

        playerFrames[0] = BitmapFactory.decodeResource(resources, R.drawable.green00);
        playerFrames[1] = BitmapFactory.decodeResource(resources, R.drawable.green01);
        playerFrames[2] = BitmapFactory.decodeResource(resources, R.drawable.green02);
        playerFrames[3] = BitmapFactory.decodeResource(resources, R.drawable.green03);
        playerFrames[4] = BitmapFactory.decodeResource(resources, R.drawable.green04);
        playerFrames[5] = BitmapFactory.decodeResource(resources, R.drawable.green05);
        playerFrames[6] = BitmapFactory.decodeResource(resources, R.drawable.green06);
        playerFrames[7] = BitmapFactory.decodeResource(resources, R.drawable.green07);
        playerFrames[8] = BitmapFactory.decodeResource(resources, R.drawable.green08);
        playerFrames[9] = BitmapFactory.decodeResource(resources, R.drawable.green09);
        playerFrames[10] = BitmapFactory.decodeResource(resources, R.drawable.green10);
        playerFrames[11] = BitmapFactory.decodeResource(resources, R.drawable.green11);
        playerFrames[12] = BitmapFactory.decodeResource(resources, R.drawable.green12);
    }

    void loadRedFrames(Resources resources) {

        playerFrames[0] = BitmapFactory.decodeResource(resources, R.drawable.red00);
        playerFrames[1] = BitmapFactory.decodeResource(resources, R.drawable.red01);
        playerFrames[2] = BitmapFactory.decodeResource(resources, R.drawable.red02);
        playerFrames[3] = BitmapFactory.decodeResource(resources, R.drawable.red03);
        playerFrames[4] = BitmapFactory.decodeResource(resources, R.drawable.red04);
        playerFrames[5] = BitmapFactory.decodeResource(resources, R.drawable.red05);
        playerFrames[6] = BitmapFactory.decodeResource(resources, R.drawable.red06);
        playerFrames[7] = BitmapFactory.decodeResource(resources, R.drawable.red07);
        playerFrames[8] = BitmapFactory.decodeResource(resources, R.drawable.red08);
        playerFrames[9] = BitmapFactory.decodeResource(resources, R.drawable.red09);
        playerFrames[10] = BitmapFactory.decodeResource(resources, R.drawable.red10);
        playerFrames[11] = BitmapFactory.decodeResource(resources, R.drawable.red11);
        playerFrames[12] = BitmapFactory.decodeResource(resources, R.drawable.red12);

    }

    void loadYellowFrames(Resources resources) {

        playerFrames[0] = BitmapFactory.decodeResource(resources, R.drawable.yellow00);
        playerFrames[1] = BitmapFactory.decodeResource(resources, R.drawable.yellow01);
        playerFrames[2] = BitmapFactory.decodeResource(resources, R.drawable.yellow02);
        playerFrames[3] = BitmapFactory.decodeResource(resources, R.drawable.yellow03);
        playerFrames[4] = BitmapFactory.decodeResource(resources, R.drawable.yellow04);
        playerFrames[5] = BitmapFactory.decodeResource(resources, R.drawable.yellow05);
        playerFrames[6] = BitmapFactory.decodeResource(resources, R.drawable.yellow06);
        playerFrames[7] = BitmapFactory.decodeResource(resources, R.drawable.yellow07);
        playerFrames[8] = BitmapFactory.decodeResource(resources, R.drawable.yellow08);
        playerFrames[9] = BitmapFactory.decodeResource(resources, R.drawable.yellow09);
        playerFrames[10] = BitmapFactory.decodeResource(resources, R.drawable.yellow10);
        playerFrames[11] = BitmapFactory.decodeResource(resources, R.drawable.yellow11);
        playerFrames[12] = BitmapFactory.decodeResource(resources, R.drawable.yellow12);
    }


}
