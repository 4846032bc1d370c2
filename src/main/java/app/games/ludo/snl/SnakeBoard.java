/*
 * Draws a 10 by 10 snake and ladder board, sized to the smaller side of the view. The snakes and
 * ladders come from one shared map and are drawn as coloured lines, with the two tokens on top. x
 * and y turn a square number into the centre of its cell, following the back-and-forth rows, and
 * every drawing step uses them. SnakeActivity moves the tokens by writing squares and asking for a
 * redraw; this view only reads them.
 */
package app.games.ludo.snl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the snake and ladder board: 10 by 10 squares numbered 1 to 100 from the bottom left,
 * each row running the other way from the one below, the snakes and ladders as lines, and the
 * two tokens.
 */
public class SnakeBoard extends View {

    // square -> square: going up is a ladder, going down a snake
    static final Map<Integer, Integer> jumps = new HashMap<>();

    static {
        // No square in this map is both an end and a start, and neither 1 nor 100 is a start, so
        // one lookup always settles a move.
        jumps.put(4, 25);
        jumps.put(13, 46);
        jumps.put(33, 49);
        jumps.put(42, 63);
        jumps.put(50, 69);
        jumps.put(62, 81);
        jumps.put(74, 92);
        jumps.put(27, 5);
        jumps.put(40, 3);
        jumps.put(43, 18);
        jumps.put(54, 31);
        jumps.put(66, 45);
        jumps.put(76, 58);
        jumps.put(89, 53);
        jumps.put(95, 75);
    }

    // the square of each player's token
    int[] squares = {1, 1};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SnakeBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // centre of a square, x or y, for a cell size
    private float x(int square, float cell) {
        // Row 0 is the bottom row, and odd rows run right to left. Square 15 is in row 1, so col
        // is 9 - 4 = 5 and x is 5.5 cells. Square 100 is in row 9, col 0.
        int row = (square - 1) / 10;
        int col = row % 2 == 0 ? (square - 1) % 10 : 9 - (square - 1) % 10;
        return (col + 0.5f) * cell;
    }

    private float y(int square, float cell) {
        // Row 0 sits at the bottom, so square 1's centre is 9.5 cells down and square 100's is 0.5
        // cells down.
        return (9 - (square - 1) / 10 + 0.5f) * cell;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The cell size comes from the smaller side, so the board stays square and sits at the top
        // left of a non-square view. On a 1000 by 800 view, each cell is 80.
        float cell = Math.min(getWidth(), getHeight()) / 10f;
        paint.setTextSize(cell / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int square = 1; square <= 100; square++) {
            float left = x(square, cell) - cell / 2;
            float top = y(square, cell) - cell / 2;
            // One Paint is reused, so its style and colour are set again for each cell's fill, its
            // grey outline and its number.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(square % 2 == 0 ? Color.parseColor("#fff3c4") : Color.parseColor("#d8f0ff"));
            canvas.drawRect(left, top, left + cell, top + cell, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.GRAY);
            canvas.drawRect(left, top, left + cell, top + cell, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            // The number goes toward the cell's upper left, a quarter of the way across and a
            // third of the way down.
            canvas.drawText(String.valueOf(square), left + cell / 4, top + cell / 3, paint);
        }
        // ladders green, snakes red
        paint.setStrokeWidth(cell / 8);
        for (Map.Entry<Integer, Integer> jump : jumps.entrySet()) {
            // An entry whose end is higher than its start is a ladder, drawn green; a snake is
            // drawn red. Each line runs from cell centre to cell centre and is drawn after the
            // cells, so it lies on top.
            paint.setColor(jump.getValue() > jump.getKey() ? Color.parseColor("#17a017") : Color.parseColor("#e01e3c"));
            canvas.drawLine(x(jump.getKey(), cell), y(jump.getKey(), cell),
                    x(jump.getValue(), cell), y(jump.getValue(), cell), paint);
        }
        // player 1 blue, a little left; player 2 orange, a little right
        paint.setColor(Color.parseColor("#1e46f1"));
        // Tokens are drawn last. Each is shifted a fifth of a cell sideways, so both show when
        // they share a square.
        canvas.drawCircle(x(squares[0], cell) - cell / 5, y(squares[0], cell), cell / 5, paint);
        paint.setColor(Color.parseColor("#ff8c00"));
        canvas.drawCircle(x(squares[1], cell) + cell / 5, y(squares[1], cell), cell / 5, paint);
    }
}
