/*
 * Computes the screen corner where each colour's dice is drawn, from board geometry held by the
 * application instance. Colours 1 and 2 sit just above the board and colours 3 and 4 just below
 * it, with 1 and 4 at the left edge and 2 and 3 at the right. The alternate version shifts these
 * inward by one dice width while a roll is pending.
 */
package app.games.ludo.game;

import android.graphics.Point;

import app.games.ludo.LudoApplication;

public class BoardPositions {


    /**
     * Returns a new Point on each call, and a colour outside 1 to 4 falls through to default and
     * yields (0, 0). With boardTop 200, diceSize 100 and boardWidth 1000, colour 3 gets x = 1000 -
     * 100 = 900 and y = 200 + 1000 = 1200, so its dice sits right under the board's lower right
     * corner.
     */
    public static Point getCornerPoint(int color) {
        Point pt = new Point();
        switch (color) {
            case 1: pt.x = 0; pt.y = LudoApplication.getInstance().boardTop - LudoApplication.getInstance().diceSize; break;
            case 2: pt.x = LudoApplication.getInstance().boardWidth - LudoApplication.getInstance().diceSize; pt.y = LudoApplication.getInstance().boardTop - LudoApplication.getInstance().diceSize; break;
            case 3: pt.x = LudoApplication.getInstance().boardWidth - LudoApplication.getInstance().diceSize; pt.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().boardWidth; break;
            case 4: pt.x = 0; pt.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().boardWidth; break;
            default: break;
        }
        return pt;
    }

    /**
     * Gives the same points as getCornerPoint unless a roll is pending. Then x moves inward by
     * diceSize, e.g. boardWidth 1000 and diceSize 100 put colour 2 at 800 instead of 900.
     */
    public static Point getAltCornerPoint(int color) {
        Point pt = new Point();
        // The flag is read at call time, so the same colour can return different points before and
        // after a roll.
        if (GameState.rollPending) {
            switch (color) {
                case 1: pt.x = LudoApplication.getInstance().diceSize; pt.y = LudoApplication.getInstance().boardTop - LudoApplication.getInstance().diceSize; break;
                case 2: pt.x = LudoApplication.getInstance().boardWidth - (LudoApplication.getInstance().diceSize*2); pt.y = LudoApplication.getInstance().boardTop - LudoApplication.getInstance().diceSize; break;
                case 3: pt.x = LudoApplication.getInstance().boardWidth - (LudoApplication.getInstance().diceSize*2); pt.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().boardWidth; break;
                case 4: pt.x = LudoApplication.getInstance().diceSize; pt.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().boardWidth; break;
                default: break;
            }
        } else {
            switch (color) {
                case 1: pt.x = 0; pt.y = LudoApplication.getInstance().boardTop - LudoApplication.getInstance().diceSize; break;
                case 2: pt.x = LudoApplication.getInstance().boardWidth - LudoApplication.getInstance().diceSize; pt.y = LudoApplication.getInstance().boardTop - LudoApplication.getInstance().diceSize; break;
                case 3: pt.x = LudoApplication.getInstance().boardWidth - LudoApplication.getInstance().diceSize; pt.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().boardWidth; break;
                case 4: pt.x = 0; pt.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().boardWidth; break;
                default: break;
            }
        }
        return pt;
    }
}
