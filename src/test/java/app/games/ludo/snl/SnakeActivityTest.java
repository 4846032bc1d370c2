/*
 * Drives SnakeActivity, a two-player snakes-and-ladders screen built by Robolectric, through its
 * Roll button. It reads the outcome from the turn text and from board.squares. Roll values are not
 * under the test's control, so the helpers keep rolling until the wanted value appears, placing
 * the token on a chosen square before each attempt. The tests cover moving in turn, the ladders
 * and snakes in SnakeBoard.jumps, the rule for reaching 100 exactly, and the winner dialog that
 * resets the game.
 */
package app.games.ludo.snl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.games.ludo.R;

@RunWith(RobolectricTestRunner.class)
public class SnakeActivityTest {
    private SnakeActivity activity;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume, so its views and board
        // exist before each test.
        activity = Robolectric.buildActivity(SnakeActivity.class).setup().get();
    }

    // presses Roll and returns the value the turn line shows
    private int roll() {
        activity.findViewById(R.id.btn_roll).performClick();
        // Expects the turn line to contain "rolled" followed by one digit; the assertion fails the
        // test if that text is absent.
        Matcher rolled = Pattern.compile("rolled (\\d)").matcher(activity.turnText.getText());
        assertTrue(rolled.find());
        return Integer.parseInt(rolled.group(1));
    }

    // puts the current token on square before each roll until value comes up; returns that player
    private int rollFrom(int square, int value) {
        int player;
        do {
            // Read before the roll, because the roll passes the turn to the other player.
            player = activity.turn;
            // Set again on every attempt, because a roll that misses the wanted value still moves
            // that token.
            activity.board.squares[player] = square;
        } while (roll() != value);
        return player;
    }

    @Test
    public void rollsMoveTheTokensInTurnByTheValueShown() {
        int first = roll();
        // Tokens start on 1, so a roll of r ends on 1 + r, or on the square SnakeBoard.jumps maps
        // that to. With r = 3 that is 4, unless jumps holds an entry for 4. Player 2's token must
        // stay on 1.
        assertEquals((int) SnakeBoard.jumps.getOrDefault(1 + first, 1 + first), activity.board.squares[0]);
        assertEquals(1, activity.board.squares[1]);
        assertTrue(activity.turnText.getText().toString().endsWith("Player 2's turn"));
        int second = roll();
        assertEquals((int) SnakeBoard.jumps.getOrDefault(1 + second, 1 + second), activity.board.squares[1]);
        assertTrue(activity.turnText.getText().toString().endsWith("Player 1's turn"));
    }

    @Test
    public void aLadderTakesTheTokenUpAndASnakeDown() {
        // From 41, a roll of 1 reaches 42, which is expected to climb to 63. From 50, a roll of 4
        // reaches 54, which is expected to slide down to 31.
        assertEquals(63, activity.board.squares[rollFrom(41, 1)]);
        assertEquals(31, activity.board.squares[rollFrom(50, 4)]);
    }

    @Test
    public void aRollPastHundredStaysAndReachingHundredShowsTheWinner() {
        int player;
        int value;
        do {
            player = activity.turn;
            // From 99 only a roll of 1 lands exactly on 100. Any larger roll must leave the token
            // on 99, and this is checked on every miss.
            activity.board.squares[player] = 99;
            value = roll();
            if (value != 1) assertEquals(99, activity.board.squares[player]);
        } while (value != 1);
        assertEquals(100, activity.board.squares[player]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // turn counts players from 0, so the title names player + 1.
        assertEquals("Player " + (player + 1) + " wins!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the reset is checked:
        // both tokens back on 1, and turn 0, player 1, to move.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new int[]{1, 1}, activity.board.squares);
        assertEquals(0, activity.turn);
    }
}
