/*
 * Checks KillFinder's move search against GameState's static board, which each test first clears
 * to all zeros. findKillPosition takes a roll and is expected to return the index, 0 to 3 among
 * the current player's four pieces, of the piece that would land on an opponent, or -1 if none
 * would. findFreeStartIndex is expected to return that player's first piece still at position 0,
 * or -1.
 */
package app.games.ludo.game;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KillFinderTest {

    @Before
    public void clearBoard() {
        // The board is static and shared, so it is zeroed before each test; position 0 marks a
        // piece still in base.
        Arrays.fill(GameState.piecePositions, 0);
    }

    @Test
    public void findsThePieceThatLandsOnAnOpponent() {
        GameState.currentPlayer = 1;
        GameState.piecePositions[1] = 10;
        GameState.piecePositions[5] = 14;
        // Player 1's piece at index 1 is on 10, and a roll of 4 takes it to 14, where player 2's
        // piece (array index 5) stands, so the result is 1. A roll of 3 reaches the empty square
        // 13, giving -1.
        assertEquals(1, KillFinder.findKillPosition(4));
        assertEquals(-1, KillFinder.findKillPosition(3));
    }

    @Test
    public void ownPiecesAndTheHomeStretchAreNoTargets() {
        GameState.currentPlayer = 2;
        GameState.piecePositions[4] = 10;
        GameState.piecePositions[6] = 12;
        // Player 2's pieces sit on 10 and 12, and player 1's piece is on 53. A roll of 2 meets
        // only player 2's own piece on 12. A roll of 43 reaches 53, which the test expects not to
        // count.
        GameState.piecePositions[0] = 53;
        assertEquals(-1, KillFinder.findKillPosition(2));
        assertEquals(-1, KillFinder.findKillPosition(43));
    }

    @Test
    public void freeStartIndexIsTheFirstPieceStillInBase() {
        GameState.currentPlayer = 3;
        GameState.piecePositions[8] = 4;
        // Player 3 owns array indexes 8 to 11. Index 8 has left base, so the first piece still on
        // 0 is its second one, index 1 among the four. A player number past 4 is expected to give
        // -1.
        assertEquals(1, KillFinder.findFreeStartIndex());
        GameState.currentPlayer = 5;
        assertEquals(-1, KillFinder.findFreeStartIndex());
    }
}
