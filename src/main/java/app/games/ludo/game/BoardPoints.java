/*
 * Maps a piece index and a position number to a screen point on a Ludo board. getPoint sorts the
 * index into one of four groups, and each group's helper picks one of three sources: a home slot
 * for position 0, the shared outer track for the middle range, or that group's own six-cell lane
 * after the track. Every group reads the same 52-cell outer track with the same position numbers,
 * so a given position lands on the same cell whatever the piece. The helpers share no state and
 * build each answer from values on the LudoApplication singleton.
 */
package app.games.ludo.game;

import android.graphics.Point;

import app.games.ludo.LudoApplication;

/**
 * Converts a piece index and a step count into a screen point on a 15-by-15 grid of cells. A grid
 * cell sits at x = cellSize * column and y = boardTop + cellSize * row. Only y is shifted by
 * boardTop; x gets no boardWidth offset. Every lookup reads cellSize, boardTop and boardWidth from
 * LudoApplication at call time and returns a new Point, so callers may change the result. Any
 * index that matches no case returns the Point default of (0, 0), which is not a board cell.
 */
public class BoardPoints {
    /**
     * Handles indexes 5-8. Position 0 goes to the top home slot for that index, and 1-52 are all
     * outer track, so the last track cell at (column 0, row 6) is reachable here, unlike for
     * indexes 1-4. Positions 53-58 become top lane cells 1-6. Example: position 55 gives lane cell
     * 3, which is (7 × cellSize, boardTop + 3 × cellSize). Position 59 or more gives (0, 0), and
     * so does a negative one, through the track switch.
     */
    private static Point getQuadrantTwoPoint(int position, int quadrant) {
        if (position == 0) {
            return getTopHomeSlotPoint(quadrant);
        }
        if (position < 53) {
            return getOuterTrackPoint(position);
        }
        return getTopLanePoint(position - 52);
    }

    // Piece indexes 1-4, 5-8, 9-12 and 13-16 each use their own home slots and lane;
    // position 0 is the home slot, the following positions run along the shared track.
    public static Point getPoint(int position, int quadrant) {
        // The bounds are checked from the bottom up, so anything below 5, including 0 and negative
        // indexes, is treated as the first group, and anything 13 or above, including 17 and
        // beyond, as the fourth. Such indexes still get track and lane points; only their home
        // slot at position 0 falls through to (0, 0), because the slot switch finds no case.
        // Example: getPoint(0, 6) goes to group two and then to top home slot 6 - 4 = 2.
        if (quadrant < 5) {
            return getQuadrantOnePoint(position, quadrant);
        }
        if (quadrant < 9) {
            return getQuadrantTwoPoint(position, quadrant);
        }
        if (quadrant < 13) {
            return getQuadrantThreePoint(position, quadrant);
        }
        return getQuadrantFourPoint(position, quadrant);
    }

    /**
     * Handles indexes 13-16 with the same ranges as indexes 5-8: position 0 is a left home slot,
     * 1-52 the outer track, and 53-58 bottom lane cells 1-6. Example: position 53 gives bottom
     * lane cell 1, which is (7 × cellSize, boardTop + 13 × cellSize).
     */
    private static Point getQuadrantFourPoint(int position, int quadrant) {
        if (position == 0) {
            return getLeftHomeSlotPoint(quadrant);
        }
        if (position < 53) {
            return getOuterTrackPoint(position);
        }
        return getBottomLanePoint(position - 52);
    }

