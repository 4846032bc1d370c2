/*
 * Draws one Ludo token as a custom view and animates it over the board. moveByDice reads the
 * rolled value and then takes one of two paths: a slide from the start spot (moveRunnable), or a
 * chain of one-cell hops in which stepRunnable and finishMoveRunnable repeat until boardPosition
 * reaches targetPosition. resetToStart slides the token back to its start spot with resetRunnable.
 * Every animation is a Runnable re-posted on one Handler, and they share tokenRect (the cell
 * square), drawRect (the taller sprite area), targetRect and the frame counters, from which onDraw
 * paints the fading trail, the spinning ring and the token. showReady must be called with the dice
 * value before a move, because moves only run while selectable is true, and a SelectionListener
 * must be set before the first move.
 */
package app.games.ludo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.BoardPoints;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameState;
import app.games.ludo.listener.SelectionListener;

public class Player extends View {
    /**
     * Drawn beneath the token on every frame in ringRect; ringBitmap, in contrast, is drawn only
     * while selectable and is the one that rotates.
     */
    private Bitmap playerRingBitmap;
    private Bitmap ringBitmap;
    /**
     * Edge of one board cell in pixels, taken from LudoApplication.cellSize; every offset, step
     * and inset below is derived from it.
     */
    private int tokenSize;
    /**
     * The cell-sized square the token sits on; drawRect is the taller sprite area derived from it,
     * and touches are tested against both.
     */
    private Rect tokenRect;
    private Rect ringRect;
    private Rect fadeRect;
    /**
     * Set only by showReady from canMove; while it is false moveByDice does nothing and drawRing
     * skips the spinning ring.
     */
    private boolean selectable;
    private Handler handler;
    private Bitmap[] redFadingBitmaps;
    private String logTag = "PlayerClass";
    private Bitmap redPlayerBitmap;
    /**
     * Read from the player_index attribute: 0 to 4 selects red, 5 to 8 blue, 9 to 12 yellow and
     * anything higher green, and the same ranges pick the bitmaps loaded and drawn.
     */
    private int playerIndex;
    private Bitmap bluePlayerBitmap;
    private Bitmap yellowPlayerBitmap;
    private Bitmap greenPlayerBitmap;
    /**
     * Index along this token's path: 0 is the start spot, and higher values are cells resolved by
     * BoardPoints.getPoint together with playerIndex.
     */
    private int boardPosition = 0;
    /**
     * Position the current move should end on; finishMoveRunnable keeps posting hops until
     * boardPosition reaches it.
     */
    private int targetPosition = 0;
    private Bitmap[] blueFadingBitmaps;
    private Bitmap[] yellowFadingBitmaps;
    private Bitmap[] greenFadingBitmaps;
    /**
     * Reused: it holds the destination cell square during slides but the destination sprite
     * rectangle during hops.
     */
    private Rect targetRect;
    private int diceValue;
    private Rect drawRect;
    private int ticSoundId;
    private int successSoundId;
    private SoundPool soundPool;
    private int blastSoundId;
    /**
     * Edge of the shrunken token when several share a cell, set by placeInStack.
     */
    private int smallSize;

    /**
     * Tick counts for the entry slide and the slide back to start, each tick 30 ms apart, so about
     * 300 ms and 540 ms.
     */
    int enterFrames = 10;
    int exitFrames = 18;

    /**
     * Ticks left in the running slide; moveRunnable and resetRunnable count it down and snap onto
     * targetRect when it reaches zero.
     */
    int moveFrames;

    /**
     * Total pixel offset of the slide; each tick moves tokenRect by this divided by the slide's
     * frame count.
     */
    int deltaX;
    int deltaY;
    int deltaRight;
    int deltaBottom;

