/*
 * Static hub shared by the activity, view, thread and scene. It holds the current assets, scene,
 * speed and screen size and the single callback. It relays score and game-over events from the
 * scene objects to the activity. init must run before anything reads getAssets or getScene. init
 * builds the assets before the scene because the scene's constructors read asset sizes.
 */
package app.games.ludo.diceroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class GameManager {

    private static GameAssets assets;

    private static GameCallback callback;
    private static GameScene scene;
    /**
     * Pixels that platforms and the die move left per frame; init sets it to 0.
     */
    public static int gameSpeed;
    /**
     * Gap in pixels from the screen bottom to the bottom of the platform image; Platform,
     * MovingDice and Player2 derive the ground line from it.
     */
    public static int groundMargin = 80;

     static int screenWidth;
     static int screenHeight;

    interface GameCallback {

        void onScore();

        void onGameOver();
    }

    /**
     * Score events are dropped when no callback is registered.
     */
    public static void notifyScore() {
        if (callback != null)
            callback.onScore();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public static void setCallback(GameCallback callback) {
        GameManager.callback = callback;
    }

    public static void notifyGameOver() {
        if (callback != null)
            callback.onGameOver();
    }

    public static GameAssets getAssets() {
        return assets;
    }

    public static GameScene getScene() {
        return scene;
    }

    //Initialize assets and game scene with new instance.
    public static void init(Context context) {

        // Read first, because GameAssets and the scene objects use the screen size in their
        // constructors.
        readScreenSize(context);
        assets = null;
        scene = null;
        assets = new GameAssets(context.getResources());
        gameSpeed = 0;
        scene = new GameScene();

    }

    /**
     * Stores the default display's width and height in pixels.
     */
    public static void readScreenSize(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }
}
