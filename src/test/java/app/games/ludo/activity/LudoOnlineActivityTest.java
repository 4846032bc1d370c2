package app.games.ludo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.games.ludo.R;
import app.games.ludo.game.GameState;
import app.games.ludo.widget.Dice;
import app.games.ludo.widget.Player;

/** The home screen's online match: game_id "0" plays the player (seat 1) against named bots. */
@RunWith(RobolectricTestRunner.class)
public class LudoOnlineActivityTest {

    /** Opens the screen with the extras LoginActivity's play button sends. */
    private LudoOnlineActivity open(int totalPlayer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LudoOnlineActivity.class)
                .putExtra("total_player", totalPlayer).putExtra("coin_bit", 0)
                .putExtra("game_id", "0").putExtra("my_player", 1);
        LudoOnlineActivity activity = Robolectric.buildActivity(LudoOnlineActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    private static void touch(View view, Rect r) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
    }

    private static Rect rect(Class<?> cls, Object view, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return (Rect) f.get(view);
    }

    /**
     * Plays seat 1 by touch (the dice, then a red piece when a choice is asked) while the bots play
     * themselves, and returns the seats whose turn it was, in order, until {@code turns} are seen.
     */
    private List<Integer> play(LudoOnlineActivity activity, int turns) throws Exception {
        Dice dice = activity.findViewById(R.id.dice);
        int[] reds = {R.id.player_red_1, R.id.player_red_2, R.id.player_red_3, R.id.player_red_4};
        List<Integer> seen = new ArrayList<>(Arrays.asList(GameState.currentPlayer));
        for (int i = 0; i < 1200 && seen.size() < turns; i++) {
            if (GameState.currentPlayer == 1 && GameState.canMove) {
                touch(dice, rect(Dice.class, dice, "bounds"));
            } else if (GameState.currentPlayer == 1) {
                for (int id : reds) {
                    Player piece = activity.findViewById(id);
                    touch(piece, rect(Player.class, piece, "tokenRect"));
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (GameState.currentPlayer != seen.get(seen.size() - 1)) {
                seen.add(GameState.currentPlayer);
                if (GameState.currentPlayer == 2) {
                    String name = ((TextView) activity.findViewById(R.id.tv_playing_info)).getText().toString();
                    List<String> names = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.boys_name)));
                    names.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.girls_name)));
                    assertTrue(name, names.contains(name.replace(" Turn", "")));
                }
            }
        }
        return seen;
    }

    @Test
    public void publicFourPlayersBotsTakeTheirTurnsAfterThePlayer() throws Exception {
        LudoOnlineActivity activity = open(4);
        assertArrayEquals(new int[]{1, 2, 3, 4}, GameState.getTurnOrder());

        assertEquals(Arrays.asList(1, 2, 3, 4, 1), play(activity, 5));
    }

    @Test
    public void twoPlayersSeatThePlayerAgainstOneBot() throws Exception {
        LudoOnlineActivity activity = open(2);
        assertArrayEquals(new int[]{1, 3}, GameState.getTurnOrder());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.player_blue_1).getVisibility());

        assertEquals(Arrays.asList(1, 3, 1, 3), play(activity, 4));
    }
}