    private Point boardPoint;
    /**
     * Direction flags of the current hop, chosen once on its first frame; an x flag and a y flag
     * can both be set, which gives a diagonal hop.
     */
    private boolean movingRight;
    private boolean movingDown;
    private boolean movingLeft;
    private boolean movingUp;
    /**
     * Angle of the selection ring in degrees, advanced by 10 on every draw while selectable.
     */
    int rotationAngle;
    /**
     * Frame counter of the current hop: 0 between hops and 1 to 8 while a hop is drawn.
     */
    int animStep;
    /**
     * Set by placeInStack so drawRing sizes the ring from smallSize; blinkRunnable clears it
     * again.
     */
    private boolean useSmallSize;

    private SelectionListener listener;
    /**
     * Pixels the sprite grows or shrinks per side on each hop frame.
     */
    private int insetPadding = 0;

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the bitmap loading below, because playerIndex decides which colour set
        // is decoded.
        setupAttributes(attrs);
        listener = null;
        tokenSize = LudoApplication.getInstance().cellSize;
        this.ringBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ring);
        this.playerRingBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.player_ring);

        // Only this colour's token and fading bitmaps are decoded and the other colours' fields
        // stay null; drawFading and drawPlayer test the same index ranges, so they only touch the
        // set loaded here.
        if (playerIndex < 5) {
            this.redPlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_player);

            // Seven frames, which drawFading indexes as animStep - 2 for hop frames 2 to 8.
            redFadingBitmaps = new Bitmap[7];
            redFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_00);
            redFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_01);
            redFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_02);
            redFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_03);
            redFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_04);
            redFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_05);
            redFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.red_fading_06);

        } else if (playerIndex < 9) {


            blueFadingBitmaps = new Bitmap[7];
            blueFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_00);
            blueFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_01);
            blueFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_02);
            blueFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_03);
            blueFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_04);
            blueFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_05);
            blueFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_fading_06);
            this.bluePlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.blue_player);

        } else if (playerIndex < 13) {

            yellowFadingBitmaps = new Bitmap[7];
            yellowFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_00);
            yellowFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_01);
            yellowFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_02);
            yellowFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_03);
            yellowFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_04);
            yellowFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_05);
            yellowFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_fading_06);
            this.yellowPlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.yellow_player);

        } else {
            greenFadingBitmaps = new Bitmap[7];
            greenFadingBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_00);
            greenFadingBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_01);
            greenFadingBitmaps[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_02);
            greenFadingBitmaps[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_03);
            greenFadingBitmaps[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_04);
            greenFadingBitmaps[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_05);
            greenFadingBitmaps[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_fading_06);
            this.greenPlayerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.green_player);


        }

        // For example a 96 px cell gives 8 px, so over the four rising frames of a hop the sprite
        // grows 32 px on each side.
        insetPadding = tokenSize / 12;

        // Position 0 is the start spot, the same one resetToStart returns the token to.
        boardPoint = BoardPoints.getPoint(boardPosition, playerIndex);
        tokenRect = new Rect(boardPoint.x, boardPoint.y, boardPoint.x + tokenSize, boardPoint.y + tokenSize);

        // A sound id of 0 is treated as not loaded. Sounds only play when GameState.soundEnabled is
        // set.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // If a load throws, the ids not yet assigned keep their default 0, and their sounds are
        // then skipped.
        try {
            ticSoundId = soundPool.load(context, R.raw.tic_1, 2);
            successSoundId = soundPool.load(context, R.raw.success_1, 1);
            blastSoundId = soundPool.load(context, R.raw.blast, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ringRect = new Rect();
        targetRect = new Rect();
        drawRect = new Rect();
        fadeRect = new Rect();
        handler = new Handler();
        // The sprite is one and a half cells tall: it covers the top three quarters of the cell
        // and reaches three quarters of a cell above it. With a 96 px cell and tokenRect top 100,
        // drawRect spans 28 to 172.
        drawRect.set(tokenRect.left, tokenRect.top - tokenSize * 3 / 4, tokenRect.right, tokenRect.bottom - tokenSize / 4);
    }

    private void drawRing(Canvas canvas) {
        // ringRect keeps drawRect's width and runs from drawRect.top plus three quarters of a size
        // down to drawRect.bottom plus a quarter; at rest with a 96 px cell it equals tokenRect,
        // 100 to 196. It is recomputed on every draw, selectable or not, because drawPlayer paints
        // player_ring into it.
        ringRect.set(drawRect.left, drawRect.bottom - drawRect.height() + 3 * (useSmallSize ? smallSize : tokenSize) / 4, drawRect.left + drawRect.width(), drawRect.bottom + (useSmallSize ? smallSize : tokenSize) / 4);
        if (selectable) {
            rotationAngle += 10;
            // Wraps only after passing 360, so 360 is still drawn and the next draw restarts at 0.
            if (rotationAngle > 360) {
                rotationAngle = 0;
            }
            canvas.save();
            // Pivot lies half a cell right of the ring's left edge and half a cell below the
            // cell's top, which is the cell centre for a full-size token.
            canvas.rotate(rotationAngle, ringRect.left + tokenSize / 2, tokenRect.top + tokenSize / 2);
            canvas.drawBitmap(ringBitmap, null, ringRect, null);
            canvas.restore();
        }
    }

    private void drawFading(Canvas canvas) {
        if (playerIndex < 5) {
            // animStep 2 to 8 selects fading frames 0 to 6, drawn in fadeRect (the cell being
            // left); frame 1 and the idle value 0 draw nothing.
            if (animStep > 1) {
                canvas.drawBitmap(redFadingBitmaps[animStep - 2], null, fadeRect, null);
            }
        } else if (playerIndex < 9) {
            if (animStep > 1) {
                canvas.drawBitmap(blueFadingBitmaps[animStep - 2], null, fadeRect, null);
            }
        } else if (playerIndex < 13) {
            if (animStep > 1) {
                canvas.drawBitmap(yellowFadingBitmaps[animStep - 2], null, fadeRect, null);
            }
        } else {
            if (animStep > 1) {
                canvas.drawBitmap(greenFadingBitmaps[animStep - 2], null, fadeRect, null);
            }
        }
    }

    private void drawPlayer(Canvas canvas) {
        // player_ring goes under the token in the ringRect that drawRing has just set, then the
        // token bitmap fills drawRect.
        if (playerIndex < 5) {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(redPlayerBitmap, null, drawRect, null);
        } else if (playerIndex < 9) {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(bluePlayerBitmap, null, drawRect, null);
        } else if (playerIndex < 13) {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(yellowPlayerBitmap, null, drawRect, null);
        } else {
            canvas.drawBitmap(playerRingBitmap, null, ringRect, null);
            canvas.drawBitmap(greenPlayerBitmap, null, drawRect, null);
        }
    }

    /**
     * Called to apply shortcut through movement.
     * <p>
     * If positions are reached a shortcut point then we add some value to the position to move
     * this player faster
     */
    private void applyShortcut() {
        // Player 1's path runs straight up to 57 without wrapping. For the others, a target of 55
        // reached while on 52 becomes 3, and the remaining hops go on from 0: from 50 with a 5 the
        // hops are 51, 52, 1, 2, 3.
        if ((GameState.currentPlayer != 1) && boardPosition == 52) {
            // end of the common path reached: wrap the position back to 0
            // and move the target back by the same 52 fields

            targetPosition -= 52;
            boardPosition = 0;
        }

        // Players 2 to 4 jump from 12, 25 or 38 to 52, and stepRunnable's increment then lands on
        // 53. moveByDice adds 39, 26 or 13 to the target, and the +1 here completes the 40, 27 or
        // 14 cells skipped. For example, player 2 on 10 rolling 5 gets target 54, passes 11 and
        // 12, jumps with target 55, then hops to 53, 54 and 55: five hops for five pips.
        switch (GameState.currentPlayer) {
            case 1:
                break;
            case 2:
                if (boardPosition == 12) {
                    boardPosition += 40;
                    targetPosition++;
                }
                break;
            case 3:
                if (boardPosition == 25) {
                    boardPosition += 27;
                    targetPosition++;
                }
                break;
            case 4:
                if (boardPosition == 38) {
                    boardPosition += 14;
                    targetPosition++;
                }
                break;
        }
    }

    /**
     * Called to check if a player can move by given dice value
     *
     * @param value face value of the dice
     * @return true if we can move, else false
     */
    private boolean canMove(int value) {
        // On the start spot only a value listed in GameState.startValues lets the token enter.
        if (boardPosition == 0) {
            for (int startValue : GameState.startValues) {
                if (value == startValue) {
                    return true;
                }
            }
        } else {
            // A sum below 52 is always allowed; beyond that player 1 may reach at most 57 and the
            // others 58, so a non-first token on 55 rolling 4 (59) cannot move.
            if ((boardPosition + value) < 52) {
                return true;
            } else {
                if (GameState.currentPlayer == 1) {
                    if ((boardPosition + value) <= 57) {
                        return true;
                    }
                } else {
                    if ((boardPosition + value) <= 58) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Player, 0, 0);
        try {
            // Attribute 1 of R.styleable.Player holds the index. A missing value gives 0, which is
            // red.
            playerIndex = a.getInt(R.styleable.Player_player_index, 0);
        } finally {
            // The TypedArray must be recycled after use, and finally does so even if reading the
            // attribute fails.
            a.recycle();
        }
    }

    public void resetToStart() {
        boardPosition = 0;
        targetPosition = 0;

        // GameState.removePiece runs at once, before any animation frame, when boardPosition
        // becomes 0.
        GameState.removePiece(playerIndex);

        boardPoint = BoardPoints.getPoint(boardPosition, playerIndex);

        targetRect.set(boardPoint.x, boardPoint.y, boardPoint.x + tokenSize, boardPoint.y + tokenSize);

        Log.d(logTag, "onClick: rect " + tokenRect + "  temp rect = " + targetRect);

        // resetRunnable moves tokenRect by deltaX / exitFrames per tick and snaps onto targetRect
        // at the last tick.
        moveFrames = exitFrames;
        deltaX = targetRect.left - tokenRect.left;
        deltaY = targetRect.top - tokenRect.top;
        deltaRight = targetRect.right - tokenRect.right;
        deltaBottom = targetRect.bottom - tokenRect.bottom;

        Log.d(logTag, "onClick: delta 472(" + deltaX + ", " + deltaY + " - " + deltaRight + ", " + deltaBottom + ")");
        handler.postDelayed(resetRunnable, 30);
        // Played once, when the slide back starts.
        if (blastSoundId != 0 && GameState.soundEnabled) {
            soundPool.play(blastSoundId, 1, 1, 0, 0, 1);
        }
    }

    public void moveByDice() {
        // The rolled value is read from LudoApplication.diceValue, and 0 means no roll is
        // available, so nothing happens.
        if (LudoApplication.getInstance().diceValue != 0) {
            diceValue = LudoApplication.getInstance().diceValue;
            // selectable comes from an earlier showReady call; canMove is checked again with the
            // value read here.
            if (selectable && canMove(diceValue)) {
                if (boardPosition == 0) {

                    // Player n starts at 13n - 13 and is pre-incremented to 13n - 12 before the
                    // lookup, so boardPosition equals targetPosition and no hops follow the slide;
                    // player 3, for instance, enters on 27.
                    boardPosition = (13 * GameState.currentPlayer - 13);
                    targetPosition = (13 * GameState.currentPlayer - 12);

                    boardPoint = BoardPoints.getPoint(++boardPosition, playerIndex);

                    targetRect.set(boardPoint.x, boardPoint.y, boardPoint.x + tokenSize, boardPoint.y + tokenSize);

                    Log.d(logTag, "onClick: rect " + tokenRect + "  temp rect = " + targetRect);

                    // With ten ticks, integer division leaves a remainder that moveRunnable's
                    // final snap absorbs: a deltaX of 95 moves 9 px on each of nine ticks and 14
                    // px on the last.
                    moveFrames = enterFrames;
                    deltaX = targetRect.left - tokenRect.left;
                    deltaY = targetRect.top - tokenRect.top;
                    deltaRight = targetRect.right - tokenRect.right;
                    deltaBottom = targetRect.bottom - tokenRect.bottom;

                    Log.d(logTag, "onClick: delta 332 (" + deltaX + ", " + deltaY + " - " + deltaRight + ", " + deltaBottom + ")");
                    handler.postDelayed(moveRunnable, 30);

                    if (successSoundId != 0 && GameState.soundEnabled) {
                        soundPool.play(successSoundId, 0.75f, 0.75f, 0, 0, 1);
                    }

                } else {
                    // Targets are raw path positions; player 1 needs only the plain sum, so 20
                    // with a 4 gives 24.
                    switch (GameState.currentPlayer) {
                        case 1:
                            targetPosition = boardPosition + diceValue;
                            break;
                        case 2:
                            if (boardPosition <= 13) {
                                if ( (boardPosition+diceValue) > 13) {     // this move passes the shortcut
                                    // point, so the target is shifted
                                    // by the fields applyShortcut() skips
                                    targetPosition = 39 + boardPosition + diceValue;
                                } else {
                                    targetPosition = boardPosition + diceValue;
                                }
                            } else {
                                targetPosition = boardPosition + diceValue;
                            }
                            break;
                        case 3:
                            if (boardPosition <= 26) {
                                if ((boardPosition+diceValue) > 26) {       // this move passes the shortcut
                                    // point, so the target is shifted
                                    // by the fields applyShortcut() skips
                                    targetPosition = 26 + boardPosition + diceValue;
                                } else {
                                    targetPosition = boardPosition + diceValue;
                                }
                            } else {
                                targetPosition = boardPosition + diceValue;
                            }
                            break;
                        case 4:
                            if (boardPosition <= 39) {
                                if ( (boardPosition+diceValue) > 39) {       // this move passes the shortcut
                                    // point, so the target is shifted
                                    // by the fields applyShortcut() skips
                                    targetPosition = 13 + boardPosition + diceValue;
                                } else {
                                    targetPosition = boardPosition + diceValue;
                                }
                            } else {
                                targetPosition = boardPosition + diceValue;
                            }
                            break;
                    }
                    // Hops start 18 ms later; removeFromGroup runs before then, with the starting
                    // position, because boardPosition is still unchanged.
                    handler.postDelayed(stepRunnable, 18);
                    GameState.removeFromGroup(playerIndex, boardPosition);
                }
                // Raised elevation keeps the moving token above the other tokens until the move
                // ends and DiceRoller.elevationFor sets the final value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setElevation(2.1f);
                }
                // listener is used without a null check, so setOnClickListener must be called
                // before any move.
                listener.onReset();
                listener.onItemSelected(playerIndex);
            }
        }
    }

    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            moveFrames--;
            if (moveFrames == 0) {
                // Final tick snaps exactly onto the destination and records the piece in GameState
                // at boardPosition.
                tokenRect.set(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
                drawRect.set(tokenRect.left, tokenRect.top - tokenSize * 3 / 4, tokenRect.right, tokenRect.bottom - tokenSize / 4);
                invalidate();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setElevation(DiceRoller.elevationFor(targetPosition));
                }

                GameState.movePiece(playerIndex, boardPosition);
            } else {
                // Width and height are rebuilt from tokenSize on each tick, so a token shrunk by
                // placeInStack regains full size during the slide.
                tokenRect.set(
                        tokenRect.left + deltaX / enterFrames,
                        tokenRect.top + deltaY / enterFrames,
                        tokenRect.left + deltaX / enterFrames + tokenSize,
                        tokenRect.top + deltaY / enterFrames + tokenSize);
                drawRect.set(tokenRect.left, tokenRect.top - tokenSize * 3 / 4, tokenRect.right, tokenRect.bottom - tokenSize / 4);
                invalidate();
                handler.postDelayed(moveRunnable, 30);
            }

        }
    };

    // animates a single board step as a hop over 8 frames
    Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked at the start of the call that follows the eighth drawn frame. Snapping to
            // targetRect removes drift: a 100 px cell moves 12 px per frame, only 96 px in eight
            // frames.
            if (animStep == 8) {
                drawRect.set(targetRect);
                animStep = 0;
                handler.postDelayed(finishMoveRunnable, 18);
            } else {
                // First frame of a hop: the shortcut is applied before the increment so a jump
                // lands one past 52, and fadeRect keeps the old cell for the fading trail.
                if (animStep == 0) {
                    // apply shortcut if possible
                    applyShortcut();
                    // reset the step directions
                    movingUp = false;
                    movingLeft = false;
                    movingDown = false;
                    movingRight = false;

                    boardPosition++;
                    boardPoint = BoardPoints.getPoint(boardPosition, playerIndex);

                    fadeRect.set(tokenRect);
                    tokenRect.set(boardPoint.x, boardPoint.y, boardPoint.x + tokenSize, boardPoint.y + tokenSize);
                    // Here targetRect is the new cell's sprite rectangle; comparing it with
                    // drawRect picks the directions, and an axis with equal coordinates gets no
                    // flag.
                    targetRect.set(tokenRect.left, tokenRect.top - tokenSize * 3 / 4, tokenRect.right, tokenRect.bottom - tokenSize / 4);

                    if (drawRect.left > targetRect.left) {
                        movingLeft = true;
                    }
                    if (drawRect.top > targetRect.top) {
                        movingUp = true;
                    }
                    if (drawRect.left < targetRect.left) {
                        movingRight = true;
                    }
                    if (drawRect.top < targetRect.top) {
                        movingDown = true;
                    }
                }
                animStep++;
                if (movingRight) {
                    // Each frame moves tokenSize / 8, so eight frames cover about one cell.
                    drawRect.set(drawRect.left + tokenSize / 8, drawRect.top, drawRect.right + tokenSize / 8, drawRect.bottom);
                } else if (movingLeft) {
                    drawRect.set(drawRect.left - tokenSize / 8, drawRect.top, drawRect.right - tokenSize / 8, drawRect.bottom);
                }

                if (movingDown) {
                    drawRect.set(drawRect.left, drawRect.top + tokenSize / 8, drawRect.right, drawRect.bottom + tokenSize / 8);
                } else if (movingUp) {
                    drawRect.set(drawRect.left, drawRect.top - tokenSize / 8, drawRect.right, drawRect.bottom - tokenSize / 8);
                }
                // Frames 1 to 4 grow the sprite by insetPadding per side and lift it by
                // insetPadding; frames 5 to 8 undo both, so the hop ends at the original size.
                if (animStep <= 4) {
                    drawRect.inset(-insetPadding, -insetPadding);
                    drawRect.offset(0, -insetPadding);
                } else {
                    drawRect.inset(insetPadding, insetPadding);
                    drawRect.offset(0, insetPadding);
                }
                invalidate();
                // Eight frames 18 ms apart make one hop last about 144 ms, plus the pause before
                // finishMoveRunnable.
                handler.postDelayed(stepRunnable, 18);
            }
        }
    };

    private Runnable finishMoveRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // If hops remain, another stepRunnable is posted; otherwise the move ends by setting
            // elevation and recording the final position in GameState. The tic sound plays after
            // every hop either way.
            if (boardPosition < targetPosition) {
                handler.postDelayed(stepRunnable, 18);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    setElevation(DiceRoller.elevationFor(targetPosition));
                }
                GameState.movePiece(playerIndex, boardPosition);
            }
            if (ticSoundId != 0 && GameState.soundEnabled) {
                soundPool.play(ticSoundId, 1, 1, 0, 0, 1);
            }
        }
    };

    private Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-posts itself every 30 ms until hideReady or detachment removes it; each
            // invalidate makes drawRing turn the ring another 10 degrees at full cell size.
            useSmallSize = false;
            invalidate();
            handler.postDelayed(blinkRunnable, 30);
        }
    };

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Mirrors moveRunnable but divides by exitFrames and makes no GameState or elevation
            // update at the end.
            moveFrames--;
            if (moveFrames == 0) {
                tokenRect.set(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
                drawRect.set(tokenRect.left, tokenRect.top - tokenSize * 3 / 4, tokenRect.right, tokenRect.bottom - tokenSize / 4);
                invalidate();
            } else {
                tokenRect.set(
                        tokenRect.left + deltaX / exitFrames,
                        tokenRect.top + deltaY / exitFrames,
                        tokenRect.left + deltaX / exitFrames + tokenSize,
                        tokenRect.top + deltaY / exitFrames + tokenSize);
                drawRect.set(tokenRect.left, tokenRect.top - tokenSize * 3 / 4, tokenRect.right, tokenRect.bottom - tokenSize / 4);
                invalidate();
                handler.postDelayed(resetRunnable, 30);
            }
        }
    };

    public boolean showReady(int value) {
        // The result is stored, for moveByDice and drawRing, and also returned to the caller.
        selectable = canMove(value);

        if (selectable) {
            handler.postDelayed(blinkRunnable, 30);
            // A token shrunk by placeInStack is restored to full size, centred vertically on its
            // small square: tokenSize 96, smallSize 48 and top 100 give 76 to 172.
            if (tokenRect.right - tokenRect.left < tokenSize) {
                tokenRect.set(boardPoint.x, tokenRect.top + smallSize / 2 - tokenSize / 2, boardPoint.x + tokenSize, tokenRect.top + smallSize / 2 + tokenSize / 2);
                Log.d(logTag, "showReady: player no : " + playerIndex + "   Rect :: " + tokenRect);
                drawRect.set(tokenRect.left, tokenRect.top - tokenSize * 3 / 4, tokenRect.right, tokenRect.bottom - tokenSize / 4);
            }
        }
        return selectable;
    }

    public void hideReady() {
        // Only a selectable token has blinkRunnable pending, so nothing happens otherwise; the
        // invalidate repaints the token without the ring.
        if (selectable) {
            selectable = false;
            handler.removeCallbacks(blinkRunnable);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: the fading trail at the bottom, then the spinning ring (which also sets
        // ringRect), then player_ring and the token on top.
        super.onDraw(canvas);
        drawFading(canvas);
        drawRing(canvas);
        drawPlayer(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Either rectangle counts, so a tap on the part of the sprite above the cell also
            // hits.
            if (tokenRect.contains((int) event.getX(), (int) event.getY())
                    || drawRect.contains((int) event.getX(), (int) event.getY())) {
                // While a roll is pending or against the computer, only a touch for the player in
                // myPlayer moves the piece.
                if (GameState.rollPending || GameState.vsComputer) {
                    if (GameState.currentPlayer == GameState.myPlayer) {
                        moveByDice();
                    }
                } else {
                    moveByDice();
                }
                // Consumes the touch even when no move happened; touches outside return false so
                // other views can handle them.
                return true;
            }
        }
        return false;
    }

    public void setOnClickListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Passing null removes every pending Runnable, which stops any slide, hop or blink before
        // the SoundPool is released.
        handler.removeCallbacksAndMessages(null);
        soundPool.release();
        super.onDetachedFromWindow();
    }

    public void placeInStack(int index, int count) {
        useSmallSize = true;
        // count must be at least 1, since 0 throws ArithmeticException. With tokenSize 96, count 3
        // and index 1, smallSize is 32 and the square spans x + 32 to x + 64 and y + 32 to y + 64,
        // vertically centred in the cell.
        smallSize = tokenSize / count;
        tokenRect.set(
                boardPoint.x + index * smallSize,
                boardPoint.y + tokenSize / 2 - smallSize / 2,
                boardPoint.x + index * smallSize + smallSize,
                boardPoint.y + tokenSize / 2 + smallSize / 2);
        // Same sprite proportions as at full size, scaled to smallSize.
        drawRect.set(tokenRect.left, tokenRect.top - smallSize * 3 / 4, tokenRect.right, tokenRect.bottom - smallSize / 4);
        invalidate();
    }
}