    /**
     * Lays out the 52 track cells as one closed clockwise loop around the 15-by-15 grid, written
     * below as (column, row) and scaled by cellSize. The loop never enters the four corner cells
     * of the central 3-by-3 block, such as (6,6); at each of those turns it steps diagonally, as
     * from position 5 at (5,6) to position 6 at (6,5). The loop closes because position 52 at
     * (0,6) sits beside position 1 at (1,6).
     */
    private static Point getOuterTrackPoint(int position) {
        Point point = new Point();
        switch (position) {
            // Positions 1-5 run along row 6 from column 1 to column 5.
            case 1:
                point.x = LudoApplication.getInstance().cellSize;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 2:
                point.x = LudoApplication.getInstance().cellSize * 2;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 3:
                point.x = LudoApplication.getInstance().cellSize * 3;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 4:
                point.x = LudoApplication.getInstance().cellSize * 4;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 5:
                point.x = LudoApplication.getInstance().cellSize * 5;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            // Positions 6-11 climb column 6 from row 5 to row 0; the step in from position 5 is
            // diagonal and skips (6,6).
            case 6:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 5);
                break;
            case 7:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 4);
                break;
            case 8:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 3);
                break;
            case 9:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 2);
                break;
            case 10:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().cellSize;
                break;
            case 11:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop;
                break;
            // Positions 12 and 13 cross the top edge at row 0, in columns 7 and 8.
            case 12:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = LudoApplication.getInstance().boardTop;
                break;
            case 13:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop;
                break;
            // Positions 14-18 run down column 8 from row 1 to row 5.
            case 14:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().cellSize;
                break;
            case 15:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 2);
                break;
            case 16:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 3);
                break;
            case 17:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 4);
                break;
            case 18:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 5);
                break;
            // Positions 19-24 run along row 6 from column 9 to column 14, entered diagonally from
            // (8,5).
            case 19:
                point.x = LudoApplication.getInstance().cellSize * 9;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 20:
                point.x = LudoApplication.getInstance().cellSize * 10;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 21:
                point.x = LudoApplication.getInstance().cellSize * 11;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 22:
                point.x = LudoApplication.getInstance().cellSize * 12;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 23:
                point.x = LudoApplication.getInstance().cellSize * 13;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            case 24:
                point.x = LudoApplication.getInstance().cellSize * 14;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
            // Positions 25 and 26 turn down the right edge in column 14, at rows 7 and 8.
            case 25:
                point.x = LudoApplication.getInstance().cellSize * 14;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 7);
                break;
            case 26:
                point.x = LudoApplication.getInstance().cellSize * 14;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            // Positions 27-31 run back along row 8 from column 13 to column 9.
            case 27:
                point.x = LudoApplication.getInstance().cellSize * 13;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 28:
                point.x = LudoApplication.getInstance().cellSize * 12;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 29:
                point.x = LudoApplication.getInstance().cellSize * 11;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 30:
                point.x = LudoApplication.getInstance().cellSize * 10;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 31:
                point.x = LudoApplication.getInstance().cellSize * 9;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            // Positions 32-37 run down column 8 from row 9 to row 14, entered diagonally from
            // (9,8).
            case 32:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 9);
                break;
            case 33:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 10);
                break;
            case 34:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 11);
                break;
            case 35:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 12);
                break;
            case 36:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 13);
                break;
            case 37:
                point.x = LudoApplication.getInstance().cellSize * 8;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 14);
                break;
            // Positions 38 and 39 cross the bottom edge at row 14, in columns 7 and 6.
            case 38:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 14);
                break;
            case 39:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 14);
                break;
            // Positions 40-44 climb column 6 from row 13 to row 9.
            case 40:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 13);
                break;
            case 41:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 12);
                break;
            case 42:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 11);
                break;
            case 43:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 10);
                break;
            case 44:
                point.x = LudoApplication.getInstance().cellSize * 6;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 9);
                break;
            // Positions 45-49 run along row 8 from column 5 to column 1, entered diagonally from
            // (6,9).
            case 45:
                point.x = LudoApplication.getInstance().cellSize * 5;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 46:
                point.x = LudoApplication.getInstance().cellSize * 4;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 47:
                point.x = LudoApplication.getInstance().cellSize * 3;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 48:
                point.x = LudoApplication.getInstance().cellSize * 2;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 49:
                point.x = LudoApplication.getInstance().cellSize;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            // Positions 50-52 use x = 0 with no cellSize factor, climbing column 0 from row 8 to
            // row 6.
            case 50:
                point.x = 0;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 8);
                break;
            case 51:
                point.x = 0;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 7);
                break;
            case 52:
                point.x = 0;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 6);
                break;
        }
        return point;
    }

    /**
     * Takes the raw index 5-8 and subtracts 4 to pick one of four slots in a 2-by-2 block.
     * Coordinates are in half cells, unlike the cell-corner track points: x is 10.5 or 12.5 cells,
     * and y is boardTop plus 1.5 or 3.5 cells, with each (cellSize * 3) / 2 truncated, so cellSize
     * 41 gives 61. Example with cellSize 40: slot 7 goes to case 3, so x = 360 + 60 = 420 and y =
     * 80 + boardTop + 60 = boardTop + 140.
     */
    private static Point getTopHomeSlotPoint(int slot) {
        Point point = new Point();
        switch (slot - 4) {
            case 1:
                point.x = (LudoApplication.getInstance().cellSize * 9) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 2:
                point.x = (LudoApplication.getInstance().cellSize * 11) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 3:
                point.x = (LudoApplication.getInstance().cellSize * 9) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 2) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 4:
                point.x = (LudoApplication.getInstance().cellSize * 11) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 2) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
        }
        return point;
    }

    /**
     * Top lane cells 1-5 run down column 7 from row 1 to row 5. Cell 6 is not a grid cell; it is
     * derived from boardWidth. Example: with boardWidth 600 and cellSize 40, x = 300 - 10 - 20 = 270
     * and y = boardTop + 300 - 60 = boardTop + 240. Each term is truncated separately.
     */
    private static Point getTopLanePoint(int position) {
        // Only indexes 5-8 reach this method, with position - 52, so positions 53-57 land on rows
        // 1-5 and 58 on cell 6. Values of 59 and above fall through to (0, 0).
        Point point = new Point();
        switch (position) {
            case 1:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = LudoApplication.getInstance().boardTop + LudoApplication.getInstance().cellSize;
                break;
            case 2:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 2);
                break;
            case 3:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 3);
                break;
            case 4:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 4);
                break;
            case 5:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize * 5);
                break;
            case 6:
                point.x = (LudoApplication.getInstance().boardWidth / 2) - (LudoApplication.getInstance().cellSize / 4) - (LudoApplication.getInstance().cellSize / 2);
                point.y = LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().boardWidth / 2) - ((LudoApplication.getInstance().cellSize * 3) / 2));
                break;
        }
        return point;
    }

    /**
     * Used for indexes 13-16, reduced to slots 1-4 by subtracting 12. The slots form a 2-by-2
     * block in half cells: x is 1.5 or 3.5 cells, and y is boardTop plus 10.5 or 12.5 cells.
     * Example with cellSize 40: slot 14 goes to case 2, so x = 80 + 60 = 140 and y = 360 +
     * boardTop + 60 = boardTop + 420.
     */
    private static Point getLeftHomeSlotPoint(int slot) {
        Point point = new Point();
        switch (slot - 12) {
            case 1:
                point.x = (LudoApplication.getInstance().cellSize * 3) / 2;
                point.y = (LudoApplication.getInstance().cellSize * 9) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 2:
                point.x = (LudoApplication.getInstance().cellSize * 2) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 9) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 3:
                point.x = (LudoApplication.getInstance().cellSize * 3) / 2;
                point.y = (LudoApplication.getInstance().cellSize * 11) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 4:
                point.x = (LudoApplication.getInstance().cellSize * 2) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 11) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
        }
        return point;
    }

    /**
     * Bottom lane cells 1-5 run up column 7 from row 13 to row 9. Cell 6 uses the same x as top
     * lane cell 6. Example: with boardWidth 600 and cellSize 40, y = boardTop + (300 + 60) - 20 =
     * boardTop + 340.
     */
    private static Point getBottomLanePoint(int position) {
        // Reached from indexes 13-16 with position - 52, so positions 53-57 climb from row 13 to
        // row 9 and 58 is cell 6. Larger values fall through to (0, 0).
        Point point = new Point();
        switch (position) {
            case 1:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = (LudoApplication.getInstance().cellSize * 13) + LudoApplication.getInstance().boardTop;
                break;
            case 2:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = (LudoApplication.getInstance().cellSize * 12) + LudoApplication.getInstance().boardTop;
                break;
            case 3:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = (LudoApplication.getInstance().cellSize * 11) + LudoApplication.getInstance().boardTop;
                break;
            case 4:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = (LudoApplication.getInstance().cellSize * 10) + LudoApplication.getInstance().boardTop;
                break;
            case 5:
                point.x = LudoApplication.getInstance().cellSize * 7;
                point.y = (LudoApplication.getInstance().cellSize * 9) + LudoApplication.getInstance().boardTop;
                break;
            case 6:
                point.x = (LudoApplication.getInstance().boardWidth / 2) - (LudoApplication.getInstance().cellSize / 4) - (LudoApplication.getInstance().cellSize / 2);
                // Adds 1.5 cells to half the board width and then takes half a cell back, each
                // term truncated on its own. With boardWidth 600 and cellSize 41, y = boardTop +
                // 300 + 61 - 20 = boardTop + 341.
                point.y = (LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().boardWidth / 2) + ((LudoApplication.getInstance().cellSize * 3) / 2))) - (LudoApplication.getInstance().cellSize / 2);
                break;
        }
        return point;
    }

    /**
     * Unlike the other home-slot methods, this one switches on the index 1-4 directly, with no
     * offset. The slots form a 2-by-2 block in the top-left corner region: x is 1.5 or 3.5 cells,
     * and y is boardTop plus 1.5 or 3.5 cells. The 3.5 values are built as 3 × cellSize + cellSize
     * / 2, so with cellSize 41 they come to 123 + 20 = 143, while the 1.5 values come to 123 / 2 =
     * 61.
     */
    private static Point getQuadrantOneHomePoint(int slot) {
        Point point = new Point();
        switch (slot) {
            case 1:
                point.x = (LudoApplication.getInstance().cellSize * 3) / 2;
                point.y = ((LudoApplication.getInstance().cellSize * 3) / 2) + LudoApplication.getInstance().boardTop;
                break;
            case 2:
                point.x = (LudoApplication.getInstance().cellSize * 3) + (LudoApplication.getInstance().cellSize / 2);
                point.y = ((LudoApplication.getInstance().cellSize * 3) / 2) + LudoApplication.getInstance().boardTop;
                break;
            case 3:
                point.x = (LudoApplication.getInstance().cellSize * 3) / 2;
                point.y = ((LudoApplication.getInstance().cellSize * 3) + LudoApplication.getInstance().boardTop) + (LudoApplication.getInstance().cellSize / 2);
                break;
            case 4:
                point.x = (LudoApplication.getInstance().cellSize * 3) + (LudoApplication.getInstance().cellSize / 2);
                point.y = (LudoApplication.getInstance().cellSize * 3) + LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().cellSize / 2);
                break;
        }
        return point;
    }

    /**
     * Left lane cells 1-5 run right along row 7 from column 1 to column 5. Example for cell 6:
     * with boardWidth 600 and cellSize 40, x = 300 - 60 = 240 and y = boardTop + 300 - 10 =
     * boardTop + 290.
     */
    private static Point getLeftLanePoint(int position) {
        // Reached only from indexes 1-4 with position - 51, so positions 52-56 run through columns
        // 1-5 and 57 is cell 6. Values of 58 and above fall through to (0, 0).
        Point point = new Point();
        switch (position) {
            case 1:
                point.x = LudoApplication.getInstance().cellSize;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 2:
                point.x = LudoApplication.getInstance().cellSize * 2;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 3:
                point.x = LudoApplication.getInstance().cellSize * 3;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 4:
                point.x = LudoApplication.getInstance().cellSize * 4;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 5:
                point.x = LudoApplication.getInstance().cellSize * 5;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 6:
                // Cell 6 sits 1.5 cells left of half the board width and a quarter cell above it,
                // each term truncated. With boardWidth 600 and cellSize 41, x = 300 - 61 = 239 and
                // y = boardTop + 300 - 10 = boardTop + 290.
                point.x = (LudoApplication.getInstance().boardWidth / 2) - ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().boardWidth / 2) - (LudoApplication.getInstance().cellSize / 4));
                break;
        }
        return point;
    }

    /**
     * Used for indexes 9-12, reduced to slots 1-4 by subtracting 8. The slots form a 2-by-2 block
     * with x at 10.5 or 12.5 cells and y at boardTop plus 10.5 or 12.5 cells. Example with
     * cellSize 40: slot 12 goes to case 4, so x = 440 + 60 = 500 and y = 440 + boardTop + 60 =
     * boardTop + 500.
     */
    private static Point getRightHomeSlotPoint(int slot) {
        Point point = new Point();
        switch (slot - 8) {
            case 1:
                point.x = (LudoApplication.getInstance().cellSize * 9) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 9) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 2:
                point.x = (LudoApplication.getInstance().cellSize * 11) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 9) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 3:
                point.x = (LudoApplication.getInstance().cellSize * 9) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 11) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
            case 4:
                point.x = (LudoApplication.getInstance().cellSize * 11) + ((LudoApplication.getInstance().cellSize * 3) / 2);
                point.y = (LudoApplication.getInstance().cellSize * 11) + LudoApplication.getInstance().boardTop + ((LudoApplication.getInstance().cellSize * 3) / 2);
                break;
        }
        return point;
    }

    /**
     * Right lane cells 1-5 run left along row 7 from column 13 to column 9. Example for cell 6:
     * with boardWidth 600 and cellSize 40, x = (300 + 30) - 10 = 320 and y = boardTop + 300 - 10 -
     * 20 = boardTop + 270.
     */
    private static Point getRightLanePoint(int position) {
        // Reached from indexes 9-12 with position - 52, so positions 53-57 move left from column
        // 13 to column 9 and 58 is cell 6. Larger values give (0, 0).
        Point point = new Point();
        switch (position) {
            case 1:
                point.x = LudoApplication.getInstance().cellSize * 13;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 2:
                point.x = LudoApplication.getInstance().cellSize * 12;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 3:
                point.x = LudoApplication.getInstance().cellSize * 11;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 4:
                point.x = LudoApplication.getInstance().cellSize * 10;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 5:
                point.x = LudoApplication.getInstance().cellSize * 9;
                point.y = (LudoApplication.getInstance().cellSize * 7) + LudoApplication.getInstance().boardTop;
                break;
            case 6:
                // Adds three quarters of a cell and takes back one quarter, a net half cell apart
                // from truncation. With cellSize 42 this is 31 - 10 = 21 past half the board
                // width.
                point.x = ((LudoApplication.getInstance().boardWidth / 2) + ((LudoApplication.getInstance().cellSize * 3) / 4)) - (LudoApplication.getInstance().cellSize / 4);
                point.y = (LudoApplication.getInstance().boardTop + (LudoApplication.getInstance().boardWidth / 2)) - (LudoApplication.getInstance().cellSize / 4);
                // This second step makes the total upward shift cellSize / 4 plus cellSize / 2,
                // each truncated. With cellSize 42 the shift is 10 + 21 = 31.
                point.y -= LudoApplication.getInstance().cellSize / 2;
                break;
        }
        return point;
    }

    /**
     * Handles indexes 1-4, and also 0 and negative indexes sent here by getPoint. Its track range
     * stops at 51, one earlier than the other groups, so position 52 is left lane cell 1 here
     * rather than track cell (0,6), and lane cells 1-6 are positions 52-57. Example: position 51
     * gives track cell (0,7); position 52 gives left lane cell 1, which is (cellSize, boardTop + 7
     * × cellSize).
     */
    private static Point getQuadrantOnePoint(int position, int quadrant) {
        if (position == 0) {
            return getQuadrantOneHomePoint(quadrant);
        }
        if (position < 52) {
            return getOuterTrackPoint(position);
        }
        return getLeftLanePoint(position - 51);
    }

    /**
     * Handles indexes 9-12 with the same ranges as indexes 5-8 and 13-16: position 0 goes to a
     * right home slot, 1-52 to the outer track, and 53-58 to right lane cells 1-6. Example:
     * position 58 gives right lane cell 6, the only point in that lane derived from boardWidth.
     */
    private static Point getQuadrantThreePoint(int position, int quadrant) {
        if (position == 0) {
            return getRightHomeSlotPoint(quadrant);
        }
        if (position < 53) {
            return getOuterTrackPoint(position);
        }
        return getRightLanePoint(position - 52);
    }
}
