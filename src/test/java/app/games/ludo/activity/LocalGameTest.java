/*
 * Drives whole games on one device through touches on the board fragment's view, reading and
 * sometimes setting the static GameState to steer the play. setUp fixes the shared start values
 * and the first seat before each test. startLocalGame or pickStartRule then walk through the
 * activity's dialogs and hand back the board view. rollDice and tapPiece turn GameState positions
 * into screen points through BoardPositions and BoardPoints, so every touch follows the state the
 * game keeps. Each loop rolls, waits with idle, and taps a piece when canMove is false after the
 * roll; a fixed cap on rounds ends a stuck game, and the assertions after the loop then fail.
 */
package app.games.ludo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static app.games.ludo.TestHost.idle;
import static app.games.ludo.TestHost.nextRolls;
import static app.games.ludo.TestHost.touch;

import android.app.Dialog;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.BoardPoints;
import app.games.ludo.game.BoardPositions;
import app.games.ludo.game.GameState;

/**
 * Games on one device: against the computer and between local players, to the end. A phone-sized
 * screen: on Robolectric's default 320x470 dp the board's sound toggle covers blue's dice corner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LocalGameTest {
    /**
     * Squares the capture test will not pick as a landing target; GameState.containsValue checks a
     * target against this list.
     */
    private static final int[] SAFE = {1, 9, 14, 22, 27, 35, 40, 48};

    @Before
    public void setUp() {
        // GameState keeps these as static fields, so each test sets them here rather than
        // inheriting the last test's values; seat 1 is red, as the loops below treat it.
        GameState.startValues = new int[]{6, 1};
        GameState.currentPlayer = 1;
    }

    private static void rollDice(View board) {
        // Touches the middle of the current player's dice corner: the corner's point plus half the
        // dice size on each axis. A corner at (100, 200) with diceSize 60 gives a touch at (130,
        // 230).
        int half = LudoApplication.getInstance().diceSize / 2;
        Point p = BoardPositions.getAltCornerPoint(GameState.currentPlayer);
        touch(board, p.x + half, p.y + half);
    }

    /** Taps piece 1..16 where GameState has it. */
    private static void tapPiece(View board, int piece) {
        // Piece numbers run 1 to 16, four per seat, so piece n sits at piecePositions[n - 1] and
        // seat s's first piece is 4 * s - 3; the touch lands in the middle of that piece's cell.
        int half = LudoApplication.getInstance().cellSize / 2;
        Point p = BoardPoints.getPoint(GameState.piecePositions[piece - 1], piece);
        touch(board, p.x + half, p.y + half);
    }

    private static View startLocalGame(int button, boolean six, boolean one) {
        // setup() runs the activity up to resumed, so its buttons can be clicked at once; the
        // button picks how many players, and the dialog it opens starts the game.
        MultiPlayerActivity a = Robolectric.buildActivity(MultiPlayerActivity.class).setup().get();
        a.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_start_game).performClick();
        return pickStartRule(a, "ludo_fragment", six, one);
    }

    private static View pickStartRule(AppCompatActivity a, String tag, boolean six, boolean one) {
        // The start rule dialog is looked up only after the looper has run briefly, so
        // getLatestDialog returns it and not the dialog before it.
        idle(10);
        Dialog rule = ShadowDialog.getLatestDialog();
        // Each click toggles that rule; the flags say whether the game opens pieces on a six, on a
        // one, or both.
        if (six) rule.findViewById(R.id.ll_six).performClick();
        if (one) rule.findViewById(R.id.ll_one).performClick();
        rule.findViewById(R.id.btn_dialog_start_game).performClick();
        // The board is the view of the fragment added under tag; a missing fragment throws here
        // and fails the caller at once.
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void computerTakesItsTurnAfterThePlayer() {
        ComputerModeActivity a = Robolectric.buildActivity(ComputerModeActivity.class).setup().get();
        a.findViewById(R.id.btnLudoVsCompTwoPlayer).performClick();
        // with no color checked, Ok starts nothing
        Dialog colors = ShadowDialog.getLatestDialog();
        colors.findViewById(R.id.cb_p3).performClick();
        colors.findViewById(R.id.btn_dialog_start_game).performClick();
        // The colour dialog stays open, since Ok with no seat checked is refused.
        assertTrue(colors.isShowing());
        // yellow (seat 3), checked again; its partner seat 1 is the computer's
        colors.findViewById(R.id.ll_p3).performClick();
        colors.findViewById(R.id.btn_dialog_start_game).performClick();
        // The computer game's board fragment is tagged CompFragment; both start rules are on.
        View board = pickStartRule(a, "CompFragment", true, true);
        // The chosen colour, seat 3, moves first, not the seat 1 set in setUp.
        assertEquals(3, GameState.currentPlayer);

        // the player's turns, until one passes the turn on
        for (int i = 0; i < 40 && GameState.currentPlayer == 3; i++) {
            rollDice(board);
            // Waits up to 25 rounds of 100 ms for the turn to leave seat 3; the turn stays if the
            // roll gave another roll or a piece must be chosen.
            for (int t = 0; t < 25 && GameState.currentPlayer == 3; t++) idle(100);
            // With canMove still false the board is waiting for a piece, so seat 3's first piece,
            // 4 * 3 - 3 = 9, is tapped and the turn gets the same time to pass.
            if (GameState.currentPlayer == 3 && !GameState.canMove) {
                tapPiece(board, 9);
                for (int t = 0; t < 25 && GameState.currentPlayer == 3; t++) idle(100);
            }
        }
        // The loop ends on the first roll that hands the turn on, and the next seat is the
        // computer's seat 1.
        assertEquals(1, GameState.currentPlayer);

        // no more touches: the computer rolls and plays seat 1 by itself
        LudoApplication.getInstance().diceValue = 0;
        // Up to 300 rounds of 100 ms, 30 seconds of looper time, for the computer to roll, move
        // and pass the turn back.
        for (int i = 0; i < 300 && GameState.currentPlayer == 1; i++) idle(100);
        assertNotEquals("the computer rolled", 0, LudoApplication.getInstance().diceValue);
        assertEquals(3, GameState.currentPlayer);
    }

    @Test
    public void threePlayersPassTheTurnAndOpenOnTheChosenRule() {
        // Three local players with only the start rule of one; the board view comes back after
        // both dialogs.
        View board = startLocalGame(R.id.btnLudoThreePlayer, false, true);
        int passes = 0;
        boolean opened = false;
        // Stops once the turn has passed at least once and a piece has come out of base, or after
        // 120 rolls.
        for (int i = 0; i < 120 && (passes == 0 || !opened); i++) {
            int seat = GameState.currentPlayer;
            rollDice(board);
            idle(2500);
            // A false canMove after the roll means the board waits for a piece, so the seat's
            // first piece is tapped, e.g. 4 * 2 - 3 = 5 for seat 2.
            if (!GameState.canMove) {
                int piece = 4 * seat - 3;
                // Position 0 is the base; a piece there can open only under the rule of one, so
                // the roll must be a 1.
                boolean inBase = GameState.piecePositions[piece - 1] == 0;
                if (inBase) assertEquals("only the start rule's 1 opens", 1, LudoApplication.getInstance().diceValue);
                tapPiece(board, piece);
                idle(2500);
                if (inBase) {
                    // An opened piece lands on its seat's start square, 13 * seat - 12: 1 for seat
                    // 1, 14 for seat 2, 27 for seat 3.
                    assertEquals(13 * seat - 12, GameState.piecePositions[piece - 1]);
                    opened = true;
                }
            }
            // Turns cycle 1, 2, 3, so after seat 3 comes 3 % 3 + 1 = 1; a roll may also leave the
            // turn with the same seat.
            int next = seat % 3 + 1;
            assertTrue(GameState.currentPlayer == seat || GameState.currentPlayer == next);
            if (GameState.currentPlayer == next) passes++;
        }
        assertTrue(passes > 0);
        assertTrue(opened);
    }

    @Test
    public void landingOnAnOpponentSendsItHome() {
        View board = startLocalGame(R.id.btnLudoTwoPlayer, true, true);
        boolean captured = false;
        for (int i = 0; i < 120 && !captured; i++) {
            // The dice is touched only when GameState says a roll is due; otherwise the wait lets
            // a pending move finish.
            if (GameState.canMove) rollDice(board);
            idle(2500);
            // If a roll is still due after the wait, there is no piece choice to make this round.
            if (GameState.canMove) continue;
            int seat = GameState.currentPlayer;
            // Where red's first piece would land with the value just rolled; from square 10 with a
            // 3 it lands on 13.
            int target = GameState.piecePositions[0] + LudoApplication.getInstance().diceValue;
            // A capture is set up only on red's turn, with that piece already out and a target
            // below 52 that is not in SAFE.
            if (seat == 1 && GameState.piecePositions[0] != 0 && target < 52 && !GameState.containsValue(SAFE, target)) {
                // yellow's fourth piece stands where red's first lands
                GameState.piecePositions[11] = target;
                tapPiece(board, 1);
                idle(2500);
                assertEquals(target, GameState.piecePositions[0]);
                // Position 0 is base, so yellow's fourth piece was sent back.
                assertEquals(0, GameState.piecePositions[11]);
                assertEquals("a capture keeps the turn", 1, GameState.currentPlayer);
                captured = true;
            } else {
                // Any other turn moves the seat's first piece so the game keeps going.
                tapPiece(board, 4 * seat - 3);
                idle(2500);
            }
        }
        assertTrue(captured);
    }

    @Test
    public void aStackedPieceReadyToMoveIsTouchedOnlyInItsOwnCell() throws Exception {
        View board = startLocalGame(R.id.btnLudoTwoPlayer, true, true);
        // two sixes bring red's first two pieces out, where they share the start square
        nextRolls(6, 2);
        // Each round rolls, waits, then taps the piece to bring out: piece 1, then piece 2.
        for (int piece = 1; piece <= 2; piece++) {
            rollDice(board);
            idle(2500);
            tapPiece(board, piece);
            idle(2500);
        }
        // Square 1 is red's start square, so both pieces now share one cell.
        assertEquals(1, GameState.piecePositions[0]);
        assertEquals(1, GameState.piecePositions[1]);
        // both can move a 3; a touch on the empty square next to them moves neither
        nextRolls(3, 1);
        rollDice(board);
        idle(2500);
        // The point of square 2 as drawn for piece 1, the cell right after the shared start
        // square.
        Point next = BoardPoints.getPoint(2, 1);
        int cell = LudoApplication.getInstance().cellSize;
        // The touch goes a quarter cell in from that cell's left edge and half a cell down, inside
        // square 2 and outside the stacked pieces' own cell.
        touch(board, next.x + cell / 4, next.y + cell / 2);
        idle(2500);
        // Both pieces stay on square 1, so the touch selected neither.
        assertEquals(1, GameState.piecePositions[0]);
        assertEquals(1, GameState.piecePositions[1]);
    }

    @Test
    public void winnerDialogWhenTheLastPieceIsHome() {
        View board = startLocalGame(R.id.btnLudoTwoPlayer, true, true);
        // redFinishes returns the latest dialog, which must be the winner's.
        Dialog winner = redFinishes(board);
        assertTrue(winner.isShowing());
        assertEquals("Red Player Won the Game", ((TextView) winner.findViewById(R.id.tv_dialog_message_winner)).getText().toString());
    }

    @Test
    public void withThreePlayersTheOthersPlayOnAfterTheWinnerRates() {
        View board = startLocalGame(R.id.btnLudoThreePlayer, true, true);
        // After the rating button is clicked, seat 1 must be gone from the turn order and seat 2
        // must move.
        redFinishes(board).findViewById(R.id.ib_dialog_winning_rating).performClick();
        idle(1000);
        assertFalse(GameState.containsValue(GameState.getTurnOrder(), 1));
        assertEquals(2, GameState.currentPlayer);
    }

    /** Plays until red's last piece is home, the other three being there already; the dialog shown. */
    private static Dialog redFinishes(View board) {
        // Red's pieces 2 to 4 go on square 57, the square red's pieces finish on here, so only
        // piece 1 is left to bring home.
        GameState.piecePositions[1] = 57;
        GameState.piecePositions[2] = 57;
        GameState.piecePositions[3] = 57;
        // Loops until red's first piece reaches 57, or for 120 rounds at most.
        for (int i = 0; i < 120 && GameState.piecePositions[0] != 57; i++) {
            if (GameState.canMove) rollDice(board);
            idle(2500);
            if (GameState.canMove) continue;
            int seat = GameState.currentPlayer;
            if (seat == 1 && GameState.piecePositions[0] != 0) {
                // the roll the pieces read takes red's last piece the whole way home
                LudoApplication.getInstance().diceValue = 57 - GameState.piecePositions[0];
                tapPiece(board, 1);
                // A longer wait than other taps, as this move can cross most of the track before
                // the winner dialog appears.
                idle(12000);
            } else {
                // Other seats, or red with piece 1 still in base, move their first piece to keep
                // the turns going.
                tapPiece(board, 4 * seat - 3);
                idle(2500);
            }
        }
        // Whatever dialog came last; after the loop it is expected to be the winner's.
        return ShadowDialog.getLatestDialog();
    }
}
