/*
 * Robolectric tests of moves on the Ludo board, with positions read back from layout margins. The
 * first test launches a two-seat game against the computer and rolls until a 1 or a 6 frees blue's
 * first piece. It rolls again and checks the cell the piece lands in, then waits for the dice to
 * pass to the computer's seat, and finally closes a rank dialog. The second test saves a game with
 * two blue pieces on square 52, loads it by game_id and checks where both pieces are drawn. A cell
 * is found by dividing leftMargin by GameCounters.boardSize, and topMargin minus
 * GameCounters.startOffset by the same size.
 */
package app.games.ludo.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.games.ludo.TestHost.idle;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.games.ludo.R;
import app.games.ludo.activity.GameActivity;
import app.games.ludo.db.GameDatabase;
import app.games.ludo.game.GameCounters;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.model.GameItem;

@RunWith(RobolectricTestRunner.class)
public class BoardGameTest {
    /**
     * Index i holds the drawable for face i + 1.
     */
    private static final int[] FACES = {R.drawable.one, R.drawable.two, R.drawable.three,
            R.drawable.four, R.drawable.five, R.drawable.six};
    // column and row of blue's start square 27 and of the six squares after it
    private static final int[][] SQUARES = {{13, 8}, {12, 8}, {11, 8}, {10, 8}, {9, 8}, {8, 9}, {8, 10}};

    /**
     * Assigned by the first test before roll or shown runs, and both read it.
     */
    private ImageView dice;

    // the value the dice shows, 0 for none
    private int shown() {
        int id = shadowOf(dice.getDrawable()).getCreatedFromResId();
        // For example, an image created from FACES[3] gives 4, and any other image, such as one
        // not from this table, gives 0.
        for (int i = 0; i < 6; i++) if (FACES[i] == id) return i + 1;
        return 0;
    }

    // waits for this device's turn, rolls and returns the value shown; a 1 or a 6 lets pieces
    // out of the base as well, so then the piece to move is tapped
    private int roll(View piece) {
        // Waits up to 100 rounds of idle(100) for the dice to turn clickable, which marks this
        // seat's turn; the assert fails the test if it never does.
        for (int i = 0; i < 100 && !dice.isClickable(); i++) idle(100);
        assertTrue(dice.isClickable());
        dice.performClick();
        // The face is read right after the click, so the test relies on the click setting it at
        // once.
        int value = shown();
        if (value == 1 || value == 6) piece.performClick();
        return value;
    }

    private static RelativeLayout.LayoutParams params(View view) {
        // The cast holds because pieces and dice are children of a RelativeLayout, where their
        // margins place them on the board.
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void aRollMovesAPieceByTheValueShownThenTheComputerPlays() {
        // the extras PublicActivity sends when nobody joins within 30 seconds
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("matchType", "matchComp2").putExtra("vsComp", true)
                .putExtra("numberOfPlayer", 2).putExtra("p1name", "Bot")
                .putExtra("startOn", "both").putExtra("my_player", 3);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        dice = activity.findViewById(R.id.fragment_roll);
        View blue1 = activity.findViewById(R.id.fragment_blue1);
        // The row is counted from startOffset, so top is subtracted from topMargin before dividing
        // by the cell size.
        int cell = GameCounters.boardSize, top = GameCounters.startOffset;

        // seat 3 plays blue; a 1 or a 6 brings its first piece out onto square 27
        int value = roll(blue1);
        // Up to 50 more rolls for a 1 or a 6; with startOn "both" either one frees the piece, and
        // roll taps blue1 to bring it out.
        for (int i = 0; i < 50 && value != 1 && value != 6; i++) value = roll(blue1);

        value = roll(blue1);
        // The wait grows with the value; a 4 waits (4 + 2) * 150 = 900, so the step-by-step move
        // has ended before the margins are read.
        idle((value + 2) * 150);
        // it stands in the cell of square 27 + value (pieces sharing a cell sit a little apart)
        assertEquals(SQUARES[value][0], params(blue1).leftMargin / cell);
        assertEquals(SQUARES[value][1], (params(blue1).topMargin - top) / cell);

        // a 6 or a capture gives this seat another roll; after that the dice goes to the
        // computer's seat 1 at the top, and it rolls there untouched
        boolean computerRolled = false;
        // Up to 200 passes; any extra roll this seat earns is taken with blue1, and each pass
        // checks whether the computer has rolled.
        for (int i = 0; i < 200 && !computerRolled; i++) {
            if (dice.isClickable()) roll(blue1);
            idle(50);
            // The test takes the dice sitting three cells above the first row as seat 1's place;
            // shown() above 0 means a face was rolled there, not just that the dice moved.
            computerRolled = params(dice).topMargin == top - cell * 3 && shown() > 0;
        }
        assertTrue(computerRolled);

        // the rank dialog the board shows when a seat finishes closes through its buttons
        GameDialogs.showRankDialog(activity, 3, 1, "Bot");
        Dialog rank = ShadowDialog.getLatestDialog();
        rank.findViewById(R.id.ll_dialog_winning_replay).performClick();
        // Tapping replay must dismiss the dialog.
        assertFalse(rank.isShowing());
    }

    @Test
    public void aSavedGameSetsApartTwoPiecesOnSquare52() {
        // blue's first two pieces were saved on square 52, the last square of the track
        GameItem saved = new GameItem(52, 0, 0, 0, 0, 0, 0, 0, 0, 52, 52, 0, 0, 0, 0, 0, 0,
                0, 3, 3, "both", true, false, true, false, true, "matchComp2");
        new GameDatabase().saveGame(saved);
        // The game_id extra makes the board load the saved game instead of starting fresh, so the
        // pieces start where they were saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("matchType", "matchComp2").putExtra("vsComp", true)
                .putExtra("numberOfPlayer", 2).putExtra("game_id", "52")
                .putExtra("startOn", "both").putExtra("my_player", 3);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        View blue1 = activity.findViewById(R.id.fragment_blue1);
        View blue2 = activity.findViewById(R.id.fragment_blue2);

        // both stand in the cell of square 52, column 0 and row 6, the second a little apart
        assertEquals(0, params(blue1).leftMargin / GameCounters.boardSize);
        assertEquals(6, (params(blue1).topMargin - GameCounters.startOffset) / GameCounters.boardSize);
        // blue2 is shifted down and to the right of blue1, so the overlapping pieces are drawn
        // apart, while blue1 still divides back into the cell.
        assertTrue(params(blue2).leftMargin > params(blue1).leftMargin);
        assertTrue(params(blue2).topMargin > params(blue1).topMargin);
    }
}
