/*
 * Displays and rolls the die for online play, using the same bitmap table, 30 ms animation and
 * listener calls as Dice. A roll starts either from a tap while canMove is set and myPlayer is the
 * current player, which draws a value from DiceRoller and reports it through onValueSelected, or
 * from setValue with a value supplied by the caller, which only animates to it and reports
 * onRollFinished. Both paths set GameState.turnLocked for a six. The listener must be registered
 * first, since roll() and setValue() call it without a check.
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
import android.view.MotionEvent;
import android.view.View;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.BoardPositions;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameState;

/**
 * Dice for online play. It uses the same face layout and 30 ms animation, but a touch rolls only
 * when myPlayer equals currentPlayer, and setValue plays no sound.
 */
public class DiceOnlineGame extends View {
    /**
     * For roll() the calls arrive as onRollStart, then onValueSelected, then onRollFinished once
     * the animation ends; setValue() skips onValueSelected.
     */
    public interface DiceOnlineGameRollListener {
        public void onRollFinished(int value);
        public void onRollStart();
        public void onValueSelected(int value);
    }

    /**
     * Index into faces; result faces sit at value + 16, and onDraw uses it with no range check, so
     * it must stay between 0 and 22.
     */
    private int faceIndex;
    private int value;
    private Rect bounds;
    private Handler handler;
    private Point origin;
    private DiceOnlineGameRollListener listener;
    private Bitmap[] faces;
    private Runnable rollAnimator;
    private final int soundId;
    private final SoundPool soundPool;

    public DiceOnlineGame(Context context, AttributeSet attrs) {
        super(context, attrs);
        faces = new Bitmap[23];
        setupAttributes(attrs);
        listener = null;
        // Starts on faces[20], the face a value of 4 ends on.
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

        // SoundPool.Builder is used from API 21 on; older releases fall back to the constructor
        // with 10 streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(10)
                    .build();
        }else{
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }

        soundId = soundPool.load(context, R.raw.diceroll, 1);
        handler = new Handler();
        // Each tick advances one frame and reposts itself until the index reaches 16, then jumps
        // to value + 16; for a value of 6 that is faces[22].
        rollAnimator = new Runnable() {
            @Override
            public void run() {
                faceIndex++;
                // Frames below 16 are the rolling animation; the result face sits at value + 16
                if (faceIndex < 16) {
                    handler.postDelayed(rollAnimator, 30);
                }else {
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
     * Recomputes the square for the now-current player, shows faces[0] and returns the new bounds.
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
        // Index 1 is the first rolling frame; the first tick shows frame 2, and the fifteenth
        // reaches 16 and swaps in the result, about 450 ms after this call.
        faceIndex = 1;
        // True only for a six; any other value clears it.
        GameState.turnLocked = (value == 6);
        listener.onRollStart();
        // The listener receives the value here, while the die is still animating, before
        // onRollFinished reports it again.
        listener.onValueSelected(value);
        handler.postDelayed(rollAnimator, 30);
        // Plays only with a loaded sound id and soundEnabled on.
        if (soundId != 0 && GameState.soundEnabled) {
            soundPool.play(soundId, 1, 1, 0, 0, 1.5f);
        }
    }
    /**
     * Animates to a caller-supplied value; turnLocked is set the same way as in roll(), but
     * onValueSelected is not called.
     */
    public void setValue(int value) {
        this.value = value;
        faceIndex = 1;
        GameState.turnLocked = (value == 6);
        listener.onRollStart();
        handler.postDelayed(rollAnimator, 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws whichever face faceIndex points at, scaled into bounds.
        canvas.drawBitmap(faces[faceIndex], null, bounds, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Besides canMove, it requires myPlayer to equal currentPlayer. vsComputer is not
        // checked here.
        if (event.getAction() == MotionEvent.ACTION_DOWN && bounds.contains((int)event.getX(), (int)event.getY())
                && GameState.canMove && GameState.myPlayer == GameState.currentPlayer) {
            roll();
            // Cleared after rolling, so further taps are ignored until canMove is set again
            // elsewhere.
            GameState.canMove = false;
            return true;
        } else {
            // Other actions, touches outside the die, or taps when canMove is off or it is not
            // myPlayer's turn are not consumed.
            return false;
        }
    }

    public void setOnClickListener(DiceOnlineGameRollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the sound pool's resources when the view leaves its window.
        soundPool.release();
        super.onDetachedFromWindow();
    }
}
