/*
 * Paints a fixed Ludo board on a 15 by 15 cell grid that is square and centered vertically in the
 * view. Each onDraw call first runs initPaints, which measures the canvas, fills the shared
 * geometry fields (width, height, cellSize, boardTop, boardBottom) and rebuilds every Paint; the
 * four draw methods then read only those fields. Layers go from back to front: track lanes and
 * colored corners, gray home bases, center triangles with star markers, then white circles in the
 * bases, so each later layer covers the earlier ones where they overlap. The measured size is also
 * passed to GamePrefs on every draw.
 */
package app.games.ludo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.games.ludo.prefs.GamePrefs;

/**
 * Grid layout in cell units, with x from the left edge and y from boardTop: each 6 by 6 corner
 * holds one color, the three-wide arms between the corners carry the track, and the 3 by 3 square
 * at 6..9 holds the center triangles. The public int fields start at zero and only get real values
 * once onDraw has run. loopIndex is also a field, used as the counter of both loops in
 * drawTrackLanes, and is left at 5 after a draw.
 */
public class LudoBoardDraw extends View {

    /**
     * This two-argument form is the one Android uses when the view is inflated from layout XML.
     * Nothing is set up here, so all paints stay null until the first onDraw calls initPaints.
     */
    public LudoBoardDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //paints
    private Paint 
    strokePaint, trackPaint, transparentPaint, alphaPaint, basePaint, redPaint, bluePaint, greenPaint, yellowPaint, whitePaint;

    //variables
    public int width, height, cellSize, boardTop, boardBottom, loopIndex;

