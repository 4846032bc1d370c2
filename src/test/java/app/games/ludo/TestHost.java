/*
 * Static helpers for Robolectric tests. They run the main looper forward, take the next started
 * screen, set the device id that DiceRoller.getAndroidId reads, send a touch-down, and force the
 * next dice faces. All of them act on process-wide state, so one call affects every activity a
 * test has built.
 */
package app.games.ludo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

import app.games.ludo.game.DiceRoller;

/** What the tests do to the Robolectric host: time, devices, touches and the dice. */
public final class TestHost {

    private TestHost() {
    }

    /** Runs the main looper's work due in the next {@code ms} milliseconds. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next screen that was started, from any activity of this process. */
    public static Intent next(Activity activity) {
        // Each call takes the intent off the queue, so two calls return two different screens in
        // the order they were started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The device the next screen runs on. */
    public static void onDevice(String androidId) {
        // Every later read of the id sees this value, including reads from screens already built.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    /** A touch at x, y; true when the view takes it. */
    public static boolean touch(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Only the down event is sent, with no up event. The result is whether the view consumed
        // it.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** DiceRoller's next {@code count} rolls are {@code face}. */
    public static void nextRolls(int face, int count) throws ReflectiveOperationException {
        // The field is private, so it is reached by reflection and made accessible.
        Field field = DiceRoller.class.getDeclaredField("random");
        field.setAccessible(true);
        // Tries seeds 0, 1, 2 and onward until a new Random with that seed would give count rolls
        // of face, then gives that seed to DiceRoller's Random. The search takes about 6 to the
        // power of count seeds on average, and face must be 1 to 6 or it never ends. Anything else
        // that draws from that Random first changes the rolls.
        long seed = 0;
        while (!rolls(new Random(seed), face, count)) seed++;
        ((Random) field.get(null)).setSeed(seed);
    }

    private static boolean rolls(Random random, int face, int count) {
        for (int i = 0; i < count; i++) {
            // This is the same formula as DiceRoller.roll, so a match here is the face that roll
            // will return.
            if (random.nextInt(6) + 1 != face) return false;
        }
        return true;
    }
}
