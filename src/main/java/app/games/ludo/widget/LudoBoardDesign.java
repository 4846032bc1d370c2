/*
 * Paints a fixed Ludo board as a 15 by 15 grid of square cells, sized from the display width and
 * centred vertically in the display height. The constructor reads the display size and passes it
 * to the application singleton and to preferences. It then derives the cell and text sizes,
 * decodes the four arrow bitmaps and builds every Paint once so drawing allocates none. onDraw
 * layers grid, gray home squares, centre triangles and stars, dots, arrows and labels in that
 * order, so each step paints over the ones before it. setLabels stores four corner strings and
 * calls invalidate, which makes the board redraw with them.
 */
package app.games.ludo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.prefs.GamePrefs;

public class LudoBoardDesign extends View {

    /**
     * Display size in pixels taken from the default display, not from the view's measured size;
     * the width alone sets the board's size.
     */
    public int screenWidth, screenHeight;
    /**
     * Width of one grid cell in pixels. Every board coordinate is a multiple of this value, offset
     * vertically by boardTop.
     */
    public int cellSize;
    /**
     * The board is screenWidth pixels tall between these two values, so it stays square even when
     * 15 * cellSize is a little less than the width.
     */
    public int boardTop, boardBottom; // to center vertically if needed

    private Paint redPaint, bluePaint, greenPaint, yellowPaint;
    private Paint strokePaint, whitePaint, clearPaint;
    private Paint shadowPaint, grayPaint, dotPaint;
    private Paint textOutlinePaint, textPaint;

    /**
     * Order is red, blue, yellow, green; drawArrows reads the bitmaps by these indices.
     */
    Bitmap[] arrowBitmaps = new Bitmap[4];

    /**
     * Shared loop counter that drawGrid reassigns on every draw, so its value outside a draw is
     * whatever the last loop left.
     */
    public int loopIndex;
    /**
     * Null until setLabels is called; drawLabels skips any label that is null or empty.
     */
    private String topLeftText, topRightText, bottomRightText, bottomLeftText;
    /**
     * Replaced in the constructor by three quarters of a cell before the text paints read it.
     */
    private int textSize = 60;