    /**
     * Recomputes the geometry from the canvas and creates new Paint objects on every call, so no
     * paint state carries over between draws. Example: a 1080 by 1920 canvas gives cellSize 72,
     * boardTop 420 and boardBottom 1500, and 15 cells fill the width exactly. With width 1000,
     * integer division gives cellSize 66, so the grid ends at 990 while the white board and the
     * right-hand corners, which use width, still reach 1000. A canvas wider than it is tall makes
     * boardTop negative, and the board then starts above the top edge.
     */
    private void initPaints(Canvas canvas) {

        //width
        width = canvas.getWidth();

        //height
        height = canvas.getHeight();

        // Passes the measured width and height to GamePrefs on every draw, so they follow any
        // change in canvas size.
        GamePrefs.setScreenWidth(width);

        GamePrefs.setScreenHeight(height);

        //size of cell is total width / 15
        cellSize = width / 15;

        //square board is centered vertically in the view
        boardTop = (height - this.width) / 2;

        //and ends the same distance later
        boardBottom = (height + this.width) / 2;

       
        //initialize fill paints
        redPaint    = new Paint();
        bluePaint   = new Paint();
        greenPaint  = new Paint();
        yellowPaint = new Paint();

        // Fill colors for the four players. These paints keep the default fill style and have no
        // anti-aliasing. Color.parseColor throws IllegalArgumentException if a string is not a
        // valid color.
        redPaint.setColor(Color.parseColor("#f11e46"));
        bluePaint.setColor(Color.parseColor("#4b15d2"));
        greenPaint.setColor(Color.parseColor("#17d417"));
        yellowPaint.setColor(Color.parseColor("#ffd800"));

        // stroke paint
        strokePaint = new Paint();
        // With STROKE style, drawRect and drawPath trace only the edge. Every outlined shape is
        // therefore drawn twice, filled first and then with this paint, so the 2-pixel border
        // stays on top.
        strokePaint.setStrokeWidth(2);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        //track paint
        trackPaint = new Paint();
        // Track cells and home bases use the same color through two separate Paint objects, so
        // either one can be changed without touching the other.
        trackPaint.setColor(Color.LTGRAY); // #CCCCCC
        trackPaint.setStyle(Paint.Style.FILL);

        //transparent paint
        transparentPaint = new Paint();
        transparentPaint.setColor(Color.TRANSPARENT);
        transparentPaint.setStyle(Paint.Style.FILL);

        //alpha paint
        alphaPaint = new Paint();
        alphaPaint.setAlpha(16);
        alphaPaint.setStyle(Paint.Style.FILL);

        //base paint
        basePaint = new Paint();
        basePaint.setColor(Color.LTGRAY); // #CCCCCC
        basePaint.setStyle(Paint.Style.FILL);

        //white fill paint
        whitePaint = new Paint();
        // Anti-aliasing smooths the edges of the circles in drawSafeDots; the same paint also
        // fills the board background in drawTrackLanes.
        whitePaint.setColor(Color.WHITE); // #FFFFFF
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);
    }

    //draw home bases
    private void drawHomeBases(Canvas canvas) {

        //red (top left)
        canvas.drawRect(
        cellSize, (boardTop + cellSize),
        cellSize * 5, (boardTop + (cellSize * 5)), basePaint);

        //red outline
        canvas.drawRect(
        cellSize, (boardTop + cellSize),
        cellSize * 5, (boardTop + (cellSize * 5)), strokePaint);

        //blue (top right)
        canvas.drawRect(
        (cellSize * 10), (boardTop + cellSize),
        (cellSize * 14), (boardTop + (cellSize * 5)), basePaint);

        //blue outline
        canvas.drawRect(
        (cellSize * 10), (boardTop + cellSize),
        (cellSize * 14), (boardTop + (cellSize * 5)), strokePaint);

        //green (bottom left)
        canvas.drawRect(
        cellSize, (boardTop + (cellSize * 10)),
        cellSize * 5, (boardTop + (cellSize * 14)), basePaint);

        //green outline
        canvas.drawRect(
        cellSize, (boardTop + (cellSize * 10)),
        cellSize * 5, (boardTop + (cellSize * 14)), strokePaint);

        //yellow (bottom right)
        canvas.drawRect(
        (cellSize * 10), (boardTop + (cellSize * 10)),
        (cellSize * 14), (boardTop + (cellSize * 14)), basePaint);

        //yellow outline
        canvas.drawRect(
        (cellSize * 10), (boardTop + (cellSize * 10)),
        (cellSize * 14), (boardTop + (cellSize * 14)), strokePaint);
    }

    //draw center triangles and arrows
    private void drawCenterTriangles(Canvas canvas) {

        //red triangle
        Path redTriangle = new Path();
        // A triangle does not cross itself, so the even-odd rule fills it the same way the default
        // rule would.
        redTriangle.setFillType(Path.FillType.EVEN_ODD);
        // Left quarter of the center square, with corners at cell (6,6), the center (7.5,7.5) and
        // (6,9). With cellSize 72 and boardTop 420 these are (432,852), (540,960) and (432,1068).
        redTriangle.moveTo((cellSize * 6), (boardTop + (cellSize * 6)));
        redTriangle.lineTo((cellSize * 7.5f), (boardTop + (cellSize * 7.5f)));
        redTriangle.lineTo((cellSize * 6), (boardTop + (cellSize * 9)));
        redTriangle.close();

        // Filled only: the triangles get no outline of their own, just the square outline drawn
        // after all four.
        canvas.drawPath(redTriangle, redPaint);

        //blue triangle
        Path blueTriangle = new Path();
        blueTriangle.setFillType(Path.FillType.EVEN_ODD);
        // Top quarter: (6,6), the center and (9,6).
        blueTriangle.moveTo((cellSize * 6), (boardTop + (cellSize * 6)));
        blueTriangle.lineTo((cellSize * 7.5f), (boardTop + (cellSize * 7.5f)));
        blueTriangle.lineTo((cellSize * 9), (boardTop + (cellSize * 6)));
        // Returns to the first corner, so the close() that follows adds no further edge.
        blueTriangle.lineTo((cellSize * 6), (boardTop + (cellSize * 6)));
        blueTriangle.close();

        canvas.drawPath(blueTriangle, bluePaint);

        //yellow triangle
        Path yellowTriangle = new Path();
        yellowTriangle.setFillType(Path.FillType.EVEN_ODD);
        // Right quarter: (9,6), the center and (9,9).
        yellowTriangle.moveTo((cellSize * 9), (boardTop + (cellSize * 6)));
        yellowTriangle.lineTo((cellSize * 7.5f), (boardTop + (cellSize * 7.5f)));
        yellowTriangle.lineTo((cellSize * 9), (boardTop + (cellSize * 9)));
        yellowTriangle.close();

        canvas.drawPath(yellowTriangle, yellowPaint);

        //green triangle
        Path greenTriangle = new Path();
        greenTriangle.setFillType(Path.FillType.EVEN_ODD);
        // Bottom quarter: (9,9), the center and (6,9). All four triangles share the center point,
        // so together they tile the 3 by 3 square without gaps.
        greenTriangle.moveTo((cellSize * 9), (boardTop + (cellSize * 9)));
        greenTriangle.lineTo((cellSize * 7.5f), (boardTop + (cellSize * 7.5f)));
        greenTriangle.lineTo((cellSize * 6), (boardTop + (cellSize * 9)));
        greenTriangle.close();

        // This is the last of the four fills. The central square outline and the stars come after
        // it, so they are drawn over the triangles. Each star is placed by passing a cell's
        // top-left corner to createStarPath: blue at cell (6,2), yellow at (12,6), green at (8,12)
        // and red at (2,8).
        canvas.drawPath(greenTriangle, greenPaint);

        //central square outline
        canvas.drawRect(
        (cellSize * 6), (boardTop + (cellSize * 6)),
        (cellSize * 9), (boardTop + (cellSize * 9)), strokePaint);

        ////arrows////

        //blue arrow
        canvas.drawPath(
        createStarPath((cellSize * 6), (boardTop + (cellSize * 2))), bluePaint);

        //blue arrow outline
        canvas.drawPath(
        createStarPath((cellSize * 6), (boardTop + (cellSize * 2))), strokePaint);

        //yellow arrow
        canvas.drawPath(
        createStarPath((cellSize * 12), (boardTop + (cellSize * 6))), yellowPaint);

        //yellow arrow outline
        canvas.drawPath(
        createStarPath((cellSize * 12), (boardTop + (cellSize * 6))), strokePaint);

        //green arrow
        canvas.drawPath(
        createStarPath((cellSize * 8), (boardTop + (cellSize * 12))), greenPaint);

        //green arrow outline
        canvas.drawPath(
        createStarPath((cellSize * 8), (boardTop + (cellSize * 12))), strokePaint);

        //red arrow
        canvas.drawPath(
        createStarPath((cellSize * 2), (boardTop + (cellSize * 8))), redPaint);

        //red arrow outline
        canvas.drawPath(
        createStarPath((cellSize * 2), (boardTop + (cellSize * 8))), strokePaint);
    }

    //builds a star-shaped marker around the given point
    private Path createStarPath(int left, int top) {        
        // cellDrawSize is three quarters of a cell, and integer division happens before the float
        // conversion: cellSize 72 gives 54, while cellSize 66 gives 49 rather than 49.5.
        float cellDrawSize = cellSize * 3 / 4;
        // half is a third of cellDrawSize, so 18 for 54. The origin (left - half, top - half) puts
        // the star's middle near the middle of the cell whose corner was passed. Its horizontal
        // center is origin + cellDrawSize, which is left + 2/3 of cellDrawSize; with cellSize 72
        // that is left + 36, exactly half a cell.
        float half = cellDrawSize / 3;
        Path path = new Path();
        // Points are given in units of cellDrawSize from the origin: (0.5,0.84), (1.5,0.84),
        // (0.68,1.45), (1,0.5), (1.32,1.45). Joining them in this order links every second tip, so
        // the five-pointed star is drawn as one crossing line. The int cast truncates the origin
        // to whole pixels.
        path.moveTo((int)(left - half) + .5f * cellDrawSize, (int)(top - half) + .84f * cellDrawSize);
        path.lineTo((int)(left - half) + 1.5f * cellDrawSize, (int)(top - half) + .84f * cellDrawSize);
        path.lineTo((int)(left - half) + .68f * cellDrawSize, (int)(top - half) + 1.45f * cellDrawSize);
        // Top tip, 0.5 of cellDrawSize below the origin. With the bottom tips at 1.45, the star is
        // 0.95 of cellDrawSize tall, about 51 pixels for cellSize 72.
        path.lineTo((int)(left - half) + 1f * cellDrawSize, (int)(top - half) + .5f * cellDrawSize);
        path.lineTo((int)(left - half) + 1.32f * cellDrawSize, (int)(top - half) + 1.45f * cellDrawSize);
        // Ends on the starting point, so close() adds no extra edge. The path crosses itself and
        // keeps Path's default winding fill type, so a fill covers the inner pentagon as well as
        // the five points.
        path.lineTo((int)(left - half) + .5f * cellDrawSize, (int)(top - half) + .84f * cellDrawSize);
        path.close();
        // A new Path is built on every call; drawCenterTriangles calls this twice per color, once
        // for the fill and once for the outline.
        return path;
    }

    //track lanes
    private void drawTrackLanes(Canvas canvas) {

        //board base
        canvas.drawRect(
        0f, boardTop,
        width, boardBottom, whitePaint);

        //red base
        canvas.drawRect(
        0f + 8f, boardTop + 8f,
        cellSize * 6 - 8f, boardTop + (cellSize * 6) - 8f, redPaint);

        //blue base
        canvas.drawRect(
        (cellSize * 9) + 8f, boardTop + 8f,
        width - 8f, boardTop + (cellSize * 6) - 8f, bluePaint);

        //green base
        canvas.drawRect(
        0f + 8f, (boardTop + (cellSize * 9) + 8f),
        cellSize * 6 - 8f, boardBottom - 8f, greenPaint);

        //yellow base
        canvas.drawRect(
        (cellSize * 9) + 8f, (boardTop + (cellSize * 9) + 8f),
        width - 8f, boardBottom - 8f, yellowPaint);

        //red base outline
        canvas.drawRect(
        0 + 8f, boardTop + 8f,
        cellSize * 6 - 8f, boardTop + (cellSize * 6) - 8f, strokePaint);

        //blue base outline
        canvas.drawRect(
        (cellSize * 9) + 8f, boardTop + 8f,
        width - 8f, boardTop + (cellSize * 6) - 8f, strokePaint);

        //green base outline
        canvas.drawRect(
        0 + 8f, (boardTop + (cellSize * 9) + 8f),
        cellSize * 6 - 8f, boardBottom - 8f, strokePaint);

        //yellow base outline
        canvas.drawRect(
        (cellSize * 9) + 8f, (boardTop + (cellSize * 9) + 8f),
        width - 8f, boardBottom - 8f, strokePaint);

        ///tracks////////////
        for (loopIndex = 0; loopIndex <= 5; loopIndex++) {
            ///horizontal track cells////

            //left upper row
            canvas.drawRect(
            (loopIndex * cellSize), (cellSize * 6) + boardTop,
            (loopIndex * cellSize) + cellSize, boardTop + cellSize * 7, trackPaint);

            //left lower row
            canvas.drawRect(
            (loopIndex * cellSize), (cellSize * 8) + boardTop,
            (loopIndex * cellSize) + cellSize, boardTop + cellSize * 9, trackPaint);

            //right upper row
            canvas.drawRect(
            (cellSize * 9) + (loopIndex * cellSize), (cellSize * 6) + boardTop,
            (cellSize * 10) + (loopIndex * cellSize), boardTop + cellSize * 7, trackPaint);

            //right lower row
            canvas.drawRect(
            (cellSize * 9) + (loopIndex * cellSize), (cellSize * 8) + boardTop,
            (cellSize * 10) + (loopIndex * cellSize), boardTop + cellSize * 9, trackPaint);

            ///outlines///
            //left upper row
            canvas.drawRect(
            (loopIndex * cellSize), (cellSize * 6) + boardTop,
            (loopIndex * cellSize) + cellSize, boardTop + cellSize * 7, strokePaint);

            //left lower row
            canvas.drawRect(
            (loopIndex * cellSize), (cellSize * 8) + boardTop,
            (loopIndex * cellSize) + cellSize, boardTop + cellSize * 9, strokePaint);

            //right upper row
            canvas.drawRect(
            (cellSize * 9) + (loopIndex * cellSize), (cellSize * 6) + boardTop,
            (cellSize * 10) + (loopIndex * cellSize), boardTop + cellSize * 7, strokePaint);

            //right lower row
            canvas.drawRect(
            (cellSize * 9) + (loopIndex * cellSize), (cellSize * 8) + boardTop,
            (cellSize * 10) + (loopIndex * cellSize), boardTop + cellSize * 9, strokePaint);

            ///vertical track cells
            //top left column
            canvas.drawRect(
            (cellSize * 6), ((boardTop) + (loopIndex * cellSize)),
            (cellSize * 7), (boardTop) + (cellSize) + (loopIndex * cellSize), trackPaint);

            //top right column
            canvas.drawRect(
            (cellSize * 8), (boardTop) + (loopIndex * cellSize),
            (cellSize * 9), (boardTop) + (cellSize) + (loopIndex * cellSize), trackPaint);

            //bottom left column
            canvas.drawRect(
            (cellSize * 6), (boardTop) + (cellSize * 9) + (loopIndex * cellSize),
            (cellSize * 7), (boardTop + (cellSize * 10)) + (loopIndex * cellSize), trackPaint);

            //bottom right column
            canvas.drawRect(
            (cellSize * 8), (boardTop) + (cellSize * 9) + (loopIndex * cellSize),
            (cellSize * 9), (boardTop + (cellSize * 10)) + (loopIndex * cellSize), trackPaint);

            ///outlines//////
            //top left column
            canvas.drawRect(
            (cellSize * 6), ((boardTop) + (loopIndex * cellSize)),
            (cellSize * 7), (boardTop) + (cellSize) + (loopIndex * cellSize), strokePaint);

            //top right column
            canvas.drawRect(
            (cellSize * 8), (boardTop) + (loopIndex * cellSize),
            (cellSize * 9), (boardTop) + (cellSize) + (loopIndex * cellSize), strokePaint);

            //bottom left column
            canvas.drawRect(
            (cellSize * 6), (boardTop) + (cellSize * 9) + (loopIndex * cellSize),
            (cellSize * 7), (boardTop + (cellSize * 10)) + (loopIndex * cellSize), strokePaint);

            //bottom right column
            canvas.drawRect(
            (cellSize * 8), (boardTop) + (cellSize * 9) + (loopIndex * cellSize),
            (cellSize * 9), (boardTop + (cellSize * 10)) + (loopIndex * cellSize), strokePaint);

        }

        //start position for red piece
        canvas.drawRect(
        (cellSize * 1), (cellSize * 6) + boardTop,
        (cellSize * 1) + cellSize, boardTop + cellSize * 7, redPaint);

        //start position for blue piece
        canvas.drawRect(
        (cellSize * 8), (cellSize * 1) + boardTop,
        (cellSize * 8) + cellSize, boardTop + cellSize * 2, bluePaint);

        //start position for green piece
        canvas.drawRect(
        (cellSize * 6), (cellSize * 13) + boardTop,
        (cellSize * 6) + cellSize, boardTop + cellSize * 14, greenPaint);

        //start position for yellow piece
        canvas.drawRect(
        (cellSize * 9) + (cellSize * 4), (cellSize * 8) + boardTop,
        (cellSize * 10) + (cellSize * 4), boardTop + cellSize * 9, yellowPaint);

        //red start outline
        canvas.drawRect(
        (cellSize * 1), (cellSize * 6) + boardTop,
        (cellSize * 1) + cellSize, boardTop + cellSize * 7, strokePaint);

        //blue start outline
        canvas.drawRect(
        (cellSize * 8), (cellSize * 1) + boardTop,
        (cellSize * 8) + cellSize, boardTop + cellSize * 2, strokePaint);

        //green start outline
        canvas.drawRect(
        (cellSize * 6), (cellSize * 13) + boardTop,
        (cellSize * 6) + cellSize, boardTop + cellSize * 14, strokePaint);

        //yellow start outline
        canvas.drawRect(
        (cellSize * 9) + (cellSize * 4), (cellSize * 8) + boardTop,
        (cellSize * 10) + (cellSize * 4), boardTop + cellSize * 9, strokePaint);

        ///outer end cells of the middle row and column

        //left end cell
        canvas.drawRect(
        0f, boardTop + (cellSize * 7),
        cellSize, boardTop + (cellSize * 8), trackPaint);

        //bottom end cell
        canvas.drawRect(
        (cellSize * 7), boardTop + (cellSize * 14),
        (cellSize * 8), boardTop + (cellSize * 15), trackPaint);

        //right end cell
        canvas.drawRect(
        (cellSize * 14), boardTop + (cellSize * 7),
        (cellSize * 15), boardTop + (cellSize * 8), trackPaint);

        //top end cell
        canvas.drawRect(
        (cellSize * 7), boardTop,
        (cellSize * 8), boardTop + cellSize, trackPaint);

        ///outlines
        //left end cell
        canvas.drawRect(
        0f, boardTop + (cellSize * 7),
        cellSize, boardTop + (cellSize * 8), strokePaint);

        //bottom end cell
        canvas.drawRect(
        (cellSize * 7), boardTop + (cellSize * 14),
        (cellSize * 8), boardTop + (cellSize * 15), strokePaint);

        //right end cell
        canvas.drawRect(
        (cellSize * 14), boardTop + (cellSize * 7),
        (cellSize * 15), boardTop + (cellSize * 8), strokePaint);

        //top end cell
        canvas.drawRect(
        (cellSize * 7), boardTop,
        (cellSize * 8), boardTop + cellSize, strokePaint);

        ///colored home columns
        for (loopIndex = 0; loopIndex <= 4; loopIndex++) {
            ///left, red
            canvas.drawRect(
            cellSize + (loopIndex * cellSize), (cellSize * 7) + boardTop,
            (cellSize * 2) + (loopIndex * cellSize), boardTop + (cellSize * 8), redPaint);

            ///bottom, green
            canvas.drawRect(
            (cellSize * 7), (boardTop + (cellSize * 9)) + (loopIndex * cellSize),
            (cellSize * 8), (boardTop + (cellSize * 10)) + (loopIndex * cellSize), greenPaint);

            ///right, yellow
            canvas.drawRect(
            (cellSize * 9) + (loopIndex * cellSize), (cellSize * 7) + boardTop,
            (cellSize * 10) + (loopIndex * cellSize), boardTop + (cellSize * 8), yellowPaint);

            ///top, blue
            canvas.drawRect(
            (cellSize * 7), boardTop + (cellSize) + (loopIndex * cellSize),
            (cellSize * 8), boardTop + (cellSize * 2) + (loopIndex * cellSize), bluePaint);

            ///outlines
            //left colored outline
            canvas.drawRect(
            cellSize + (loopIndex * cellSize), (cellSize * 7) + boardTop,
            (cellSize * 2) + (loopIndex * cellSize), boardTop + (cellSize * 8), strokePaint);

            //bottom colored outlines
            canvas.drawRect(
            (cellSize * 7), (boardTop + (cellSize * 9)) + (loopIndex * cellSize),
            (cellSize * 8), (boardTop + (cellSize * 10)) + (loopIndex * cellSize), strokePaint);

            //right colored outline
            canvas.drawRect(
            (cellSize * 9) + (loopIndex * cellSize), (cellSize * 7) + boardTop,
            (cellSize * 10) + (loopIndex * cellSize), boardTop + (cellSize * 8), strokePaint);

            //top colored outlines
            canvas.drawRect(
            (cellSize * 7), boardTop + (cellSize) + (loopIndex * cellSize),
            (cellSize * 8), boardTop + (cellSize * 2) + (loopIndex * cellSize), strokePaint);
        }
    }

    //white circles inside the four home bases
    private void drawSafeDots(Canvas canvas) {
        
        //top left base
        canvas.drawCircle((cellSize * 2f), (boardTop + (cellSize * 2f)),
        (cellSize * 0.60f), whitePaint);

        // Circles sit at cells 2 and 4 inside the gray base, which spans cells 1 to 5, and each
        // has a radius of 0.6 cell. That leaves 0.8 cell between neighboring circles and 0.4 cell
        // to the base edge; with cellSize 72 the radius is 43.2 pixels.
        canvas.drawCircle((cellSize * 4f), (boardTop + (cellSize * 2f)),
        (cellSize * 0.60f), whitePaint);

        // Second row of the top-left base, two cells below the first.
        canvas.drawCircle((cellSize * 2f), (boardTop + (cellSize * 4f)),
        (cellSize * 0.60f), whitePaint);

        canvas.drawCircle((cellSize * 4f), (boardTop + (cellSize * 4f)),
        (cellSize * 0.60f), whitePaint);

        //bottom left base
        canvas.drawCircle((cellSize * 2f), (boardTop + (cellSize * 11f)),
        (cellSize * 0.60f), whitePaint);
        
        // The lower bases repeat the same pattern at rows 11 and 13, inside the base that spans
        // rows 10 to 14.
        canvas.drawCircle((cellSize * 4f), (boardTop + (cellSize * 11f)),
        (cellSize * 0.60f), whitePaint);
        
        canvas.drawCircle((cellSize * 2f), (boardTop + (cellSize * 13f)),
        (cellSize * 0.60f), whitePaint);
        
        canvas.drawCircle((cellSize * 4f), (boardTop + (cellSize * 13f)),
        (cellSize * 0.60f), whitePaint);
        
        //top right base
        canvas.drawCircle((cellSize * 11f), (boardTop + (cellSize * 2f)),
        (cellSize * 0.60f), whitePaint);

        // The right-hand bases use columns 11 and 13, inside the base that spans columns 10 to 14.
        canvas.drawCircle((cellSize * 13f), (boardTop + (cellSize * 2f)),
        (cellSize * 0.60f), whitePaint);

        canvas.drawCircle((cellSize * 11f), (boardTop + (cellSize * 4f)),
        (cellSize * 0.60f), whitePaint);

        canvas.drawCircle((cellSize * 13f), (boardTop + (cellSize * 4f)),
        (cellSize * 0.60f), whitePaint);

        //bottom right base
        canvas.drawCircle((cellSize * 11f), (boardTop + (cellSize * 11f)),
        (cellSize * 0.60f), whitePaint);

        // All sixteen circles use whitePaint with no outline and are drawn after the gray bases,
        // so they stay visible.
        canvas.drawCircle((cellSize * 13f), (boardTop + (cellSize * 11f)),
        (cellSize * 0.60f), whitePaint);
        
        canvas.drawCircle((cellSize * 11f), (boardTop + (cellSize * 13f)),
        (cellSize * 0.60f), whitePaint);
        
        canvas.drawCircle((cellSize * 13f), (boardTop + (cellSize * 13f)),
        (cellSize * 0.60f), whitePaint);
    }

    /**
     * Order matters here. initPaints must run first because every draw method reads the fields and
     * paints it sets, and on the first draw the paints would still be null. drawTrackLanes paints
     * the whole colored corners, then drawHomeBases lays a gray square inside each one, leaving a
     * colored frame; drawing the bases first would let the corners cover them. The circles come
     * last so they sit on top of the gray bases.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        //compute sizes and initialize paints
        initPaints(canvas);

        //track lanes
        drawTrackLanes(canvas);

        //home bases
        drawHomeBases(canvas);

        //center triangles and arrows
        drawCenterTriangles(canvas);

        //circles in the home bases
        drawSafeDots(canvas);
    }
}
