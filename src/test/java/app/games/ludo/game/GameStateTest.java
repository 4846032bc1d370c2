/*
 * Checks GameState's move rules through its static state: grouping in the home stretch, captures,
 * and how the turn passes. Before each test the shared board is reset, the turn order is set to 1
 * to 4 with player 1 to move, and a listener is installed that records every callback as a line of
 * text. Assertions then compare those lines. The capture callback also removes the captured piece,
 * so later moves see the board with that piece gone.
 */
package app.games.ludo.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

    /**
     * Every callback appends one line here, such as "turn 2" or "captured 5". JUnit makes a new
     * test object for each method, so the list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void newGame() {
        // GameState's fields are static and outlive a test, so reset must run first; the turn
        // order and current player are then set on the cleared state.
        GameState.reset();
        GameState.setTurnOrder(new int[]{1, 2, 3, 4});
        GameState.currentPlayer = 1;
        GameState.setListener(new GameState.Listener() {
            // Reads currentPlayer when the callback runs, so the line names whoever holds the turn
            // at that moment.
            public void onTurnReady() { events.add("turn " + GameState.currentPlayer); }
            public void onHomeComplete(int player) { events.add("home " + player); }
            public void onGroupFormed(ArrayList<Integer> pieces) { events.add("group " + pieces); }
            // Takes the captured piece off the board from inside the callback, so the capture is
            // applied before the next move.
            public void onPieceCaptured(int piece) { events.add("captured " + piece); GameState.removePiece(piece); }
        });
    }

    @Test
    public void inTheHomeStretchOnlyAPlayersOwnPiecesGroup() {
        // The array index is the piece number minus one: index 3 is piece 4, player 1's, on square
        // 53. Player 2's piece 5 landing there is expected to give neither a capture nor a group;
        // only a second player-2 piece, 6, forms one.
        GameState.piecePositions[3] = 53;
        GameState.movePiece(5, 53);
        assertEquals(new ArrayList<String>(), events);
        GameState.movePiece(6, 53);
        assertEquals("group [5, 6]", events.get(0));
    }

    @Test
    public void aCaptureOffASafeSquareOnly() {
        // Piece 5 is on 20 and piece 9 on 22. Piece 1 landing on 20 is expected to capture 5,
        // while piece 2 landing on 22 is expected to form group [2, 9] with the other player's
        // piece instead.
        GameState.piecePositions[4] = 20;
        GameState.piecePositions[8] = 22;
        GameState.movePiece(1, 20);
        GameState.movePiece(2, 22);
        assertEquals("[captured 5, group [2, 9]]", events.toString());
        // two opponents on the landing square are both captured
        GameState.piecePositions[5] = GameState.piecePositions[6] = 30;
        // Indexes 5 and 6 are pieces 6 and 7; their captures are expected highest piece first.
        GameState.movePiece(3, 30);
        assertEquals("[captured 7, captured 6]", events.subList(2, 4).toString());
    }

    @Test
    public void theTurnPassesInOrderUnlessAPieceReachesHome() {
        // Player 4 moves piece 13 to an ordinary square. The turn callback arrives only after the
        // main looper is advanced, and it is expected to wrap to player 1 by the turn order.
        GameState.currentPlayer = 4;
        GameState.movePiece(13, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("turn 1", events.get(events.size() - 1));
        // Piece 1 reaching 57 is expected to keep the turn with player 1 rather than pass it on.
        GameState.movePiece(1, 57);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("turn 1", events.get(events.size() - 1));
        // With pieces 2 to 4 already on 57, moving piece 1 there completes player 1's home. "home
        // 1" is checked without idling, so it must come straight from the move.
        GameState.piecePositions[1] = GameState.piecePositions[2] = GameState.piecePositions[3] = 57;
        GameState.movePiece(1, 57);
        assertEquals("home 1", events.get(events.size() - 1));
    }
}