    public LudoBoardDesign(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Decoded once here so onDraw only scales the bitmaps; drawArrows relies on all four slots
        // being filled.
        arrowBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_red);
        arrowBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_blue);
        arrowBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_yellow);
        arrowBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow_green);

        // The context is cast to Activity, so this view must be inflated with an Activity context
        // or the cast throws ClassCastException.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        screenHeight = size.y;

        // Stores the measured size in the application singleton and in preferences as soon as the
        // view is constructed.
        LudoApplication.getInstance().setScreenSize(screenWidth, screenHeight);
        GamePrefs.setScreenWidth(screenWidth);
        GamePrefs.setScreenHeight(screenHeight);

        // Integer division: a 1080 px width gives 72 px cells, while a 1000 px width gives 66 px
        // cells covering only 990 px.
        cellSize = screenWidth / 15;
        // Example: 72 px cells give 54 px text, which fits inside a single cell row.
        textSize = 3 * cellSize / 4;

        // Compute boardTop/Bottom so that board is vertically centered
        boardTop = (screenHeight - screenWidth) / 2;
        // Example: a 1080 x 1920 screen gives boardTop 420 and boardBottom 1500. When the height
        // is less than the width, boardTop becomes negative and the top of the board falls above
        // the view.
        boardBottom = (screenHeight + screenWidth) / 2;

        // Paints
        redPaint = new Paint();
        bluePaint = new Paint();
        greenPaint = new Paint();
        yellowPaint = new Paint();
        redPaint.setColor(Color.parseColor("#ff0000"));
        bluePaint.setColor(Color.parseColor("#0000ff"));
        greenPaint.setColor(Color.parseColor("#00ff00"));
        yellowPaint.setColor(Color.parseColor("#ffff00"));

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2f);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        clearPaint = new Paint();
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setStyle(Paint.Style.FILL);

        shadowPaint = new Paint();
        shadowPaint.setAlpha(16);
        shadowPaint.setStyle(Paint.Style.FILL);

        grayPaint = new Paint();
        grayPaint.setColor(Color.LTGRAY);
        grayPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint();
        // Also fills the whole board background in drawGrid, so the board base and the home dots
        // share one white colour.
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        // Initialize paints
        textOutlinePaint = new Paint();
        // Drawn before the white textPaint at the same position, so the 6 px black stroke shows as
        // an outline around the white letters.
        textOutlinePaint.setStyle(Paint.Style.STROKE);
        textOutlinePaint.setStrokeWidth(6f);
        textOutlinePaint.setColor(Color.BLACK);
        textOutlinePaint.setTextSize(textSize);
        textOutlinePaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // Draws the board background, home areas and track cells
    private void drawGrid(Canvas canvas) {
        // board background
        canvas.drawRect(0, boardTop, screenWidth, boardBottom, dotPaint);

        // top-left red home
        canvas.drawRect(8 , boardTop + 8, 6 * cellSize -8, boardTop + 6 * cellSize -8, redPaint);
        // top-right blue home
        canvas.drawRect(9 * cellSize + 8, boardTop + 8, screenWidth-8, boardTop + 6 * cellSize -8, bluePaint);
        // bottom-left green home
        canvas.drawRect(8, boardTop + 9 * cellSize + 8, 6 * cellSize -8, boardBottom-8, greenPaint);
        // bottom-right yellow home
        canvas.drawRect(9 * cellSize + 8, boardTop + 9 * cellSize + 8, screenWidth-8, boardBottom-8, yellowPaint);

        // borders
        canvas.drawRect(8 , boardTop + 8, 6 * cellSize -8, boardTop + 6 * cellSize - 8 , strokePaint);
        canvas.drawRect(9 * cellSize + 8, boardTop + 8, screenWidth-8, boardTop + 6 * cellSize - 8 , strokePaint);
        canvas.drawRect(8, boardTop + 9 * cellSize + 8, 6 * cellSize - 8, boardBottom-8, strokePaint);
        canvas.drawRect(9 * cellSize + 8, boardTop + 9 * cellSize + 8, screenWidth-8, boardBottom -8, strokePaint);

        // small white cells +-strip on board
        for (loopIndex = 0; loopIndex <= 5; loopIndex++) {
            canvas.drawRect(loopIndex * cellSize, boardTop + 6 * cellSize, loopIndex * cellSize + cellSize, boardTop + 7 * cellSize, whitePaint);
            canvas.drawRect(loopIndex * cellSize , boardTop + 8 * cellSize, loopIndex * cellSize + cellSize , boardTop + 9 * cellSize, whitePaint);
            canvas.drawRect(9 * cellSize + loopIndex * cellSize, boardTop + 6 * cellSize, 10 * cellSize + loopIndex * cellSize, boardTop + 7 * cellSize, whitePaint);
            canvas.drawRect(9 * cellSize + loopIndex * cellSize, boardTop + 8 * cellSize, 10 * cellSize + loopIndex * cellSize, boardTop + 9 * cellSize, whitePaint);

            canvas.drawRect(loopIndex * cellSize, boardTop + 6 * cellSize, loopIndex * cellSize + cellSize, boardTop + 7 * cellSize, strokePaint);
            canvas.drawRect(loopIndex * cellSize , boardTop + 8 * cellSize, loopIndex * cellSize + cellSize , boardTop + 9 * cellSize, strokePaint);
            canvas.drawRect(9 * cellSize + loopIndex * cellSize, boardTop + 6 * cellSize, 10 * cellSize + loopIndex * cellSize, boardTop + 7 * cellSize, strokePaint);
            canvas.drawRect(9 * cellSize + loopIndex * cellSize, boardTop + 8 * cellSize, 10 * cellSize + loopIndex * cellSize, boardTop + 9 * cellSize, strokePaint);

            //draw small vertical white cells & border
            canvas.drawRect(6 * cellSize , boardTop + loopIndex * cellSize, 7 * cellSize, boardTop + cellSize + loopIndex * cellSize, whitePaint);
            canvas.drawRect(8 * cellSize , boardTop + loopIndex * cellSize, 9 * cellSize, boardTop + cellSize + loopIndex * cellSize, whitePaint);
            canvas.drawRect(6 * cellSize , boardTop + 9 * cellSize + loopIndex * cellSize, 7 * cellSize, boardTop + 10 * cellSize + loopIndex * cellSize, whitePaint);
            canvas.drawRect(8 * cellSize , boardTop + 9 * cellSize + loopIndex * cellSize, 9 * cellSize, boardTop + 10 * cellSize + loopIndex * cellSize, whitePaint);

            canvas.drawRect(6 * cellSize , boardTop + loopIndex * cellSize, 7 * cellSize, boardTop + cellSize + loopIndex * cellSize, strokePaint);
            canvas.drawRect(8 * cellSize , boardTop + loopIndex * cellSize, 9 * cellSize, boardTop + cellSize + loopIndex * cellSize, strokePaint);
            canvas.drawRect(6 * cellSize , boardTop + 9 * cellSize + loopIndex * cellSize, 7 * cellSize, boardTop + 10 * cellSize + loopIndex * cellSize, strokePaint);
            canvas.drawRect(8 * cellSize , boardTop + 9 * cellSize + loopIndex * cellSize, 9 * cellSize, boardTop + 10 * cellSize + loopIndex * cellSize, strokePaint);
        }

        // single starting cells
        canvas.drawRect(1 * cellSize, boardTop + 6 * cellSize, 1 * cellSize + cellSize, boardTop + 7 * cellSize, redPaint);
        canvas.drawRect(8 * cellSize, boardTop + 1 * cellSize, 8 * cellSize + cellSize, boardTop + 2 * cellSize, bluePaint);
        canvas.drawRect(6 * cellSize, boardTop + 13 * cellSize, 6 * cellSize + cellSize, boardTop + 14 * cellSize, greenPaint);
        canvas.drawRect(9 * cellSize + 4 * cellSize, boardTop + 8 * cellSize, 10 * cellSize + 4 * cellSize, boardTop + 9 * cellSize, yellowPaint);

        // stroke the starting cells
        canvas.drawRect(1 * cellSize, boardTop + 6 * cellSize, 1 * cellSize + cellSize, boardTop + 7 * cellSize, strokePaint);
        canvas.drawRect(8 * cellSize, boardTop + 1 * cellSize, 8 * cellSize + cellSize, boardTop + 2 * cellSize, strokePaint);
        canvas.drawRect(6 * cellSize, boardTop + 13 * cellSize, 6 * cellSize + cellSize, boardTop + 14 * cellSize, strokePaint);
        canvas.drawRect(9 * cellSize + 4 * cellSize, boardTop + 8 * cellSize, 10 * cellSize + 4 * cellSize, boardTop + 9 * cellSize, strokePaint);

        //draw left and bottom small white rectangles and black border
        canvas.drawRect(0 , boardTop + 7 * cellSize, cellSize, boardTop + 8 * cellSize, whitePaint);
        canvas.drawRect(7 * cellSize , boardTop + 14 * cellSize, 8 * cellSize , boardTop + 15 * cellSize, whitePaint);
        //draw right and top small white rectangles and black border
        canvas.drawRect(14 * cellSize, boardTop + 7 * cellSize, 15 * cellSize, boardTop + 8 * cellSize, whitePaint);
        canvas.drawRect(7 * cellSize,  boardTop, 8 * cellSize, boardTop + cellSize, whitePaint);

        //strokes
        canvas.drawRect(0 , boardTop + 7 * cellSize, cellSize, boardTop + 8 * cellSize, strokePaint);
        canvas.drawRect(7 * cellSize , boardTop + 14 * cellSize, 8 * cellSize , boardTop + 15 * cellSize, strokePaint);
        canvas.drawRect(14 * cellSize, boardTop + 7 * cellSize, 15 * cellSize, boardTop + 8 * cellSize, strokePaint);
        canvas.drawRect(7 * cellSize,  boardTop, 8 * cellSize, boardTop + cellSize, strokePaint);

        // coloured home columns leading to the center
        for (loopIndex = 0; loopIndex <= 4; loopIndex++) {
            canvas.drawRect(loopIndex * cellSize + cellSize, boardTop + 7 * cellSize, 2 * cellSize + loopIndex * cellSize, boardTop + 8 * cellSize, redPaint);
            canvas.drawRect(7 * cellSize, boardTop + 9 * cellSize + loopIndex * cellSize, 8 * cellSize, boardTop + 10 * cellSize + loopIndex * cellSize, greenPaint);
            canvas.drawRect(9 * cellSize + loopIndex * cellSize, boardTop + 7 * cellSize, 10 * cellSize + loopIndex * cellSize, boardTop + 8 * cellSize, yellowPaint);
            canvas.drawRect(7 * cellSize, boardTop + cellSize + loopIndex * cellSize, 8 * cellSize, boardTop + 2 * cellSize + loopIndex * cellSize, bluePaint);

            // strokes
            canvas.drawRect(loopIndex * cellSize + cellSize, boardTop + 7 * cellSize, 2 * cellSize + loopIndex * cellSize, boardTop + 8 * cellSize, strokePaint);
            canvas.drawRect(7 * cellSize, boardTop + 9 * cellSize + loopIndex * cellSize, 8 * cellSize, boardTop + 10 * cellSize + loopIndex * cellSize, strokePaint);
            canvas.drawRect(9 * cellSize + loopIndex * cellSize, boardTop + 7 * cellSize, 10 * cellSize + loopIndex * cellSize, boardTop + 8 * cellSize, strokePaint);
            canvas.drawRect(7 * cellSize, boardTop + cellSize + loopIndex * cellSize, 8 * cellSize, boardTop + 2 * cellSize + loopIndex * cellSize, strokePaint);
        }
    }

    // Split the center into 4 triangles and draw the star markers
    private void drawTriangles(Canvas canvas) {
        Path path;

        // left triangle (red)
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        // The centre block spans columns and rows 6 to 9 in cell units, and all four triangles
        // meet at its midpoint, 7.5 cells across and down. Each triangle uses one side of the
        // block as its base.
        path.moveTo(6 * cellSize, boardTop + 6 * cellSize);
        path.lineTo(7.5f * cellSize, boardTop + 7.5f * cellSize);
        path.lineTo(6 * cellSize, boardTop + 9 * cellSize);
        path.close();
        canvas.drawPath(path, redPaint);

        // top triangle (blue)
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(6 * cellSize, boardTop + 6 * cellSize);
        path.lineTo(7.5f * cellSize, boardTop + 7.5f * cellSize);
        path.lineTo(9 * cellSize, boardTop + 6 * cellSize);
        path.lineTo(6 * cellSize, boardTop + 6 * cellSize);
        path.close();
        canvas.drawPath(path, bluePaint);

        // right triangle (yellow)
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(9 * cellSize, boardTop + 6 * cellSize);
        path.lineTo(7.5f * cellSize, boardTop + 7.5f * cellSize);
        path.lineTo(9 * cellSize, boardTop + 9 * cellSize);
        path.close();
        canvas.drawPath(path, yellowPaint);

        // bottom triangle (green)
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.moveTo(9 * cellSize, boardTop + 9 * cellSize);
        path.lineTo(7.5f * cellSize, boardTop + 7.5f * cellSize);
        path.lineTo(6 * cellSize, boardTop + 9 * cellSize);
        path.close();
        canvas.drawPath(path, greenPaint);

        // CENTER HOME BAY
        canvas.drawRect(6 * cellSize, boardTop + 6 * cellSize , 9 * cellSize, boardTop + 9 * cellSize, strokePaint);

        // star markers
        canvas.drawPath(createStarPath(6 * cellSize, boardTop + 2 * cellSize), bluePaint);
        canvas.drawPath(createStarPath(6 * cellSize, boardTop + 2 * cellSize), strokePaint);

        canvas.drawPath(createStarPath(12 * cellSize, boardTop + 6 * cellSize), yellowPaint);
        canvas.drawPath(createStarPath(12 * cellSize, boardTop + 6 * cellSize), strokePaint);

        canvas.drawPath(createStarPath(8 * cellSize, boardTop + 12 * cellSize), greenPaint);
        canvas.drawPath(createStarPath(8 * cellSize, boardTop + 12 * cellSize), strokePaint);

        canvas.drawPath(createStarPath(2 * cellSize, boardTop + 8 * cellSize), redPaint);
        canvas.drawPath(createStarPath(2 * cellSize, boardTop + 8 * cellSize), strokePaint);
    }

    // Sets the four player labels and redraws the board
    public void setLabels(String topLeft, String topRight, String bottomRight, String bottomLeft) {
        this.topLeftText = topLeft;
        this.topRightText = topRight;
        this.bottomRightText = bottomRight;
        this.bottomLeftText = bottomLeft;
        invalidate();
    }

    private void drawSquares(Canvas canvas) {
        // Each gray square is 4 by 4 cells, inset one cell inside its 6 by 6 home block (columns
        // or rows 1-4 and 10-13), and is outlined after filling.
        canvas.drawRect(cellSize , boardTop + cellSize, 5 * cellSize, boardTop + 5 * cellSize, grayPaint);// top-left square (rows 1-4)
        canvas.drawRect(cellSize , boardTop + cellSize, 5 * cellSize, boardTop + 5 * cellSize, strokePaint);

        canvas.drawRect(10 * cellSize , boardTop + cellSize, 14 * cellSize, boardTop + 5 * cellSize, grayPaint);//top right square (rows 1-4)
        canvas.drawRect(10 * cellSize , boardTop + cellSize, 14 * cellSize, boardTop + 5 * cellSize, strokePaint);

        canvas.drawRect(cellSize , boardTop + 10 * cellSize, 5 * cellSize, boardTop + 14 * cellSize, grayPaint);//bottom left square (rows 11-14)
        canvas.drawRect(cellSize , boardTop + 10 * cellSize, 5 * cellSize, boardTop + 14 * cellSize, strokePaint);

        canvas.drawRect(10 * cellSize , boardTop + 10 * cellSize, 14 * cellSize, boardTop + 14 * cellSize, grayPaint);// bottom right square (rows 11-14)
        canvas.drawRect(10 * cellSize , boardTop + 10 * cellSize, 14 * cellSize, boardTop + 14 * cellSize, strokePaint);
    }

    // five-pointed star inside the cell whose top-left corner is (cx, cy)
    private Path createStarPath(int cx, int cy){
        // Integer arithmetic happens before the result becomes a float: 72 px cells give 72 * 3 /
        // 4 = 54.
        float outerSize = cellSize * 3 / 4;
        float offset = outerSize / 3.0f;

        Path outerTriangle = new Path();

        // Example with cx 432 and cy 564 (72 px cells, boardTop 420): left is 414, top is 546 and
        // startX is 441. The five points run from (441, 591.36) to (495, 591.36), (450.72, 624.3),
        // (468, 573) and (485.28, 624.3), all inside the cell spanning 432-504 by 564-636. The
        // star's horizontal centre is 468, exactly the cell's middle.
        float left = (int) (cx - offset);
        float halfSize = 0.5f * outerSize;
        float startX = left + halfSize;
        float top = (int) (cy - offset);
        float startY = 0.84f * outerSize + top;

        // The points are joined in an order that crosses the arms, tracing a pentagram. Under the
        // default winding fill rule the inner pentagon is filled as well, so the whole star
        // appears solid.
        outerTriangle.moveTo(startX, startY);
        outerTriangle.lineTo(1.5f * outerSize + left, startY);

        float bottomY = 1.45f * outerSize + top;
        outerTriangle.lineTo(0.68f * outerSize + left, bottomY);
        outerTriangle.lineTo(1.0f * outerSize + left, top + halfSize);
        outerTriangle.lineTo(left + outerSize * 1.32f, bottomY);

        outerTriangle.lineTo(startX, startY);
        outerTriangle.close();

        return outerTriangle;
    }


    /**
     * Each home gets four circles centred on grid corners two cells apart inside its gray square.
     * The radius is 0.6 cells (43.2 px with 72 px cells), so a dot spans from 1.4 to 2.6 cells and
     * stays within the square.
     */
    private void drawDots(Canvas canvas) {
        // draw 16 white dots - four in each home
        canvas.drawCircle(2 * cellSize,boardTop + 2 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(4 * cellSize,boardTop + 2 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(2 * cellSize,boardTop + 4 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(4 * cellSize,boardTop + 4 * cellSize, cellSize * 0.6f, dotPaint);

        canvas.drawCircle(2 * cellSize,boardTop + 11 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(4 * cellSize,boardTop + 11 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(2 * cellSize,boardTop + 13 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(4 * cellSize,boardTop + 13 * cellSize, cellSize * 0.6f, dotPaint);

        canvas.drawCircle(11 * cellSize,boardTop + 2 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(13 * cellSize,boardTop + 2 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(11 * cellSize,boardTop + 4 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(13 * cellSize,boardTop + 4 * cellSize, cellSize * 0.6f, dotPaint);

        canvas.drawCircle(11 * cellSize,boardTop + 11 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(13 * cellSize,boardTop + 11 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(11 * cellSize,boardTop + 13 * cellSize, cellSize * 0.6f, dotPaint);
        canvas.drawCircle(13 * cellSize,boardTop + 13 * cellSize, cellSize * 0.6f, dotPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order is the layering: later calls paint over earlier ones. Changing it would, for
        // example, hide the dots under the gray squares or the labels under the homes.
        drawGrid(canvas);
        drawSquares(canvas);
        drawTriangles(canvas);
        drawDots(canvas);
        drawArrows(canvas);
        drawLabels(canvas);
    }

    private void drawArrows(Canvas canvas) {
        // Draw Arrows

        // Red Arrow (left)
        Rect rectRed = new Rect(0, boardTop + 7 * cellSize,  2 * cellSize, boardTop + 9 * cellSize);
        canvas.drawBitmap(arrowBitmaps[0], null, rectRed, null);

        // Blue Arrow (top)
        Rect rectBlue = new Rect(6 * cellSize,  boardTop, 8 * cellSize, boardTop + 2 * cellSize);
        canvas.drawBitmap(arrowBitmaps[1], null, rectBlue, null);

        // Yellow Arrow (right)
        Rect rectYellow = new Rect(13 * cellSize, boardTop + 6 * cellSize, 15 * cellSize, boardTop + 8 * cellSize);
        canvas.drawBitmap(arrowBitmaps[2], null, rectYellow, null);

        // Green Arrow (bottom)
        Rect rectGreen = new Rect(7 * cellSize, boardTop + 13 * cellSize, 9 * cellSize, boardTop + 15 * cellSize);
        canvas.drawBitmap(arrowBitmaps[3], null, rectGreen, null);
    }

    private void drawLabels(Canvas canvas) {
        // Draw labels: outline first, then fill
        if (!TextUtils.isEmpty(topLeftText))
        {
            // With centred alignment, x is the text's horizontal centre: 3 cells is the middle of
            // the left homes and 12 cells the middle of the right ones. y is the baseline, so
            // boardTop + textSize places the text inside the top cell row.
            canvas.drawText(topLeftText,     3 * cellSize, boardTop + textSize, textOutlinePaint);
            canvas.drawText(topLeftText,      3 * cellSize, boardTop + textSize, textPaint);
        }
        if (!TextUtils.isEmpty(topRightText)){
            canvas.drawText(topRightText,    12 * cellSize, boardTop + textSize, textOutlinePaint);
            canvas.drawText(topRightText,     12 * cellSize, boardTop + textSize, textPaint);
        }
        if (!TextUtils.isEmpty(bottomRightText)){
            // The baseline here is one cell above the bottom edge plus textSize, so the text sits
            // in the last cell row. With 72 px cells and boardTop 420 this is 420 + 54 + 1080 - 72
            // = 1482, inside the 1428-1500 row.
            canvas.drawText(bottomRightText, 12 * cellSize, boardTop + textSize + screenWidth - cellSize, textOutlinePaint);
            canvas.drawText(bottomRightText,12 * cellSize, boardTop + textSize + screenWidth - cellSize, textPaint);
        }
        if (!TextUtils.isEmpty(bottomLeftText)){
            canvas.drawText(bottomLeftText,   3 * cellSize, boardTop + textSize + screenWidth - cellSize, textOutlinePaint);
            canvas.drawText(bottomLeftText,   3 * cellSize, boardTop + textSize + screenWidth - cellSize, textPaint);
        }
    }
}
