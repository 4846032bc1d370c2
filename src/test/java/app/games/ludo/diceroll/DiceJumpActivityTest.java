/*
 * Robolectric tests of the dice-jump minigame: scoring, game over, the stored high score, the
 * speed step after a restart, and jumping and platform drawing on a clock past 2^31 ms. NATIVE
 * graphics mode gives real bitmaps and canvases to draw on. The tests drive play through the
 * GameView's surface callbacks, touches that make the player jump, and GameManager's static calls
 * for the scene, the score and game over. Results are read from the score label and the game-over
 * dialog. GameManager's state is reached statically, so a restart within a test acts on the same
 * state the first run left behind.
 */
package app.games.ludo.diceroll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.games.ludo.R;
import app.games.ludo.prefs.GamePrefs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiceJumpActivityTest {
    /**
     * The pixels of this 320 by 470 bitmap are never read; it only gives the draw calls a target.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));

    // Robolectric's surface gives GameThread no canvas, so the frames its loop would draw are drawn
    // here in the same order, 33 ms apart on Robolectric's clock, until the game-over dialog shows.
    private Dialog playUntilGameOver(GameView gameView) throws InterruptedException {
        // At most 300 frames, about ten seconds at 33 ms; any dialog showing is taken as game
        // over.
        for (int frame = 0; frame < 300 && ShadowDialog.getLatestDialog() == null; frame++) {
            GameScene scene = GameManager.getScene();
            scene.drawBackground(canvas);
            scene.drawPlayer(canvas);
            scene.drawDice(canvas);
            scene.drawPlatforms(canvas);
            // Advancing the main looper 33 ms runs the game's posted updates between two drawn
            // frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        }
        // After game over the game thread must end; join waits up to a second before isAlive is
        // checked.
        gameView.getGameThread().join(1000);
        assertFalse(gameView.getGameThread().isAlive());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without this reset the next call's loop would see the old dialog and stop at once.
        ShadowDialog.reset();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aJumpedRunScoresEndsOnADieAndKeepsTheHighScoreAfterRestart() throws Exception {
        DiceJumpActivity activity = Robolectric.buildActivity(DiceJumpActivity.class).setup().get();
        GameView gameView = activity.findViewById(R.id.game_view);
        // the surface the host would create
        for (SurfaceHolder.Callback callback : shadowOf(gameView).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(gameView.getHolder());
        // the player leaves the app and comes back: the surface goes and returns, and drawing goes on
        for (SurfaceHolder.Callback callback : shadowOf(gameView).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceDestroyed(gameView.getHolder());
        for (SurfaceHolder.Callback callback : shadowOf(gameView).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(gameView.getHolder());
        // After being destroyed and created again, the view must have a running game thread.
        assertTrue(gameView.getGameThread().isAlive());

        activity.findViewById(R.id.btn_start_run).performClick();
        // A single down touch at (50, 50) is this run's only jump.
        gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        Dialog gameOver = playUntilGameOver(gameView);
        String score = ((TextView) activity.findViewById(R.id.tv_dice_jump_score)).getText().toString();
        // The jump must have cleared at least one die, so the score is above zero.
        assertNotEquals("Score : 0", score);
        assertEquals(score, text(gameOver, R.id.tv_score));
        // best is the number after the fixed prefix, so "Score : 100" gives 100.
        int best = Integer.parseInt(score.substring("Score : ".length()));
        assertEquals("High Score : " + best, text(gameOver, R.id.tv_high_score));

        // a run with no jump meets the first die and scores nothing; the high score stays
        gameOver.findViewById(R.id.btn_restart).performClick();
        activity.findViewById(R.id.btn_start_run).performClick();
        gameOver = playUntilGameOver(gameView);
        assertEquals("Score : 0", text(gameOver, R.id.tv_score));
        assertEquals("High Score : " + best, text(gameOver, R.id.tv_high_score));
        // The stored best must still equal the first run's score after the zero run.
        assertEquals(best, GamePrefs.getHighScore());
    }

    private static int score(DiceJumpActivity activity) {
        String text = ((TextView) activity.findViewById(R.id.tv_dice_jump_score)).getText().toString();
        // Any label not in the form "Score : " plus a number throws NumberFormatException here.
        return Integer.parseInt(text.substring("Score : ".length()));
    }

    @Test
    public void speedRisesPast375AgainAfterARestart() {
        DiceJumpActivity activity = Robolectric.buildActivity(DiceJumpActivity.class).setup().get();
        activity.findViewById(R.id.btn_start_run).performClick();
        // dice passed one by one until the score is well past the first speed step
        while (score(activity) <= 600) GameManager.notifyScore();
        GameManager.notifyGameOver();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_restart).performClick();
        ShadowDialog.reset();

        activity.findViewById(R.id.btn_start_run).performClick();
        while (score(activity) <= 380) GameManager.notifyScore();
        assertEquals(26, GameManager.gameSpeed);
    }

    @Test
    public void aJumpRisesOnTheFirstFrameAfterWeeksOfUptimeAndThePlatformsStayEdgeToEdge() {
        DiceJumpActivity activity = Robolectric.buildActivity(DiceJumpActivity.class).setup().get();
        GameView gameView = activity.findViewById(R.id.game_view);
        // the device has been up 2^31 ms, about 25 days
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((1L << 31) - SystemClock.uptimeMillis()));
        // where the player's frame and the platforms are drawn
        Rect[] player = new Rect[1];
        List<Integer> platforms = new ArrayList<>();
        // Only the two drawBitmap forms are overridden: the one with a destination rectangle
        // records the player's frame, the one with a position records each platform's left edge.
        Canvas recorder = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                player[0] = new Rect(dst);
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                platforms.add((int) left);
            }
        };
        GameScene scene = GameManager.getScene();
        scene.drawPlayer(recorder);
        // A smaller top is higher on screen, so the player's top before any jump is the ground
        // line.
        int ground = player[0].top;

        activity.findViewById(R.id.btn_start_run).performClick();
        gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
        scene.drawPlayer(recorder);
        assertTrue(player[0].top < ground);

        // the first platform runs off the left edge and comes round behind the third
        for (int frame = 0; frame < 10; frame++) {
            platforms.clear();
            scene.drawPlatforms(recorder);
        }
        // Sorting by left edge lets the platforms be compared neighbour to neighbour whatever
        // order they were drawn in.
        Collections.sort(platforms);
        int width = GameManager.getAssets().getPlatformImageWidth();
        // Each platform must start exactly one image width after the one before, with no gap or
        // overlap after the wrap.
        assertEquals(platforms.get(0) + width, (int) platforms.get(1));
        assertEquals(platforms.get(1) + width, (int) platforms.get(2));
    }
}
