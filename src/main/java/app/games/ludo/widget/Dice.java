/*
 * Shows a die in the current player's corner square, rolls it when tapped, and plays a short face
 * animation before showing the result. roll() draws a value from DiceRoller, while setValue()
 * takes one from its caller. Both set GameState.turnLocked when the value is 6, tell the listener
 * the roll has started, and post rollAnimator, which steps faceIndex every 30 ms and finally calls
 * onRollFinished. The listener must be set with setOnClickListener before either method runs,
 * since both call it directly. Touch handling reads and writes shared GameState flags to decide
 * whether a tap may roll.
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
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.BoardPositions;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameState;

public class Dice extends View {
    /**
     * Index into faces: 1 to 15 are rolling frames, 0 is what resetBounds shows, and the result
     * face is value + 16, so values 1 to 6 land on 17 to 22.
     */
    private int faceIndex;
    /**
     * Last rolled or supplied value; rollAnimator reads it when the animation ends.
     */
    private int value;
    /**
     * Square of side diceSize at origin, used both for drawing and for hit-testing touches.
     */
    private Rect bounds;
    private Handler handler;
    private Point origin;
    private DiceRollListener listener;
    private Bitmap[] faces;
    private Runnable rollAnimator;
    private final int soundId;
    private final SoundPool soundPool;

    public interface DiceRollListener {
        public void onRollFinished(int value);
        public void onRollStart();
        public void onValueSelected(int value);
    }

    public Dice(Context context, AttributeSet attrs) {
        super(context, attrs);
        faces = new Bitmap[23];
        setupAttributes(attrs);
        listener = null;
        // Starts on faces[20], the face a value of 4 ends on (4 + 16).
        faceIndex = 20;
        faces[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.four);
        faces[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d10);
        faces[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d11);
        faces[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d12);
        faces[4] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d13);
        faces[5] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d14);
        faces[6] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d15);
        faces[7] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d16);
        faces[8] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d01);
        faces[9] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d02);
        faces[10] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d03);
        faces[11] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d04);
        faces[12] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d05);
        faces[13] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d06);
        faces[14] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d07);
        faces[15] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d08);
        faces[16] = BitmapFactory.decodeResource(context.getResources(), R.drawable.d09);
        faces[17] = BitmapFactory.decodeResource(context.getResources(), R.drawable.one);
        faces[18] = BitmapFactory.decodeResource(context.getResources(), R.drawable.two);
        faces[19] = BitmapFactory.decodeResource(context.getResources(), R.drawable.three);
        faces[20] = BitmapFactory.decodeResource(context.getResources(), R.drawable.four);
        faces[21] = BitmapFactory.decodeResource(context.getResources(), R.drawable.five);
        faces[22] = BitmapFactory.decodeResource(context.getResources(), R.drawable.six);
        origin = BoardPositions.getAltCornerPoint(GameState.currentPlayer);
        bounds = new Rect(origin.x, origin.y, origin.x + LudoApplication.getInstance().diceSize, origin.y + LudoApplication.getInstance().diceSize);
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, R.raw.diceroll, 1);
        // Created without a looper argument, so rollAnimator runs on the constructing thread.
        handler = new Handler();
        rollAnimator = new Runnable() {
            @Override
            public void run() {
                // Example: roll() sets 1, so the ticks give 2 through 15 and the fifteenth tick
                // reaches 16 and switches to the result, about 15 × 30 = 450 ms in all; index 16
                // itself is never drawn on this path.
                faceIndex++;
                // Frames below 16 are the rolling animation; the result face sits at value + 16
                if (faceIndex < 16) {
                    handler.postDelayed(rollAnimator, 30);
                }else {
                    // A value of 3 gives index 19.
                    faceIndex = value + 16;
                    if (listener != null) listener.onRollFinished(value);
                }
                invalidate();
            }
        };
    }

    private void setupAttributes(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.Dice, 0, 0);
        a.recycle();
    }

    /**
     * Recomputes origin and bounds for whichever player is now current, shows faces[0] and returns
     * the new square to the caller.
     */
    public Rect resetBounds() {
        origin = BoardPositions.getAltCornerPoint(GameState.currentPlayer);
        bounds = new Rect(origin.x, origin.y, origin.x + LudoApplication.getInstance().diceSize, origin.y + LudoApplication.getInstance().diceSize);
        faceIndex = 0;
        invalidate();
        return bounds;
    }

    public void roll() {
        value = DiceRoller.roll();
        faceIndex = 1;
        // True only for a six; any other value clears it.
        GameState.turnLocked = (value == 6);
        listener.onRollStart();
        // Called before the animation is posted, so the listener learns the value about 450 ms
        // before onRollFinished.
        listener.onValueSelected(value);
        handler.postDelayed(rollAnimator, 30);
        // Sound plays only when load gave a nonzero id and soundEnabled is on, at 1.5 times normal
        // rate.
        if (soundId != 0 && GameState.soundEnabled) {
            soundPool.play(soundId, 1, 1, 0, 0, 1.5f);
        }
    }
    /**
     * Unlike roll(), this does not call onValueSelected; the listener hears the value only through
     * onRollFinished.
     */
    public void setValue(int value) {
        this.value = value;
        faceIndex = 1;
        GameState.turnLocked = (value == 6);
        listener.onRollStart();
        handler.postDelayed(rollAnimator, 30);
        if (soundId != 0 && GameState.soundEnabled) {
            soundPool.play(soundId, 1, 1, 0, 0, 1.5f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Indexes of 23 and above are skipped rather than drawn.
        if (faceIndex < 23) canvas.drawBitmap(faces[faceIndex], null, bounds, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press that lands inside bounds while canMove is set is handled; anything else
        // returns false and is not consumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN && bounds.contains((int)event.getX(), (int)event.getY()) && GameState.canMove) {
            // Rolls when no roll is pending and not against the computer, or when currentPlayer equals
            // myPlayer.
            if (!GameState.rollPending && !GameState.vsComputer) {
                roll();
                // Cleared right after rolling, so a second tap cannot roll until other code sets
                // canMove again.
                GameState.canMove = false;
            } else if (GameState.currentPlayer == GameState.myPlayer) {
                roll();
                GameState.canMove = false;
            }
            // Returns true even when neither branch rolls, so any accepted press inside the die is
            // consumed.
            return true;
        } else {
            return false;
        }
    }

    public void setOnClickListener(DiceRollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the sound pool's resources when the view leaves its window.
        soundPool.release();
        super.onDetachedFromWindow();
    }
}
