/*
 * Answers two move questions for the current player, whose four pieces occupy indices 4*(player-1)
 * to 4*(player-1)+3 of the shared position array, where 0 means a piece is not on the board. One
 * question finds the first own piece that, moved by the roll, lands exactly on another group's
 * piece at a position below 52. The other finds the first own piece still at position 0. Both
 * return an index 0 to 3 within the player's group, or -1 when nothing fits or the player number
 * is outside 1 to 4.
 */
package app.games.ludo.game;

import android.util.Log;

public class KillFinder {

    private static String logTag = "GameLevel";

    /**
     * Example: with player 2, a roll of 3, piece 5 at 10 and piece 0 at 13, the scan matches i = 5
     * and j = 0, so the result is 5 - 4 = 1.
     */
    public static int findKillPosition(int boardSteps) {
        switch (GameState.currentPlayer) {
            case 1: return findKillInFirstZone(boardSteps);
            case 2: return findKillInSecondZone(boardSteps);
            case 3: return findKillInThirdZone(boardSteps);
            case 4: return findKillInFourthZone(boardSteps);
            default:
                return -1;
        }
    }


    private static int findKillInSecondZone(int dice) {
        for (int i = 4; i < 8; i++) {
            for (int j = 0; j < 16; j++) {
                // Skips player 2's own group so a piece never targets itself or its own side; the
                // other zones do the same through their loop bounds.
                if (j >= 4 && j < 8) continue;
                if (isKillable(i, j, dice)){
                    return i - 4;
                }
            }
        }
        return -1;
    }



    private static int findKillInFourthZone(int dice) {
        for (int i = 12; i < 16; i++) {
            for (int j = 0; j < 12; j++) {
                if (isKillable(i, j, dice)){
                    return i - 12;
                }
            }
        }
        return -1;
    }



    private static int findKillInFirstZone(int dice) {
        for (int i = 0; i < 4; i++) {
            for (int j = 4; j < 16; j++) {
                if (isKillable(i, j, dice)){
                    return i;
                }
            }
        }
        return -1;
    }


    private static int findKillInThirdZone(int dice) {
        for (int i = 8; i < 12; i++) {
            for (int j = 0; j < 16; j++) {
                if (j >= 8 && j < 12) continue;
                if (isKillable(i, j, dice)){
                    return i - 8;
                }
            }
        }
        return -1;
    }


    // Piece i lands on piece j with this dice roll, both on the board and j not in the home stretch
    private static boolean isKillable(int i, int j, int dice) {
        if (GameState.piecePositions[i] != 0 && GameState.piecePositions[j] != 0 && GameState.piecePositions[j] < 52 && GameState.piecePositions[i] + dice == GameState.piecePositions[j]) {
            Log.d(logTag, "killCondition: i " + i + "   j:  " + j + "   position :  " + GameState.piecePositions[j]);
            return true;
        }
        return false;
    }



    public static int findFreeStartIndex() {
        int offset = 0;
        switch (GameState.currentPlayer) {
            case 1: offset = 0; break;
            case 2: offset = 4; break;
            case 3: offset = 8; break;
            case 4: offset = 12; break;
            default: return -1;
        }
        for (int i = offset; i < offset + 4; i++) {
            if (GameState.piecePositions[i] == 0) {
                return i-offset;
            }
        }
        return -1;
    }
}
