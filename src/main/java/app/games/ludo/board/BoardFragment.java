/*
 * Runs a four-colour board game on one screen: sixteen int fields hold token squares (0 yard, 1–52
 * shared track, 101–106 up to 401–406 each colour's home column and centre), and the drawing
 * methods turn them into layout margins using the sizes setupLayout stores in GameCounters. A tap
 * or a computer choice goes through clickListener to submitMove, which stores it in gameState,
 * writes it to Firebase when online, and replays it through handleMove into runDice or
 * handleTokenClick. Each move then steps along in diceRollTask and settles stacks or captures in
 * selectToken. After that, cleanupTask calls rollDice for the next seat, while onPause saves the
 * squares to GameDatabase and restoreGame reads them back.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.db.GameDatabase;
import app.games.ludo.game.Analytics;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameCounters;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.model.GameItem;
import app.games.ludo.model.GameSnapshot;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.CircularImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Random;

// Board screen: moves tokens along the board, lays them out on their squares and restores a saved game.
public class BoardFragment extends Fragment {

    // --- Board layout -----------------------------------------------------
    private View rootView;
    /**
     * Starts at 0 for each new fragment, so the first move this device writes goes under key "1",
     * the next under "2".
     */
    private int moveNumber;
    /**
     * Board side in pixels, from the display width or the width stored in GamePrefs; the board is
     * square, so this is also its height, and setupLayout copies it into GameCounters.maxPlayers
     * for the centre-square formulas.
     */
    private int boardWidth;
    /**
     * Pixel size of one of the 15 cells across the board; tokens, arrows, labels and the dice are
     * all sized in multiples of it.
     */
    private int cellSize;
    /**
     * Pixels from the top of the layout to the board's top edge; every top margin on the board
     * adds it.
     */
    private int boardTop;
    /**
     * Usable screen height, read only to centre the board vertically.
     */
    private int screenHeight;
    private int randomValue;

    // --- Game / lobby state ----------------------------------------------
    private int gameId;
    /**
     * Seats in play, from the numberOfPlayer extra: 2 shows red and blue, 3 adds green, 4 adds
     * yellow, and rollDice skips the seats that are left out.
     */
    private int playerCount;
    /**
     * Turn counter read modulo 4: 1 is red, 2 green, 3 blue and 0 yellow. For example 6 means
     * green and 8 means yellow. rollDice and runDice move it forward; checkWinner and
     * onPieceClicked set it back.
     */
    private int currentPlayer;
    /**
     * This device's seat, compared with currentPlayer % 4 to decide whose taps count, which seats
     * the computer plays and which moves read from the database are replayed.
     */
    private int myPlayerIndex;
    /**
     * Set by rollDice when the seat about to roll is this device's; clickListener refuses taps
     * while it is false unless autoMove or isAutoTurn is set.
     */
    private boolean isMyTurn;
    /**
     * True for the public_room and matchFriend modes, the two that listen on a Firebase node; it
     * makes submitMove write every move and turns the back button into a leave message.
     */
    private boolean isOnline;
    /**
     * From the vsComp extra: every seat other than myPlayerIndex rolls and picks its token by
     * itself, and clickListener lets those automatic clicks through.
     */
    private boolean autoMove;
    /**
     * Set for the multiplayer mode so clickListener accepts any tap whatever seat is to play.
     */
    private boolean isAutoTurn;
    private boolean host;
    private int gameStatus;
    /**
     * A value of 0 makes bindPlayerViews label all four seats Friend 1 to Friend 4 in offline
     * play.
     */
    private int playerMode;
    /**
     * Stake from the coin extra; showPlayerLeftDialog credits it only when it is above 0.
     */
    private int coinAmount;
    /**
     * Label text for online games; player1Name and player3Name come from the intent and are saved
     * with a public room in onPause.
     */
    private String player1Name;
    private String player2Name;
    private String player3Name;
    private String player4Name;
    private String friendName;
    /**
     * Holds the p3_android_id extra; it is the file name for the right avatar's download and is
     * saved with a public room.
     */
    private String player3AndroidId;
    private String roomId;
    private String matchKey;
    /**
     * Copied from a saved game in restoreGame; a colour whose flag is false keeps the yard
     * positions showPlayers gave it.
     */
    private boolean isPlayer1Open;
    private boolean isPlayer2Open;
    private boolean isPlayer3Open;
    private boolean isPlayer4Open;
    /**
     * Set once this side sends its own leave; from then on handleMove ignores every move and a
     * playerOut entry no longer opens the left dialog.
     */
    private boolean hasJoined;
    /**
     * Set by checkWinner when a colour has all four tokens in the centre; onPause then skips
     * saving.
     */
    private boolean finished;
    /**
     * Chooses between navigateHome and finishing the activity in exitGame.
     */
    private boolean finishToLobby;
    /**
     * Holds the p1_android_id extra; bindPlayerViews uses it as the file name for the top avatar
     * and onPause stores it as p1AndroidId.
     */
    private String lastMoveText;
    /**
     * The matchType extra, handled as public_room, matchFriend or multiplayer; it stays null when
     * the extra is absent, and the later checks test for null before equals.
     */
    private String roomType;
    /**
     * Which rolls let a token leave the yard: "both" for 1 or 6, "1" or "6"; taken from the
     * startOn extra or the GamePrefs game mode, and saved with the game.
     */
    private String diceSetting;
    /**
     * Which colours are on the board, set from playerCount in setupPlayers and saved with the
     * game.
     */
    private boolean firstPlayerEnabled, greenReady, blueReady, fourthPlayerEnabled;

    /**
     * Node holding this game's moves under game_public or game_friend; it stays null in offline
     * modes, which onDestroyView checks.
     */
    private DatabaseReference gameRef;
    /**
     * The move record being filled for the next write; handleGameSnapshot also replaces it with
     * each child it reads, so it ends as the last one.
     */
    private GameSnapshot gameState;
    /**
     * The game's node as last heard, read again when the dice is armed for the next turn, so that
     * a roll waiting behind the move before it is replayed only once that move is done.
     */
    private DataSnapshot latestMoves;
    /**
     * True from rollDice until the next runDice: a remote roll (viewId 17) is replayed only while
     * it is set, so it cannot start while the previous move is still animating.
     */
    private boolean turnReady;

    // --- Dice -------------------------------------------------------------
    private ImageView diceView;
    /**
     * Value of the current roll, added to a token's square to get its target; diceRollTask counts
     * it down one step at a time, and rollDice sets it to 0, which restoreGame reads as no roll
     * pending.
     */
    private int diceValue;
    /**
     * Counts showMarker calls that showed the marker; once it is past 4 the marker is no longer
     * recoloured or bounced.
     */
    private int diceCountdown;
    /**
     * Roll values that let a token leave the yard, built from diceSetting; runDice passes
     * membership as the force flag to the enable methods.
     */
    private int[] diceValues;

    // --- Tokens: position on the board, 0 while still in the base ---------
    private int firstPlayerSquare1 = 0, firstPlayerSquare2 = 0, firstPlayerSquare3 = 0, firstPlayerSquare4 = 0;
    /**
     * These are the second team's piece positions. A piece at 0 is offered only when force is set.
     */
    private int secondPlayerSquare1 = 0, secondPlayerSquare2 = 0, secondPlayerSquare3 = 0, secondPlayerSquare4 = 0;
    /**
     * Blue's token squares, numbered like the others, with 301–306 as blue's home column and
     * centre.
     */
    private int thirdPlayerSquare1 = 0, thirdPlayerSquare2 = 0, thirdPlayerSquare3 = 0, thirdPlayerSquare4 = 0;
    /**
     * Yellow's token squares, with 401–406 as yellow's home column and centre.
     */
    private int fourthPlayerSquare1 = 0, fourthPlayerSquare2 = 0, fourthPlayerSquare3 = 0, fourthPlayerSquare4 = 0;
    /**
     * Entry square of the last token moveToStart brought out of the yard: 1, 14, 27 or 40.
     */
    int pieceStartPosition;

    /**
     * Squares where tokens of different colours share without a capture; selectToken checks it.
     * The list includes every entry square, 1, 14, 27 and 40.
     */
    private final int[] safeSquares = new int[]{1, 9, 14, 22, 27, 35, 40, 48};

    // --- Animation / timing ----------------------------------------------
    private static final long STEP_DELAY_MS = 150L;
    /**
     * Runs cleanupTask after the delays posted by setDiceClickableDelay; created in setUpGame,
     * after the views exist.
     */
    private Handler delayHandler;
    /**
     * Square a token left on its latest move, handed to arrangePieces so the tokens still standing
     * there are spaced again.
     */
    private int lastPosition;
    /**
     * A new Handler for each move, made in beginMove, that runs the diceRollTask steps.
     */
    private Handler handler;
    /**
     * The moving token's square while diceRollTask walks it, kept apart from the token's own
     * field, which handleTokenClick has already set to the target.
     */
    private int diceStepTotal;
    /**
     * Token being walked by diceRollTask.
     */
    private ImageView diceStepPiece;
    /**
     * Colour number of the walking token, 1 to 4, which picks the home-column rule in advanceStep
     * and placeInHomeLane.
     */
    private int diceStepIndex;
    private int secondDiceValue;
    /**
     * currentPlayer as it was when the roll was shown, before runDice advanced it; onPieceClicked
     * writes it back after a capture, so the capturing seat rolls again.
     */
    private int currentSelection;
    private int lastRollValue;
    private int turnCount;
    private boolean blueExecuted;

    /**
     * Dice squash-and-rebound sequence, started by rollDice and ended by runDice and
     * resetBoardState.
     */
    private AnimatorSet diceBounce;
    /**
     * One spinning animator per token, started for tokens that may move this roll and ended before
     * any move starts.
     */
    private ObjectAnimator firstPlayerAnimator1, firstPlayerAnimator2, firstPlayerAnimator3, firstPlayerAnimator4;
    private ObjectAnimator greenPieceAnimator1, greenPieceAnimator2, greenPieceAnimator3, greenPieceAnimator4;
    private ObjectAnimator bluePieceAnimator1, bluePieceAnimator2, bluePieceAnimator3, bluePieceAnimator4;
    private ObjectAnimator fourthPlayerAnimator1, fourthPlayerAnimator2, fourthPlayerAnimator3, fourthPlayerAnimator4;
    private AnimatorSet firstPlayerAnimatorSet;

    // --- Views ------------------------------------------------------------
    private ImageView redPiece1, redPiece2, redPiece3, redPiece4;
    private ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece4;
    private ImageView bluePiece1, bluePiece2, bluePiece3, bluePiece4;
    private ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;
    /**
     * Coloured marker showing whose turn it is, placed over the middle of the board with the dice.
     */
    private ImageView bounceView;

    private TextView firstPlayerLabel;
    private TextView player2Label;
    private TextView player3Label;
    private TextView fourthPlayerLabel;
    /**
     * Shown only online; placeDiceTop and placeDiceRight shift the dice two cells when these are
     * visible.
     */
    private CircularImageView avatarTop;
    private CircularImageView avatarRight;

    // --- Token clicks -----------------------------------------------------
    final private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // While isMyTurn is false a tap only shows a toast, unless autoMove or isAutoTurn is
            // set; in those modes rollDice and the enable methods decide who acts. Only the dice
            // and tokens offered for a roll are ever given this listener.
            if (!isMyTurn && !autoMove && !isAutoTurn) {
                Toast.makeText(getActivity(), "It Not Your Turn", Toast.LENGTH_SHORT).show();
            } else {
                // submitMove receives the view id; for the dice it also makes the roll.
                submitMove(v.getId());
            }
        }
    };

    // --- Runnables --------------------------------------------------------
    private final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {

            // Handler.removeCallbacks drops any other still-pending post of this same runnable, so
            // if setDiceClickableDelay has been posted more than once, only the first to run calls
            // rollDice.
            delayHandler.removeCallbacks(cleanupTask);
            Log.d("GAME VIEW", "removeCallbacks: ");
            rollDice();

        }
    };

    private final Runnable diceRollTask = new  Runnable() {
        public void run() {
            // diceValue doubles as the step counter: a roll of 3 steps at 2, 1 and 0 and finishes
            // at -1, so the token moves exactly three squares and diceValue stays at -1 until
            // rollDice clears it.
            diceValue--;
            if (diceValue >= 0) {
                // advanceStep moves diceStepTotal one square, wrapping the track and turning into
                // the home column.
                advanceStep();
                Analytics.instance.record(3, 1);
                // Positions of 70 and above are home-column squares, so they are drawn by
                // placeInHomeLane.
                if (diceStepTotal < 70) {
                    placePiece(diceStepPiece);
                } else {
                    placeInHomeLane(diceStepPiece);
                }
                // Next step after STEP_DELAY_MS; with a roll of 4 the finishing run comes 5 × 150
                // = 750 ms after beginMove posted the first.
                handler.postDelayed(diceRollTask, STEP_DELAY_MS);
            } else {
                // Walk finished: the tokens on the landing square are checked for stacking or a
                // capture.
                refreshPieces(diceStepPiece, diceStepIndex, diceStepTotal);
                selectToken(diceStepPiece, diceStepTotal, collectPiecesAt(diceStepTotal));
                Log.d("GAME VIEW", "run: listener 80");
                // The next roll is armed 300 ms after the landing.
                setDiceClickableDelay(300);
            }
        }
    };

    // --- Realtime updates -------------------------------------------------
    ValueEventListener valueListener = new ValueEventListener() {

        @Override
        public void onCancelled(DatabaseError error) {
            // Read failures are only logged; the board keeps its current state.
            Log.w("Cancelled", "Failed to read value.", error.toException());
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Every change to the game node, including removals this client makes itself, goes
            // through the same handling.
            handleGameSnapshot(dataSnapshot);
        }
    };

    /**
     * Puts a yard token on its colour's entry square: margins come from GameCounters, the view
     * grows to 1.3 for 200 ms with ScaleBackAnimator given the tokens already there, and its X and
     * Y slide there over 400 ms at the same time. Callers have set the token's square field before
     * calling.
     */
    private void moveToStart(ImageView piece, ArrayList<ImageView> piecesAtStart) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        int c=0;
        int k=0;

        Log.d("GAME VIEW", "run: listener 382");
        // The next roll is posted before the animations start, 300 ms out, while the slide itself
        // takes 400 ms.
        setDiceClickableDelay(300);

        // Colours are numbered 1 to 4 for red, green, blue and yellow. Margins are in cell units;
        // with boardSize 40, green goes to left 320 and top startOffset + 40. Any other value leaves
        // both margins at 0 and pieceStartPosition unchanged.
        int color = getColorIndex(piece);
        if (color == 1) {// Red
            c = GameCounters.boardSize;
            k = GameCounters.startOffset + GameCounters.boardSize*6;
            pieceStartPosition = 1;
        } else if (color == 2) {// Green
            c = GameCounters.boardSize*8;
            k = GameCounters.startOffset + GameCounters.boardSize;
            pieceStartPosition = 14;
        } else if (color == 3) {// Blue
            c = GameCounters.boardSize*13;
            k = GameCounters.startOffset + GameCounters.boardSize*8;
            pieceStartPosition = 27;
        } else if (color == 4) {// Yellow
            c = GameCounters.boardSize*6;
            k = GameCounters.startOffset + GameCounters.boardSize*13;
            pieceStartPosition = 40;
        }
        // The margins are only written into the params object here; it is handed to
        // ScaleBackAnimator below rather than applied with setLayoutParams.
        params.leftMargin = c;
        params.topMargin = k;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(piece, "scaleX", 1.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(piece, "scaleY", 1.3f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        set.addListener(new ScaleBackAnimator(this, piece, params, piecesAtStart));
        set.playTogether(scaleX, scaleY);
        set.start();
        // X and Y go to the same c and k used for the margins, so the drawn position and the
        // layout agree.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(piece, "X", (float) c);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(piece, "Y", (float) k);
        AnimatorSet translateSet = new AnimatorSet();
        translateSet.playTogether(translateX, translateY);
        translateSet.setInterpolator(new AccelerateDecelerateInterpolator());
        translateSet.setDuration(400);
        translateSet.start();
    }

/**
 * Sends home every other token on a square after a capture: the mover is removed from the list,
 * which changes the caller's list, then movePiece walks each remaining token back from square i.
 * With red on 20 and green arriving, [red, green] becomes [red] and red is sent back.
 */
private void resetOtherPieces(ImageView image, int i, ArrayList<ImageView> arrayList) {
    if(arrayList.size()!=0){
        arrayList.remove(image);
        for(int i3=0;i3<arrayList.size();i3++){
            movePiece(arrayList.get(i3), i);
        }
    }
}

    /**
     * Applies one move for the token with this view id: a yard token goes to its entry square
     * whatever the roll, any other token gets a new square from diceValue while beginMove animates
     * it step by step. The square fields change at once, before the animation ends, so
     * collectPiecesAt already sees the token at its target.
     */
    private void handleTokenClick(int viewId) {
        // An id of 0 names no view, so nothing is done.
        if (viewId == 0) {
            return;
        }

        // The mover is drawn above the tokens it may land on.
        rootView.findViewById(viewId).bringToFront();
        // Clears all clickability and spinning before anything moves, so a second tap during the
        // walk is ignored.
        resetBoardState();

        switch (viewId) {
            // Red: leaves the base on square 1 and enters its home column (101+) after square 51.
            case R.id.fragment_red1:
                // From the yard the roll is not added: red always appears on square 1.
                if (firstPlayerSquare1 == 0) {
                    firstPlayerSquare1 = 1;
                    moveToStart(redPiece1, collectPiecesAt(1));
                } else {
                    // beginMove gets the old square to start stepping from; the field is changed
                    // right after.
                    beginMove(redPiece1, firstPlayerSquare1);
                    lastPosition = firstPlayerSquare1;
                    firstPlayerSquare1 = firstPlayerSquare1 + diceValue;
                    // Red passes 51 into its home column by adding 49: from 50 a roll of 4 gives
                    // 54, then 103, the same square diceRollTask reaches by walking 51, 101, 102,
                    // 103.
                    if (firstPlayerSquare1 > 51 && firstPlayerSquare1 < 70) {
                        firstPlayerSquare1 = firstPlayerSquare1 + 49;
                    }
                    // Tokens left behind on the old square are spaced again for the smaller group.
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_red2:
                if (firstPlayerSquare2 == 0) {
                    firstPlayerSquare2 = 1;
                    moveToStart(redPiece2, collectPiecesAt(1));
                } else {
                    beginMove(redPiece2, firstPlayerSquare2);
                    lastPosition = firstPlayerSquare2;
                    firstPlayerSquare2 = firstPlayerSquare2 + diceValue;
                    // Example: red2 on 47 rolling 6 gives 53, which becomes 102.
                    if (firstPlayerSquare2 > 51 && firstPlayerSquare2 < 70) {
                        firstPlayerSquare2 = firstPlayerSquare2 + 49;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_red3:
                if (firstPlayerSquare3 == 0) {
                    firstPlayerSquare3 = 1;
                    moveToStart(redPiece3, collectPiecesAt(1));
                } else {
                    beginMove(redPiece3, firstPlayerSquare3);
                    lastPosition = firstPlayerSquare3;
                    firstPlayerSquare3 = firstPlayerSquare3 + diceValue;
                    // Example: red3 on 101 rolling 5 gives 106 directly; the range test does not
                    // apply to home-column values.
                    if (firstPlayerSquare3 > 51 && firstPlayerSquare3 < 70) {
                        firstPlayerSquare3 = firstPlayerSquare3 + 49;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_red4:
                if (firstPlayerSquare4 == 0) {
                    firstPlayerSquare4 = 1;
                    moveToStart(redPiece4, collectPiecesAt(1));
                } else {
                    beginMove(redPiece4, firstPlayerSquare4);
                    lastPosition = firstPlayerSquare4;
                    firstPlayerSquare4 = firstPlayerSquare4 + diceValue;
                    // Example: red4 on 45 rolling 6 gives 51, which stays on the track because the
                    // test needs more than 51.
                    if (firstPlayerSquare4 > 51 && firstPlayerSquare4 < 70) {
                        firstPlayerSquare4 = firstPlayerSquare4 + 49;
                    }
                    arrangePieces(lastPosition);
                }
                break;

            // Green: leaves the base on square 14 and enters its home column (201+) after square 12.
            case R.id.fragment_green1:
                // Green enters the track on 14.
                if (secondPlayerSquare1 == 0) {
                    secondPlayerSquare1 = 14;
                    moveToStart(greenPiece1, collectPiecesAt(14));
                } else {
                    beginMove(greenPiece1, secondPlayerSquare1);
                    lastPosition = secondPlayerSquare1;
                    secondPlayerSquare1 = secondPlayerSquare1 + diceValue;
                    // Green and the later colours wrap past 52 to the start of the track: 50 + 6 =
                    // 56 becomes 4.
                    if (secondPlayerSquare1 > 52 && secondPlayerSquare1 < 70) {
                        secondPlayerSquare1 = secondPlayerSquare1 - 52;
                    }
                    // Crossing 12 puts green into its home column: from 10 a roll of 4 gives 14,
                    // then 14 − 12 + 200 = 202, matching the walk 11, 12, 201, 202. The
                    // lastPosition test leaves a green moving from 14 to 17 on the track.
                    if (secondPlayerSquare1 > 12 && lastPosition < 13) {
                        secondPlayerSquare1 = secondPlayerSquare1 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_green2:
                if (secondPlayerSquare2 == 0) {
                    secondPlayerSquare2 = 14;
                    moveToStart(greenPiece2, collectPiecesAt(14));
                } else {
                    beginMove(greenPiece2, secondPlayerSquare2);
                    lastPosition = secondPlayerSquare2;
                    secondPlayerSquare2 = secondPlayerSquare2 + diceValue;
                    // Example: green2 on 47 rolling 6 reaches 53, which wraps to 1; it started
                    // above 12, so it stays on the track.
                    if (secondPlayerSquare2 > 52 && secondPlayerSquare2 < 70) {
                        secondPlayerSquare2 = secondPlayerSquare2 - 52;
                    }
                    if (secondPlayerSquare2 > 12 && lastPosition < 13) {
                        secondPlayerSquare2 = secondPlayerSquare2 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_green3:
                if (secondPlayerSquare3 == 0) {
                    secondPlayerSquare3 = 14;
                    moveToStart(greenPiece3, collectPiecesAt(14));
                } else {
                    beginMove(greenPiece3, secondPlayerSquare3);
                    lastPosition = secondPlayerSquare3;
                    secondPlayerSquare3 = secondPlayerSquare3 + diceValue;
                    // Example: green3 on 11 rolling 2 gives 13, then 201, the first home-column
                    // square.
                    if (secondPlayerSquare3 > 52 && secondPlayerSquare3 < 70) {
                        secondPlayerSquare3 = secondPlayerSquare3 - 52;
                    }
                    if (secondPlayerSquare3 > 12 && lastPosition < 13) {
                        secondPlayerSquare3 = secondPlayerSquare3 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_green4:
                if (secondPlayerSquare4 == 0) {
                    secondPlayerSquare4 = 14;
                    moveToStart(greenPiece4, collectPiecesAt(14));
                } else {
                    // Here lastPosition is saved before beginMove; beginMove does not read it, so
                    // the outcome is the same as in the other cases.
                    lastPosition = secondPlayerSquare4;
                    beginMove(greenPiece4, secondPlayerSquare4);
                    secondPlayerSquare4 = secondPlayerSquare4 + diceValue;
                    if (secondPlayerSquare4 > 52 && secondPlayerSquare4 < 70) {
                        secondPlayerSquare4 = secondPlayerSquare4 - 52;
                    }
                    if (secondPlayerSquare4 > 12 && lastPosition < 13) {
                        secondPlayerSquare4 = secondPlayerSquare4 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;

            // Blue: leaves the base on square 27 and enters its home column (301+) after square 25.
            case R.id.fragment_blue1:
                // Blue enters the track on 27.
                if (thirdPlayerSquare1 == 0) {
                    thirdPlayerSquare1 = 27;
                    moveToStart(bluePiece1, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece1, thirdPlayerSquare1);
                    lastPosition = thirdPlayerSquare1;
                    thirdPlayerSquare1 = thirdPlayerSquare1 + diceValue;
                    if (thirdPlayerSquare1 > 52 && thirdPlayerSquare1 < 70) {
                        thirdPlayerSquare1 = thirdPlayerSquare1 - 52;
                    }
                    // Blue turns in after 25: from 24 a roll of 5 gives 29, then 29 − 25 + 300 =
                    // 304, as the walk 25, 301, 302, 303, 304 does.
                    if (thirdPlayerSquare1 > 25 && lastPosition < 26) {
                        thirdPlayerSquare1 = thirdPlayerSquare1 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_blue2:
                if (thirdPlayerSquare2 == 0) {
                    thirdPlayerSquare2 = 27;
                    moveToStart(bluePiece2, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece2, thirdPlayerSquare2);
                    lastPosition = thirdPlayerSquare2;
                    thirdPlayerSquare2 = thirdPlayerSquare2 + diceValue;
                    // Example: blue2 on 49 rolling 5 reaches 54 and wraps to 2.
                    if (thirdPlayerSquare2 > 52 && thirdPlayerSquare2 < 70) {
                        thirdPlayerSquare2 = thirdPlayerSquare2 - 52;
                    }
                    if (thirdPlayerSquare2 > 25 && lastPosition < 26) {
                        thirdPlayerSquare2 = thirdPlayerSquare2 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_blue3:
                if (thirdPlayerSquare3 == 0) {
                    thirdPlayerSquare3 = 27;
                    moveToStart(bluePiece3, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece3, thirdPlayerSquare3);
                    lastPosition = thirdPlayerSquare3;
                    thirdPlayerSquare3 = thirdPlayerSquare3 + diceValue;
                    if (thirdPlayerSquare3 > 52 && thirdPlayerSquare3 < 70) {
                        thirdPlayerSquare3 = thirdPlayerSquare3 - 52;
                    }
                    // Example: blue3 on 25 rolling 1 gives 26, which becomes 301.
                    if (thirdPlayerSquare3 > 25 && lastPosition < 26) {
                        thirdPlayerSquare3 = thirdPlayerSquare3 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_blue4:
                if (thirdPlayerSquare4 == 0) {
                    thirdPlayerSquare4 = 27;
                    moveToStart(bluePiece4, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece4, thirdPlayerSquare4);
                    lastPosition = thirdPlayerSquare4;
                    thirdPlayerSquare4 = thirdPlayerSquare4 + diceValue;
                    if (thirdPlayerSquare4 > 52 && thirdPlayerSquare4 < 70) {
                        thirdPlayerSquare4 = thirdPlayerSquare4 - 52;
                    }
                    if (thirdPlayerSquare4 > 25 && lastPosition < 26) {
                        thirdPlayerSquare4 = thirdPlayerSquare4 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;

            // Yellow: leaves the base on square 40 and enters its home column (401+) after square 38.
            case R.id.fragment_yellow1:
                // Yellow enters the track on 40.
                if (fourthPlayerSquare1 == 0) {
                    fourthPlayerSquare1 = 40;
                    moveToStart(yellowPiece1, collectPiecesAt(40));
                } else {
                    beginMove(yellowPiece1, fourthPlayerSquare1);
                    lastPosition = fourthPlayerSquare1;
                    fourthPlayerSquare1 = fourthPlayerSquare1 + diceValue;
                    if (fourthPlayerSquare1 > 52 && fourthPlayerSquare1 < 70) {
                        fourthPlayerSquare1 = fourthPlayerSquare1 - 52;
                    }
                    // Yellow turns in after 38: from 37 a roll of 4 gives 41, then 41 − 38 + 400 =
                    // 403, matching the walk 38, 401, 402, 403.
                    if (fourthPlayerSquare1 > 38 && lastPosition < 39) {
                        fourthPlayerSquare1 = fourthPlayerSquare1 - 38 + 400;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_yellow2:
                if (fourthPlayerSquare2 == 0) {
                    fourthPlayerSquare2 = 40;
                    moveToStart(yellowPiece2, collectPiecesAt(40));
                } else {
                    beginMove(yellowPiece2, fourthPlayerSquare2);
                    lastPosition = fourthPlayerSquare2;
                    fourthPlayerSquare2 = fourthPlayerSquare2 + diceValue;
                    // Example: yellow2 on 52 rolling 3 reaches 55 and wraps to 3.
                    if (fourthPlayerSquare2 > 52 && fourthPlayerSquare2 < 70) {
                        fourthPlayerSquare2 = fourthPlayerSquare2 - 52;
                    }
                    if (fourthPlayerSquare2 > 38 && lastPosition < 39) {
                        fourthPlayerSquare2 = fourthPlayerSquare2 - 38 + 400;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_yellow3:
                if (fourthPlayerSquare3 == 0) {
                    fourthPlayerSquare3 = 40;
                    moveToStart(yellowPiece3, collectPiecesAt(40));
                } else {
                    beginMove(yellowPiece3, fourthPlayerSquare3);
                    lastPosition = fourthPlayerSquare3;
                    fourthPlayerSquare3 = fourthPlayerSquare3 + diceValue;
                    if (fourthPlayerSquare3 > 52 && fourthPlayerSquare3 < 70) {
                        fourthPlayerSquare3 = fourthPlayerSquare3 - 52;
                    }
                    // Example: yellow3 on 38 rolling 6 gives 44, then 406, the centre, in one
                    // move.
                    if (fourthPlayerSquare3 > 38 && lastPosition < 39) {
                        fourthPlayerSquare3 = fourthPlayerSquare3 - 38 + 400;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_yellow4:
                if (fourthPlayerSquare4 == 0) {
                    fourthPlayerSquare4 = 40;
                    moveToStart(yellowPiece4, collectPiecesAt(40));
                } else {
                    beginMove(yellowPiece4, fourthPlayerSquare4);
                    lastPosition = fourthPlayerSquare4;
                    fourthPlayerSquare4 = fourthPlayerSquare4 + diceValue;
                    if (fourthPlayerSquare4 > 52 && fourthPlayerSquare4 < 70) {
                        fourthPlayerSquare4 = fourthPlayerSquare4 - 52;
                    }
                    if (fourthPlayerSquare4 > 38 && lastPosition < 39) {
                        fourthPlayerSquare4 = fourthPlayerSquare4 - 38 + 400;
                    }
                    arrangePieces(lastPosition);
                }
                break;
        }
    }

    /**
     * Rebuilds a saved game: for each colour marked open it copies the four squares, places tokens
     * not in the yard and re-spaces crowded home-column squares; then it re-spaces track squares
     * and restores the dice rule, seat and roll. Nothing happens when no game is stored under
     * gameId.
     */
    private void restoreGame(int gameId) {
        GameItem gameItem = new GameDatabase().loadGame("" + gameId);
        if (gameItem != null) {
            isPlayer1Open = gameItem.isPlayer1Open;
            isPlayer2Open = gameItem.isPlayer2Open;
            isPlayer3Open = gameItem.isPlayer3Open;
            isPlayer4Open = gameItem.isPlayer4Open;
            if (isPlayer1Open) {
                firstPlayerSquare1 = gameItem.p1;
                firstPlayerSquare2 = gameItem.p2;
                firstPlayerSquare3 = gameItem.p3;
                firstPlayerSquare4 = gameItem.p4;
                if (firstPlayerSquare1 > 0) {
                    positionPiece(redPiece1, firstPlayerSquare1);
                }
                if (firstPlayerSquare2 > 0) {
                    positionPiece(redPiece2, firstPlayerSquare2);
                }
                if (firstPlayerSquare3 > 0) {
                    positionPiece(redPiece3, firstPlayerSquare3);
                }
                if (firstPlayerSquare4 > 0) {
                    positionPiece(redPiece4, firstPlayerSquare4);
                }
                // Covers 101 to 106, red's home column and centre.
                for (int i = 101; i < 107; i++) {
                    if (countPiecesAt(i) > 1) {
                        arrangePieces(i);
                    }
                }
            }
            if (isPlayer2Open) {
                secondPlayerSquare1 = gameItem.p5;
                secondPlayerSquare2 = gameItem.p6;
                secondPlayerSquare3 = gameItem.p7;
                secondPlayerSquare4 = gameItem.p8;
                if (secondPlayerSquare1 > 0) {
                    positionPiece(greenPiece1, secondPlayerSquare1);
                }
                if (secondPlayerSquare2 > 0) {
                    positionPiece(greenPiece2, secondPlayerSquare2);
                }
                if (secondPlayerSquare3 > 0) {
                    positionPiece(greenPiece3, secondPlayerSquare3);
                }
                if (secondPlayerSquare4 > 0) {
                    positionPiece(greenPiece4, secondPlayerSquare4);
                }
                for (int i2 = 201; i2 < 207; i2++) {
                    if (countPiecesAt(i2) > 1) {
                        arrangePieces(i2);
                    }
                }
            }
            if (isPlayer3Open) {
                thirdPlayerSquare1 = gameItem.p9;
                thirdPlayerSquare2 = gameItem.p10;
                thirdPlayerSquare3 = gameItem.p11;
                thirdPlayerSquare4 = gameItem.p12;
                if (thirdPlayerSquare1 > 0) {
                    positionPiece(bluePiece1, thirdPlayerSquare1);
                }
                if (thirdPlayerSquare2 > 0) {
                    positionPiece(bluePiece2, thirdPlayerSquare2);
                }
                if (thirdPlayerSquare3 > 0) {
                    positionPiece(bluePiece3, thirdPlayerSquare3);
                }
                if (thirdPlayerSquare4 > 0) {
                    positionPiece(bluePiece4, thirdPlayerSquare4);
                }
                for (int i3 = 301; i3 < 307; i3++) {
                    if (countPiecesAt(i3) > 1) {
                        arrangePieces(i3);
                    }
                }
            }
            if (isPlayer4Open) {
                fourthPlayerSquare1 = gameItem.p13;
                fourthPlayerSquare2 = gameItem.p14;
                fourthPlayerSquare3 = gameItem.p15;
                fourthPlayerSquare4 = gameItem.p16;
                if (fourthPlayerSquare1 > 0) {
                    positionPiece(yellowPiece1, fourthPlayerSquare1);
                }
                if (fourthPlayerSquare2 > 0) {
                    positionPiece(yellowPiece2, fourthPlayerSquare2);
                }
                if (fourthPlayerSquare3 > 0) {
                    positionPiece(yellowPiece3, fourthPlayerSquare3);
                }
                if (fourthPlayerSquare4 > 0) {
                    positionPiece(yellowPiece4, fourthPlayerSquare4);
                }
                for (int i4 = 401; i4 < 407; i4++) {
                    if (countPiecesAt(i4) > 1) {
                        arrangePieces(i4);
                    }
                }
            }
            // Track squares 1 to 52 are re-spaced after every colour is placed, so mixed-colour
            // stacks are laid out once with all their tokens.
            for (int i5 = 1; i5 < 53; i5++) {
                if (countPiecesAt(i5) > 1) {
                    arrangePieces(i5);
                }
            }
            // If startOn matches none of the three, diceValues keeps what layoutBoard built from
            // diceSetting.
            if (gameItem.startOn.equalsIgnoreCase("both")) {
                diceValues = new int[]{1, 6};
            } else if (gameItem.startOn.equalsIgnoreCase("1")) {
                diceValues = new int[]{1};
            } else if (gameItem.startOn.equalsIgnoreCase("6")) {
                diceValues = new int[]{6};
            }
            // The saved seat counter, which picks the dice corner below.
            currentPlayer = gameItem.myPlayer;
            diceValue = gameItem.dice;
            GameDialogs.showStartDialog(getActivity());
            // A zero roll means none was pending when the game was saved, so a fresh roll is
            // started.
            if (diceValue == 0) {
                rollDice();
                return;
            }
            // Example: a saved counter of 7 gives seat 3, and the dice goes to the blue corner
            // through placeDiceRight.
            if (currentPlayer % 4 == 1) {
                placeDiceTop();
            } else if (currentPlayer % 4 == 2) {
                placeDiceLeft();
            } else if (currentPlayer % 4 == 3) {
                placeDiceRight();
            } else if (currentPlayer % 4 == 0) {
                placeDiceBottom();
            }
            // Replays the saved roll: the face is shown and the seat's movable tokens are offered
            // again.
            runDice(diceValue);
        }
    }

    // Lays out the tokens on one square according to how many share it.
    private void arrangePieces(int i) {
        ArrayList<ImageView> piecesAt = collectPiecesAt(i);
        switch (piecesAt.size()) {
            case 1:
                sizeSinglePiece(piecesAt.get(0),i);
                return;
            case 2:
                layoutTwoPieces(piecesAt.get(0), piecesAt.get(1),i);
                return;
            case 3:
                layoutThreePieces(piecesAt.get(0), piecesAt.get(1), piecesAt.get(2),i);
                return;
            case 4:
                layoutFourPieces(piecesAt.get(0), piecesAt.get(1), piecesAt.get(2), piecesAt.get(3),i);
                return;
            // An empty square, or one holding more than four tokens, is left as it is.
            default:
                return;
        }
    }

    /**
     * Gives a lone token a full cell again, undoing the 30/40 size used for stacks, then places it
     * on square a; the params are set again so the new size takes effect.
     */
    private void sizeSinglePiece(ImageView imageView,int a) {
        imageView.getLayoutParams().height = GameCounters.boardSize;
        imageView.getLayoutParams().width = GameCounters.boardSize;
        imageView.setLayoutParams(imageView.getLayoutParams());
        positionPiece(imageView,a);
    }

    /**
     * Offers blue's tokens for this roll. force also allows tokens still in the base (position 0) to
     * be chosen.
     */
    private void enableTeam3Pieces(boolean force) {
        int i = this.thirdPlayerSquare1;
        // A blue token already on 306, or one whose roll would pass 306, gets no listener: from
        // 303 a roll of 4 would reach 307, so that token stays idle.
        if (i > 0 || force) {
            if (i != 306) {
                if (i + this.diceValue <= 306) {
                    bluePiece1.setOnClickListener(clickListener);
                }
            }
        }
        int i3 = this.thirdPlayerSquare2;
        if (i3 > 0 || force) {
            if (i3 != 306) {
                if (i3 + this.diceValue <= 306) {
                    bluePiece2.setOnClickListener(clickListener);
                }
            }
        }
        int i5 = this.thirdPlayerSquare3;
        if (i5 > 0 || force) {
            if (i5 != 306) {
                if (i5 + this.diceValue <= 306) {
                    bluePiece3.setOnClickListener(clickListener);
                }
            }
        }
        int i7 = this.thirdPlayerSquare4;
        if (i7 > 0 || force) {
            if (i7 != 306) {
                if (i7 + this.diceValue <= 306) {
                    bluePiece4.setOnClickListener(clickListener);
                }
            }
        }
        // setOnClickListener turns clickable on, and resetBoardState turned it off before the last
        // move, so these flags show which blue tokens were just offered.
        if (!bluePiece1.isClickable() && !bluePiece2.isClickable() && !bluePiece3.isClickable() && !bluePiece4.isClickable()) {
            // With no legal blue move the turn passes on after 500 ms without a tap.
            setDiceClickableDelay(500);
        } else {
            startPieceAnimation(3);
            // A single legal token is moved straight away, without a tap and without going through
            // submitMove.
            ImageView imageView = pickClickablePawn(bluePiece1, bluePiece2, bluePiece3, bluePiece4);
            if (imageView != null) {
                handleTokenClick(imageView.getId());
            } else if (autoMove && currentPlayer % 4 != myPlayerIndex) {
                clickListener.onClick(chooseBluePiece());
            }
        }
    }

    /**
     * Green's version of the blue method above: green's finish is 206, and force also offers yard
     * tokens.
     */
    private void enableTeam2Pieces(boolean force) {

        // Enable player2 Pieces
        if (secondPlayerSquare1 > 0 || force) {
            // Example: green on 203 rolling 3 reaches 206 exactly and is offered; rolling 4 would
            // give 207 and is not.
            if (secondPlayerSquare1 != 206 && secondPlayerSquare1 + diceValue <= 206)
                greenPiece1.setOnClickListener(clickListener);
        }

        if (secondPlayerSquare2 > 0 || force) {
            if (secondPlayerSquare2 != 206 && secondPlayerSquare2 + diceValue <= 206)
                greenPiece2.setOnClickListener(clickListener);
        }

        if (secondPlayerSquare3 > 0 || force) {
            if (secondPlayerSquare3 != 206 && secondPlayerSquare3 + diceValue <= 206)
                greenPiece3.setOnClickListener(clickListener);
        }


        if (secondPlayerSquare4 > 0 || force) {
            if (secondPlayerSquare4 != 206 && secondPlayerSquare4 + diceValue <= 206)
                greenPiece4.setOnClickListener(clickListener);
        }

        // no piece can move: hand the dice on after a short delay
        if (!greenPiece1.isClickable() && !greenPiece2.isClickable() && !greenPiece3.isClickable() && !greenPiece4.isClickable()) {

            setDiceClickableDelay(500);
        } else {
            startPieceAnimation(2);

            // One legal token moves at once; with several the code waits for a tap unless the
            // computer plays this seat.
            ImageView pieceView = pickClickablePawn(greenPiece1, greenPiece2, greenPiece3, greenPiece4);
            if (pieceView != null) {
                handleTokenClick(pieceView.getId());
            } else if (autoMove && currentPlayer % 4 != myPlayerIndex) {
                clickListener.onClick(chooseGreenPiece());
            }
        }


    }

    /**
     * Red's version: a token may be offered only if it would end no further than 106.
     */
    private void enableTeam1Pieces(boolean force) {
        if (firstPlayerSquare1 > 0 || force) {
            // Example: red on 104 rolling 2 lands on 106 and is offered; rolling 3 is not.
            if (firstPlayerSquare1 != 106 && firstPlayerSquare1 + diceValue <= 106)
                redPiece1.setOnClickListener(clickListener);
        }
        if (firstPlayerSquare2 > 0 || force) {
            if (firstPlayerSquare2 != 106 && firstPlayerSquare2 + diceValue <= 106)
                redPiece2.setOnClickListener(clickListener);
        }
        if (firstPlayerSquare3 > 0 || force) {
            if (firstPlayerSquare3 != 106 && firstPlayerSquare3 + diceValue <= 106)
                redPiece3.setOnClickListener(clickListener);
        }
        if (firstPlayerSquare4 > 0 || force) {
            if (firstPlayerSquare4 != 106 && firstPlayerSquare4 + diceValue <= 106)
                redPiece4.setOnClickListener(clickListener);
        }
        // no piece can move: hand the dice on after a short delay
        if (!redPiece1.isClickable() && !redPiece2.isClickable() && !redPiece3.isClickable() && !redPiece4.isClickable()) {
            setDiceClickableDelay(500);


        } else {
            startPieceAnimation(1);
            ImageView pieceView = pickClickablePawn(redPiece1, redPiece2, redPiece3, redPiece4);
            if (pieceView != null) {
                handleTokenClick(pieceView.getId());
            } else if (autoMove && currentPlayer % 4 != myPlayerIndex) {
                clickListener.onClick(chooseRedPiece());
            }
        }

    }

    /**
     * Yellow's version, with 406 as the finish; allMove plays the part the other methods call
     * force.
     */
    private void enableTeam4Pieces(boolean allMove) {
        if (fourthPlayerSquare1 > 0 || allMove) {
            // Example: yellow on 405 is offered only for a roll of 1.
            if (fourthPlayerSquare1 != 406 && fourthPlayerSquare1 + diceValue <= 406)
                yellowPiece1.setOnClickListener(clickListener);
        }
        if (fourthPlayerSquare2 > 0 || allMove) {
            if (fourthPlayerSquare2 != 406 && fourthPlayerSquare2 + diceValue <= 406)
                yellowPiece2.setOnClickListener(clickListener);
        }
        if (fourthPlayerSquare3 > 0 || allMove) {
            if (fourthPlayerSquare3 != 406 && fourthPlayerSquare3 + diceValue <= 406)
                yellowPiece3.setOnClickListener(clickListener);
        }
        if (fourthPlayerSquare4 > 0 || allMove) {
            if (fourthPlayerSquare4 != 406 && fourthPlayerSquare4 + diceValue <= 406)
                yellowPiece4.setOnClickListener(clickListener);
        }
        // no piece can move: hand the dice on after a short delay
        if (!yellowPiece1.isClickable() && !yellowPiece2.isClickable() && !yellowPiece3.isClickable() && !yellowPiece4.isClickable()) {
            setDiceClickableDelay(500);
        } else {
            startPieceAnimation(4);
            ImageView pieceView = pickClickablePawn(yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4);
            if (pieceView != null) {
                handleTokenClick(pieceView.getId());
            } else if (autoMove && currentPlayer % 4 != myPlayerIndex) {
                clickListener.onClick(chooseYellowPiece());
            }
        }
    }

    /**
     * Reads launch-time extras into screen and game state. Online games also attach a Firebase listener.
     */
    private void readGameIntent() {
        // A detached fragment has no activity intent to read.
        if (getActivity() == null) return;

        Intent intent = getActivity().getIntent();
        // game_id may arrive as a string, parsed by DiceRoller.parseId, or as an int; a missing
        // extra leaves gameId at 0.
        if (intent.hasExtra("game_id")) {
            String rawGameId = intent.getStringExtra("game_id");
            if (rawGameId != null && rawGameId.length() > 0) {
                gameId = DiceRoller.parseId(rawGameId);
            } else {
                gameId = intent.getIntExtra("game_id", 0);
            }
        }
        if (intent.hasExtra("matchType")) {
            roomType = intent.getStringExtra("matchType");
            // Online modes attach valueListener to game_public/<gameId> or game_friend/<gameId>,
            // so moves from both devices arrive through handleGameSnapshot; multiplayer attaches
            // nothing.
            switch (roomType) {
                // based on matchType set Game mode
                case "public_room":
                    isOnline = true;
                    host = true;
                    gameRef = FirebaseDatabase.getInstance().getReference("game_public").child("" + gameId);
                    gameRef.addValueEventListener(valueListener);
                    break;
                case "matchFriend":
                    isOnline = true;
                    gameRef = FirebaseDatabase.getInstance().getReference("game_friend").child("" + gameId);
                    gameRef.addValueEventListener(valueListener);
                    break;
                case "multiplayer":
                    // isAutoTurn lets every tap through clickListener, and the counter starts on
                    // red.
                    isAutoTurn = true;
                    currentPlayer = 1;
                    break;

            }
        }
        Log.d("GAME VIEW", "setAllIntentVariable: " + "gameId : " + gameId + " my player : " + myPlayerIndex + "  matchType :  " + roomType);
        if (intent.hasExtra("numberOfPlayer")) {
            // value that set max Player
            playerCount = intent.getIntExtra("numberOfPlayer", 4);
        }
        if (intent.hasExtra("my_player")) {
            myPlayerIndex = intent.getIntExtra("my_player", 1);
        }


        if (intent.hasExtra("startOn")) {
            // The extra wins over GamePrefs; game mode 16 maps to both, and modes 1 and 6 to
            // themselves.
            diceSetting = intent.getStringExtra("startOn");
        } else {
            if (GamePrefs.getGameMode() == 16) {
                diceSetting = "both";
            } else if (GamePrefs.getGameMode() == 1) {
                diceSetting = "1";
            } else if (GamePrefs.getGameMode() == 6) {
                diceSetting = "6";
            }
        }

        if (intent.hasExtra("p1name")) {
            intent.getStringExtra("p1name");
        }
        if (intent.hasExtra("p2name")) {
            intent.getStringExtra("p2name");
        }
        if (intent.hasExtra("p1_android_id")) {
            intent.getStringExtra("p1_android_id");
        }
        if (intent.hasExtra("p2_android_id")) {
            intent.getStringExtra("p2_android_id");
        }
        if (intent.hasExtra("p3_android_id")) {
            intent.getStringExtra("p3_android_id");
        }
        if (intent.hasExtra("p4_android_id")) {
            intent.getStringExtra("p4_android_id");
        }
        if (intent.hasExtra("coin")) {
            coinAmount = intent.getIntExtra("coin", 0);
        }


        if (intent.hasExtra("vsComp")) {
            // Against the computer the counter starts on this device's seat, so the local player
            // rolls first.
            autoMove = intent.getBooleanExtra("vsComp", false);
            if (autoMove)
                currentPlayer = myPlayerIndex;
        }

        if (intent.hasExtra("p1name")) {
            // player1Name and player3Name are the names kept; they fill the online labels and are
            // saved with a public room.
            player1Name = intent.getStringExtra("p1name");
        }
        if (intent.hasExtra("p3name")) {
            player3Name = intent.getStringExtra("p3name");
        }
        if (intent.hasExtra("p1_android_id")) {
            // The p1_android_id extra is kept in lastMoveText for the top avatar download.
            lastMoveText = intent.getStringExtra("p1_android_id");

        }
        if (intent.hasExtra("p2_android_id")) {
            intent.getStringExtra("p2_android_id");

        }
        if (intent.hasExtra("p3_android_id")) {
            player3AndroidId = intent.getStringExtra("p3_android_id");

        }
        if (intent.hasExtra("p4_android_id")) {
            intent.getStringExtra("p4_android_id");

        }
    }

    /**
     * Disables dice and piece clicks and ends all running animations.
     */
    private void resetBoardState() {
        // clickable false stops taps reaching the listeners that stay attached; setOnClickListener
        // sets it true again when a token is next offered.
        diceView.setClickable(false);
        redPiece1.setClickable(false);
        redPiece2.setClickable(false);
        redPiece3.setClickable(false);
        redPiece4.setClickable(false);
        greenPiece1.setClickable(false);
        greenPiece2.setClickable(false);
        greenPiece3.setClickable(false);
        greenPiece4.setClickable(false);
        bluePiece1.setClickable(false);
        bluePiece2.setClickable(false);
        bluePiece3.setClickable(false);
        bluePiece4.setClickable(false);
        yellowPiece1.setClickable(false);
        yellowPiece2.setClickable(false);
        yellowPiece3.setClickable(false);
        yellowPiece4.setClickable(false);
        // end() sets each spinner to its end value, 1800 degrees, five full turns, so every token
        // stops upright; ending diceBounce also fires its end listener.
        diceBounce.end();
        firstPlayerAnimator1.end();
        firstPlayerAnimator2.end();
        firstPlayerAnimator3.end();
        firstPlayerAnimator4.end();
        greenPieceAnimator1.end();
        greenPieceAnimator2.end();
        greenPieceAnimator3.end();
        greenPieceAnimator4.end();
        bluePieceAnimator1.end();
        bluePieceAnimator2.end();
        bluePieceAnimator3.end();
        bluePieceAnimator4.end();
        fourthPlayerAnimator1.end();
        fourthPlayerAnimator2.end();
        fourthPlayerAnimator3.end();
        fourthPlayerAnimator4.end();
    }

    /**
     * Resets the dice value, skips seats that are not in play, moves the dice to the current player and arms it.
     */
    private void rollDice() {
        // 0 means no roll pending; onPause saves it, and restoreGame rolls afresh when it reads 0.
        diceValue = 0;
        if (playerCount == 2) {
            // Two players use only red and blue: an even counter is bumped, so 2 becomes 3 and 4
            // becomes 5.
            if (currentPlayer % 2 == 0) {
                currentPlayer += 1;
            }
        } else if (playerCount == 3) {
            // Three players skip yellow: a multiple of 4 is bumped, so 8 becomes 9.
            if (currentPlayer % 4 == 0) {
                currentPlayer += 1;
            }
        }

        diceBounce.start();
        // Shows the blank face until runDice sets the rolled one.
        diceView.setImageResource(R.drawable.icon);
        // Seat 1 rolls at the top-left, 2 at the top-right, 3 at the bottom-right and 0 (yellow)
        // at the bottom-left.
        if (currentPlayer % 4 == 1) {
            placeDiceTop();
        } else if (currentPlayer % 4 == 2) {
            placeDiceLeft();
        } else if (currentPlayer % 4 == 3) {
            placeDiceRight();
        } else if (currentPlayer % 4 == 0) {
            placeDiceBottom();
        }
        isMyTurn = currentPlayer % 4 == myPlayerIndex;
        if (autoMove) {
            // Against the computer only the local seat's dice waits for a tap; other seats click
            // it themselves 300 ms later.
            if (currentPlayer % 4 == myPlayerIndex) {
                diceView.setOnClickListener(clickListener);
            } else new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickListener.onClick(diceView);
                }
            }, 300);

        } else {
            // Online and local modes leave the dice to a tap, and clickListener checks whose turn
            // it is.
            diceView.setOnClickListener(clickListener);
        }


        showMarker(currentPlayer);
        Log.d("GAME VIEW", "Start: ");
        // Set before the replay below so a queued remote roll for this turn passes
        // handleGameSnapshot's turnReady test; runDice clears it again.
        turnReady = true;
        if (latestMoves != null) handleGameSnapshot(latestMoves);
    }

    /**
     * Schedules cleanupTask, and through it the next rollDice, delay ms later on delayHandler.
     */
    private void setDiceClickableDelay(int delay) {
        delayHandler.postDelayed(cleanupTask, delay);
        Log.d("GAME VIEW", "setDiceClickableDelay: ");
    }

    /**
     * Lays out pieces that share a square, depending on how many there are.
     */
    private void highlightPieces(int player, ArrayList<ImageView> pawns) {
        // Called by selectToken for stacking; the int is a square number passed on to
        // positionPiece. One token, or none, is left as it is, and five or more are laid out using
        // only the first four.
        if (pawns.size() > 3) {
            layoutFourPieces(pawns.get(0), pawns.get(1), pawns.get(2), pawns.get(3), player);
        } else if (pawns.size() == 3) {
            layoutThreePieces(pawns.get(0), pawns.get(1), pawns.get(2), player);
        } else if (pawns.size() == 2) {
            layoutTwoPieces(pawns.get(0), pawns.get(1), player);
        }
    }

    /**
     * Places the dice for the fourth player's turn.
     */
    private void placeDiceBottom() {
        // Below the board at its left edge, three cells square: with cellSize 72, boardTop 387 and
        // width 1080 the dice is 216 px at (0, 1467).
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = boardTop + boardWidth;
        diceView.setLayoutParams(layoutParams);
    }

    /**
     * Places the dice for the first player's turn, beside the avatar when it is shown.
     */
    private void placeDiceTop() {
        // Above the board's top-left: with cellSize 72 and boardTop 387 the top is 387 − 216 =
        // 171; a visible top avatar, two cells wide at left 0, pushes the dice right to 144.
        if (avatarTop.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = boardTop - cellSize * 3;
            diceView.setLayoutParams(layoutParams);
        } else {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            layoutParams.leftMargin = cellSize * 2;
            layoutParams.topMargin = boardTop - cellSize * 3;
            diceView.setLayoutParams(layoutParams);

        }


    }

    /**
     * Places the dice for the third player's turn, beside the avatar when it is shown.
     */
    private void placeDiceRight() {
        // Below the board's bottom-right: with width 1080 and cellSize 72 the left edge is 864;
        // when avatarRight shows at 936, the dice moves to 720 and ends at 936, beside it.
        if (avatarRight.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();

            layoutParams.leftMargin = boardWidth - cellSize * 3;
            layoutParams.topMargin = boardTop + boardWidth;
            diceView.setLayoutParams(layoutParams);
        } else {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            // With the avatar shown, the dice sits two cells further left: boardWidth minus five
            // cells instead of minus three.
            layoutParams.leftMargin = boardWidth - cellSize * 5;
            layoutParams.topMargin = boardTop + boardWidth;
            diceView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Places the dice for the second player's turn.
     */
    private void placeDiceLeft() {
        // Above the board's top-right corner; no avatar is laid out there, so there is only one
        // position.
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();

        layoutParams.leftMargin = boardWidth - cellSize * 3;
        layoutParams.topMargin = boardTop - cellSize * 3;
        diceView.setLayoutParams(layoutParams);
    }

    // piece spin animators and the dice bounce sequence
    private void setUpAnimations() {
        // Each spin is 1800 degrees over 7 s, five turns, repeating until end() stops it.
        firstPlayerAnimator1 = ObjectAnimator.ofFloat(redPiece1, "rotation", 0f, 1800f);
        firstPlayerAnimator1.setDuration(7000);
        firstPlayerAnimator1.setRepeatCount(Animation.INFINITE);
        firstPlayerAnimator1.setInterpolator(new LinearInterpolator());

        firstPlayerAnimator2 = ObjectAnimator.ofFloat(redPiece2, "rotation", 0f, 1800f);
        firstPlayerAnimator2.setDuration(7000);
        firstPlayerAnimator2.setRepeatCount(Animation.INFINITE);
        firstPlayerAnimator2.setInterpolator(new LinearInterpolator());

        firstPlayerAnimator3 = ObjectAnimator.ofFloat(redPiece3, "rotation", 0f, 1800f);
        firstPlayerAnimator3.setDuration(7000);
        firstPlayerAnimator3.setRepeatCount(Animation.INFINITE);
        firstPlayerAnimator3.setInterpolator(new LinearInterpolator());

        firstPlayerAnimator4 = ObjectAnimator.ofFloat(redPiece4, "rotation", 0f, 1800f);
        firstPlayerAnimator4.setDuration(7000);
        firstPlayerAnimator4.setRepeatCount(Animation.INFINITE);
        firstPlayerAnimator4.setInterpolator(new LinearInterpolator());

        // for second player

        greenPieceAnimator1 = ObjectAnimator.ofFloat(greenPiece1, "rotation", 0f, 1800f);
        // Green's spinners use the same angle, duration and linear pace as red's.
        greenPieceAnimator1.setDuration(7000);
        greenPieceAnimator1.setRepeatCount(Animation.INFINITE);
        greenPieceAnimator1.setInterpolator(new LinearInterpolator());

        greenPieceAnimator2 = ObjectAnimator.ofFloat(greenPiece2, "rotation", 0f, 1800f);
        greenPieceAnimator2.setDuration(7000);
        greenPieceAnimator2.setRepeatCount(Animation.INFINITE);
        greenPieceAnimator2.setInterpolator(new LinearInterpolator());

        greenPieceAnimator3 = ObjectAnimator.ofFloat(greenPiece3, "rotation", 0f, 1800f);
        greenPieceAnimator3.setDuration(7000);
        greenPieceAnimator3.setRepeatCount(Animation.INFINITE);
        greenPieceAnimator3.setInterpolator(new LinearInterpolator());

        greenPieceAnimator4 = ObjectAnimator.ofFloat(greenPiece4, "rotation", 0f, 1800f);
        greenPieceAnimator4.setDuration(7000);
        greenPieceAnimator4.setRepeatCount(Animation.INFINITE);
        greenPieceAnimator4.setInterpolator(new LinearInterpolator());

        // for third player

        bluePieceAnimator1 = ObjectAnimator.ofFloat(bluePiece1, "rotation", 0f, 1800f);
        // Blue's spinners, set up the same way.
        bluePieceAnimator1.setDuration(7000);
        bluePieceAnimator1.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator1.setInterpolator(new LinearInterpolator());

        bluePieceAnimator2 = ObjectAnimator.ofFloat(bluePiece2, "rotation", 0f, 1800f);
        bluePieceAnimator2.setDuration(7000);
        bluePieceAnimator2.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator2.setInterpolator(new LinearInterpolator());

        bluePieceAnimator3 = ObjectAnimator.ofFloat(bluePiece3, "rotation", 0f, 1800f);
        bluePieceAnimator3.setDuration(7000);
        bluePieceAnimator3.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator3.setInterpolator(new LinearInterpolator());

        bluePieceAnimator4 = ObjectAnimator.ofFloat(bluePiece4, "rotation", 0f, 1800f);
        bluePieceAnimator4.setDuration(7000);
        bluePieceAnimator4.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator4.setInterpolator(new LinearInterpolator());

        // for Fourth player

        fourthPlayerAnimator1 = ObjectAnimator.ofFloat(yellowPiece1, "rotation", 0f, 1800f);
        // Yellow's spinners, set up the same way.
        fourthPlayerAnimator1.setDuration(7000);
        fourthPlayerAnimator1.setRepeatCount(Animation.INFINITE);
        fourthPlayerAnimator1.setInterpolator(new LinearInterpolator());

        fourthPlayerAnimator2 = ObjectAnimator.ofFloat(yellowPiece2, "rotation", 0f, 1800f);
        fourthPlayerAnimator2.setDuration(7000);
        fourthPlayerAnimator2.setRepeatCount(Animation.INFINITE);
        fourthPlayerAnimator2.setInterpolator(new LinearInterpolator());

        fourthPlayerAnimator3 = ObjectAnimator.ofFloat(yellowPiece3, "rotation", 0f, 1800f);
        fourthPlayerAnimator3.setDuration(7000);
        fourthPlayerAnimator3.setRepeatCount(Animation.INFINITE);
        fourthPlayerAnimator3.setInterpolator(new LinearInterpolator());

        fourthPlayerAnimator4 = ObjectAnimator.ofFloat(yellowPiece4, "rotation", 0f, 1800f);
        fourthPlayerAnimator4.setDuration(7000);
        fourthPlayerAnimator4.setRepeatCount(Animation.INFINITE);
        fourthPlayerAnimator4.setInterpolator(new LinearInterpolator());


        // The dice squash runs in five stages, 300 + 150 + 600 + 150 + 700 = 1900 ms in all,
        // scaling 1, 0.95, 0.75, 0.9, 0.65 and back to 1.
        ObjectAnimator pressScaleX = ObjectAnimator.ofFloat(diceView, "scaleX", 1f, 0.95f);
        ObjectAnimator pressScaleY = ObjectAnimator.ofFloat(diceView, "scaleY", 1f, 0.95f);
        AnimatorSet quickPress = new AnimatorSet();
        quickPress.playTogether(pressScaleX, pressScaleY);
        quickPress.setDuration(300);

        ObjectAnimator downScaleX = ObjectAnimator.ofFloat(diceView, "scaleX", 0.95f, 0.75f);
        ObjectAnimator downScaleY = ObjectAnimator.ofFloat(diceView, "scaleY", 0.95f, 0.75f);
        AnimatorSet pressDown = new AnimatorSet();
        pressDown.playTogether(downScaleX, downScaleY);
        pressDown.setDuration(150);  // drop quickly

        // ---- Rebound (bounce back up) ----
        ObjectAnimator reboundScaleX = ObjectAnimator.ofFloat(diceView, "scaleX", 0.75f, 0.9f);
        ObjectAnimator reboundScaleY = ObjectAnimator.ofFloat(diceView, "scaleY", 0.75f, 0.9f);
        AnimatorSet bounceUp = new AnimatorSet();
        bounceUp.playTogether(reboundScaleX, reboundScaleY);
        bounceUp.setDuration(600);

        // ---- Deep bounce (strong drop) ----
        ObjectAnimator deepScaleX = ObjectAnimator.ofFloat(diceView, "scaleX", 0.9f, 0.65f);
        ObjectAnimator deepScaleY = ObjectAnimator.ofFloat(diceView, "scaleY", 0.9f, 0.65f);
        AnimatorSet deepBounce = new AnimatorSet();
        deepBounce.playTogether(deepScaleX, deepScaleY);
        deepBounce.setDuration(150);

        // ---- Recovery (back to normal) ----
        ObjectAnimator recoverScaleX = ObjectAnimator.ofFloat(diceView, "scaleX", 0.65f, 1f);
        ObjectAnimator recoverScaleY = ObjectAnimator.ofFloat(diceView, "scaleY", 0.65f, 1f);
        AnimatorSet recover = new AnimatorSet();
        recover.playTogether(recoverScaleX, recoverScaleY);
        recover.setDuration(700);
        // ---- Full sequence ----
        diceBounce = new AnimatorSet();
        // playSequentially starts each stage when the one before it ends.
        diceBounce.playSequentially(quickPress, pressDown, bounceUp, deepBounce, recover);
        // onAnimationEnd also fires when end() cuts a running sequence short, as runDice does, so
        // the dice eases back to full size over 250 ms either way.
        diceBounce.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
// Reset to normal size
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(diceView, "scaleX", 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(diceView, "scaleY", 1f);

                AnimatorSet animator = new AnimatorSet();
                animator.playTogether(scaleX, scaleY);

                animator.setDuration(250);

                animator.start();
            }
        });

    }

    /**
     * Builds the board views and animations and creates the delay handler.
     */
    private void setUpGame() {
        // Order matters: setupLayout measures the board and finds the tokens and dice;
        // bindPlayerViews and layoutBoard size views from cellSize and boardTop; showPlayers needs
        // the labels bindPlayerViews found; setUpAnimations needs the token and dice views.
        setupLayout();
        bindPlayerViews();
        layoutBoard();
        showPlayers();
        setUpAnimations();
        new Handler();
        // Made here, after the views, so the delays rollDice and the enable methods post have a
        // handler.
        delayHandler = new Handler();
        Log.d("GAME VIEW", "setUpGameEnvernoment: ");


    }

    private void setupLayout()
    {
        boolean tempCustomGame = false;

        // A non-zero stored screen height means the sizes come from GamePrefs; zero falls back to the
        // display size, with 65 pixels taken off the height.
        tempCustomGame = GamePrefs.getScreenHeight() != 0;

        if (!tempCustomGame)
        {
            screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels - 65;
            // The board always takes the full width; only the height leaves room above and below.
            boardWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        } else
        {
            screenHeight = GamePrefs.getScreenHeight();
            boardWidth = GamePrefs.getScreenWidth();
        }
        // vertical offset that centres the square board on screen
        boardTop = (screenHeight - boardWidth) / 2;
        // The board is 15 cells across, and integer division drops the remainder. For example, a
        // width of 1080 and a height of 1855 give cellSize 72, half 36 and boardTop (1855-1080)/2 =
        // 387.
        cellSize = boardWidth / 15;
        int half = cellSize / 2;

        //populating the shared board values
        GameCounters.boardSize = cellSize;
        // GameCounters holds the geometry for the placement methods: boardSize is the cell,
        // startOffset the top offset and maxPlayers the board width, whose half is the board's
        // middle in the centre-square formulas.
        GameCounters.startOffset = boardTop;
        GameCounters.maxPlayers = boardWidth;
        //defining controls in fragment
        diceView = (ImageView) rootView.findViewById(R.id.fragment_roll);
        // The turn marker, coloured and bounced by showMarker.
        bounceView = (ImageView) rootView.findViewById(R.id.fragment_hand);

        redPiece1 = (ImageView) rootView.findViewById(R.id.fragment_red1);
        redPiece2 = (ImageView) rootView.findViewById(R.id.fragment_red2);
        redPiece3 = (ImageView) rootView.findViewById(R.id.fragment_red3);
        redPiece4 = (ImageView) rootView.findViewById(R.id.fragment_red4);

        greenPiece1 = (ImageView) rootView.findViewById(R.id.fragment_green1);
        greenPiece2 = (ImageView) rootView.findViewById(R.id.fragment_green2);
        greenPiece3 = (ImageView) rootView.findViewById(R.id.fragment_green3);
        greenPiece4 = (ImageView) rootView.findViewById(R.id.fragment_green4);

        bluePiece1 = (ImageView) rootView.findViewById(R.id.fragment_blue1);
        bluePiece2 = (ImageView) rootView.findViewById(R.id.fragment_blue2);
        bluePiece3 = (ImageView) rootView.findViewById(R.id.fragment_blue3);
        bluePiece4 = (ImageView) rootView.findViewById(R.id.fragment_blue4);

        yellowPiece1 = rootView.findViewById(R.id.fragment_yellow1);
        yellowPiece2 = rootView.findViewById(R.id.fragment_yellow2);
        yellowPiece3 = rootView.findViewById(R.id.fragment_yellow3);
        yellowPiece4 = rootView.findViewById(R.id.fragment_yellow4);
        ImageView redArrow = rootView.findViewById(R.id.fragment_tv_arrow_red);
        ImageView greenArrow = rootView.findViewById(R.id.fragment_tv_arrow_green);
        ImageView blueArrow = rootView.findViewById(R.id.fragment_tv_arrow_blue);
        ImageView yellowArrow = rootView.findViewById(R.id.fragment_tv_arrow_yellow);
        // Arrows are two cells square; red's sits at the left edge.
        redArrow.setVisibility(View.VISIBLE);
        redArrow.getLayoutParams().height = cellSize * 2;
        redArrow.getLayoutParams().width = cellSize * 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redArrow.getLayoutParams();
        params.leftMargin = half - half;
        // Each arrow covers 2x2 cells, placed by column and row in cells, with boardTop added to every
        // top margin. Red is at column 0 row 7, blue at 6,0, yellow at 13,6 and green at 7,13.
        params.topMargin = boardTop + (cellSize * 7);
        redArrow.setLayoutParams(params);
        greenArrow.setVisibility(View.VISIBLE);
        blueArrow.setVisibility(View.VISIBLE);

        blueArrow.getLayoutParams().height = cellSize * 2;
        blueArrow.getLayoutParams().width = cellSize * 2;
        params = (RelativeLayout.LayoutParams) blueArrow.getLayoutParams();
        params.leftMargin = (cellSize * 6) + half - half;
        params.topMargin = (boardTop);
        blueArrow.setLayoutParams(params);
        yellowArrow.setVisibility(View.VISIBLE);
        yellowArrow.getLayoutParams().height = cellSize * 2;
        yellowArrow.getLayoutParams().width = cellSize * 2;
        params = (RelativeLayout.LayoutParams) yellowArrow.getLayoutParams();
        params.leftMargin = (cellSize * 13) + half - half;
        params.topMargin = (boardTop + (cellSize * 6));
        yellowArrow.setLayoutParams(params);

        greenArrow.getLayoutParams().height = cellSize * 2;
        greenArrow.getLayoutParams().width = cellSize * 2;
        params = (RelativeLayout.LayoutParams) greenArrow.getLayoutParams();
        params.leftMargin = (cellSize * 7) + half - half;
        params.topMargin = (boardTop + (13 * cellSize));
        greenArrow.setLayoutParams(params);


        final ToggleButton btnSound = (ToggleButton) rootView.findViewById(R.id.fragment_btn_sound);
        // The toggle starts from the stored sound setting and logs it once; each later change is
        // logged and saved.
        btnSound.setChecked(GamePrefs.isSoundEnabled());
        Analytics.logSoundChange(getActivity(), GamePrefs.isSoundEnabled());

        btnSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                Analytics.logSoundChange(getActivity(), checked);
                // Saved in GamePrefs, the same place the toggle's first state was read from.
                GamePrefs.setSoundEnabled(checked);
            }
        });

    }

    // Colour index of the piece: 1, 2, 3 or 4.
    private void movePiece(final ImageView imageView, final int index) {
        // Sends a captured token back from square index. Below API 21 it slides straight to its
        // colour's entry square in 800 ms; from 21 on it follows a Path backwards along the track,
        // corner by corner, adding 375 ms per straight run, 150 per corner pair, 75 per diagonal
        // and 800 for the last run.
        float endXDestination = 0;
        float endYDestination = 0;
        // ObjectAnimator can follow a Path only from API 21, so older devices get a straight
        // slide.
        if (Build.VERSION.SDK_INT < 21) {
            int incrementByRoundSquareWidth, incrementByRoundSquareHeight;
            int colorIndex = getColorIndex(imageView);
            if (colorIndex == 1) {
                endXDestination = GameCounters.boardSize;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight * 6;

            } else if (colorIndex == 2) {
                incrementByRoundSquareWidth = GameCounters.boardSize;
                endXDestination = incrementByRoundSquareWidth * 8;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight;

            } else if (colorIndex == 3) {
                incrementByRoundSquareWidth = GameCounters.boardSize;
                endXDestination = incrementByRoundSquareWidth * 13;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight * 8;

            } else if (colorIndex == 4) {
                incrementByRoundSquareWidth = GameCounters.boardSize;
                endXDestination = incrementByRoundSquareWidth * 6;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight * 13;

            }

            ObjectAnimator pieceXAnimation = ObjectAnimator.ofFloat(imageView, "X", endXDestination);
            ObjectAnimator pieceYAnimation = ObjectAnimator.ofFloat(imageView, "Y", endYDestination);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(pieceXAnimation, pieceYAnimation);
            animatorSet.setDuration(800);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new ScaleDownAnimator(this, imageView));
            animatorSet.start();
        } else {

            // Walks the piece backwards along the track, corner by corner, to its home square.
            int colorIndex = getColorIndex(imageView);
            Path path = new Path();
            // The path starts at the token's laid-out left and top.
            path.moveTo(imageView.getLeft(), imageView.getTop());
            int animationDuration = 0;
            if (colorIndex == 1) {
                // Red example: from square 10 the cases fall through to 6: +375 ms to square 6,
                // +75 to square 5, then +800 to square 1, 1250 ms in all. Squares 1 to 5 go
                // straight to square 1 in 800 ms.
                switch (index) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize, GameCounters.startOffset + GameCounters.boardSize * 6);
                        break;
                    // Without breaks each case falls into the next, adding the remaining legs; the
                    // first case reached sets the starting duration.
                    case 51:
                    case 52:
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                        animationDuration = 150;
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 38:
                    case 39:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 25:
                    case 26:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset);
                    case 12:
                    case 13:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize, GameCounters.startOffset + GameCounters.boardSize * 6);
                        break;
                    default:
                        break;
                }
            } else if (colorIndex == 2) {
                // Green walks back to its entry square 14, at column 8 row 1; values above 52 are
                // folded back by 52 before matching.
                switch (index > 52 ? index - 52 : index) {
                    case 12:
                    case 13:
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                        animationDuration = 150;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 51:
                    case 52:
                        animationDuration = animationDuration + 150;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 38:
                    case 39:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 25:
                    case 26:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize);
                        break;
                    // From 14 to 18 green is already on its entry run: one 800 ms slide to square
                    // 14.
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize);
                        break;
                    default:
                        break;
                }
            } else if (colorIndex == 3) {
                // Blue walks back to square 27, column 13 row 8; from 27 to 31 it is one 800 ms
                // slide.
                switch (index > 52 ? index - 52 : index) {
                    case 25:
                    case 26:
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                        animationDuration = 150;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset);
                    case 12:
                    case 13:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 51:
                    case 52:
                        animationDuration = animationDuration + 150;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 38:
                    case 39:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 13, GameCounters.startOffset + GameCounters.boardSize * 8);
                        break;
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 13, GameCounters.startOffset + GameCounters.boardSize * 8);
                        break;
                    default:
                        break;
                }
            } else if (colorIndex == 4) {
                // Yellow walks back to square 40, column 6 row 13; from 40 to 44 it is one 800 ms
                // slide.
                switch (index > 52 ? index - 52 : index) {
                    case 38:
                    case 39:
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                        animationDuration = 150;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 25:
                    case 26:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset);
                    case 12:
                    case 13:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 51:
                    case 52:
                        animationDuration = animationDuration + 150;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 13);
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 13);
                        break;
                    default:
                        break;
                }
            }
            ValueAnimator pieceXYAnimation = null;
            if (Build.VERSION.SDK_INT > 20) {
                // ofFloat with a Path animates x and y together along it.
                pieceXYAnimation = ObjectAnimator.ofFloat(imageView, "x", "y", path);
            }
            pieceXYAnimation.setDuration(animationDuration);
            // The walk starts 30 ms after start().
            pieceXYAnimation.setStartDelay(120 - 90);
            pieceXYAnimation.addListener(new ScaleHopAnimator(this, imageView));
            pieceXYAnimation.start();
            // Runs right after start, not at the end: the token's square becomes 0 and its yard
            // margins are set while the path animation moves its drawn position; onPieceClicked
            // also restores currentPlayer.
            onPieceClicked(imageView);
        }
    }

    /**
     * Pulses the turn marker from full size to 0.6 with a bounce curve, 1000 ms a run with two
     * repeats, 3 s in all.
     */
    private void bounceScale() {
        ObjectAnimator bouncesX = ObjectAnimator.ofFloat(bounceView, "scaleX", 1, 0.6f);
        ObjectAnimator bouncesY = ObjectAnimator.ofFloat(bounceView, "scaleY", 1, 0.6f);
        bouncesX.setDuration(50 * 20);
        bouncesX.setRepeatCount(2);
        bouncesX.setInterpolator(new BounceInterpolator());

        bouncesY.setDuration(50 * 20);
        bouncesY.setRepeatCount(2);
        bouncesY.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bouncesX,bouncesY);
        animatorSet.start();
    }

    /**
     * Encodes the tapped view as a move code for handleMove: red 1–4 become 1–4, green 5–8, blue
     * 9–12, yellow 13–16, the dice 17, and -1 marks leaving. The move is written when online and
     * always applied on this device through handleGameSnapshot(null).
     */
    private void submitMove(int moveFor) {
        int animateTo = 0;
        switch (moveFor) {
            case R.id.fragment_red1:
                animateTo = 1;
                break;
            case R.id.fragment_blue1:
                animateTo = 9;
                break;
            case R.id.fragment_blue2:
                animateTo = 10;
                break;
            case R.id.fragment_blue3:
                animateTo = 11;
                break;
            case R.id.fragment_blue4:
                animateTo = 12;
                break;
            case R.id.fragment_red2:
                animateTo = 2;
                break;
            case R.id.fragment_red3:
                animateTo = 3;
                break;
            case R.id.fragment_red4:
                animateTo = 4;
                break;
            case R.id.fragment_green1:
                animateTo = 5;
                break;
            case R.id.fragment_green2:
                animateTo = 6;
                break;
            case R.id.fragment_green3:
                animateTo = 7;
                break;
            case R.id.fragment_green4:
                animateTo = 8;
                break;
            case R.id.fragment_yellow1:
                animateTo = 13;
                break;
            case R.id.fragment_yellow2:
                animateTo = 14;
                break;
            case R.id.fragment_yellow3:
                animateTo = 15;
                break;
            case R.id.fragment_yellow4:
                animateTo = 16;
                break;
            case R.id.fragment_roll:
                // The roll is made here, on the device that tapped, and travels inside the
                // snapshot, so the other side replays the same value.
                gameState.dice = DiceRoller.roll();
                animateTo = 17;
                break;
            default:

        }
        // A leave sets only playerOut; viewId keeps whatever the last move left in gameState.
        if (moveFor == -1) {
            gameState.playerOut = true;
        } else if (animateTo != 0) {
            // An id with no code leaves viewId from the previous move.
            gameState.viewId = animateTo;
        }
        // Tags the move with this seat so handleGameSnapshot can skip it when it echoes back.
        gameState.my_player = myPlayerIndex;
        if (isOnline) {
            // The child key is a running counter bumped on every call, so each move is written
            // under a new key.
            final DatabaseReference moveRef = gameRef.child(++moveNumber + "");
            // gameState is reassigned when snapshots are read, so this local keeps the object
            // written here for the retry.
            final GameSnapshot sent = gameState;
            moveRef.setValue(sent).addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("on Fail", "onFailure: " + e.getMessage());
                    // A failed write is sent once more under the same key with the same state, so
                    // a roll is not rolled again and the board is not refreshed again.
                    moveRef.setValue(sent);
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Only a leave's successful write closes the screen, so the playerOut entry is
                    // stored before the activity finishes.
                    if (moveFor == -1) {
                        gameRef.removeEventListener(valueListener);
                        if (getActivity() != null)
                            getActivity().finish();
                    }

                }
            }).addOnCanceledListener(getActivity(), new OnCanceledListener() {
                @Override
                public void onCanceled() {


                }
            });
        }

        // Applies the move on this device at once. For a leave, handleBackPress has already set
        // hasJoined, so handleMove returns without replaying the old viewId.
        handleGameSnapshot(null);

    }

    /**
     * Shown when the other side's entry carries playerOut: deletes the local save, lowers rank,
     * credits the stake and blocks the screen with a non-cancelable dialog until Continue removes
     * the game node and closes the activity.
     */
    private void showPlayerLeftDialog() {

        if (getActivity() == null)
            return;
        // The local save for gameId is deleted before the dialog appears.
        GameDatabase gameDatabase = new GameDatabase();
        gameDatabase.deleteGame(gameId + "");
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        final double ratio = 0.9;
        // 90% of the screen width: 1080 px gives 972.
        deviceWidth = (int) (deviceWidth * ratio);
        mDialog.setContentView(R.layout.dialog_player_out);
        TextView header = mDialog.findViewById(R.id.tv_dialog_header);
        Button btnContinue = mDialog.findViewById(R.id.btn_dialog);

        // Each time an opponent leaves, the stored rank drops by 100.
        GamePrefs.setRank(GamePrefs.getRank() - 100);

        // An empty or null friendName reads as "Friend".
        header.setText((TextUtils.isEmpty(friendName) ? "Friend" : friendName) + " Left the Game");
        if (coinAmount > 0) {
            // The stake is paid back doubled, e.g. 50 coins adds 100 to the coin balance.
            GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() + (coinAmount * 2));
        }
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes every stored move for this game from Firebase.
                gameRef.removeValue();
                getActivity().finish();
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
        // setLayout comes after show, once the dialog's window holds its content.
        mDialog.getWindow().setLayout(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    // Moves one square along the 52-square track, switching to the home column at the player's entry square.
    private void advanceStep() {
        // Examples: for blue, 52 becomes 53 and then 1; for red, 51 becomes 52 and then 101, so a
        // walking red never shows on 52; green going from 12 lands on 201.
        diceStepTotal++;
        if (diceStepTotal == 53) {
            diceStepTotal -= 52;
        }
        // Only the walker's own colour turns in; the other colours pass the entry square on the
        // track.
        switch (diceStepIndex) {
            case 1:
                if (diceStepTotal == 52) {
                    diceStepTotal = 101;
                }
                break;
            case 2:
                if (diceStepTotal == 13) {
                    diceStepTotal = 201;
                }
                break;
            case 3:
                if (diceStepTotal == 26) {
                    diceStepTotal = 301;
                }
                break;
            case 4:
                if (diceStepTotal == 39) {
                    diceStepTotal = 401;
                }
                break;

        }
    }

    /**
     * Colours the turn marker for seat player % 4, shows it, and bounces it only for this device's
     * seat; runDice hides it again.
     */
    private void showMarker(final int player) {
        if (diceCountdown > 4)
            return;
        diceCountdown++;

        switch (player % 4) {
            case 1:
                bounceView.setColorFilter(Color.parseColor("#f11e46"));
                break;

            case 2:
                bounceView.setColorFilter(Color.parseColor("#4b15d2"));

                break;

            case 3:
                bounceView.setColorFilter(Color.parseColor("#17d417"));

                break;

            case 0:
                bounceView.setColorFilter(Color.parseColor("#ffd800"));
                break;
        }

        if (Build.VERSION.SDK_INT > 20) {
            // setZ exists from API 21; z 2 draws the marker above siblings with a lower z.
            bounceView.setZ(2);
        }
        bounceView.setVisibility(View.VISIBLE);
        // Only the local player's marker bounces.
        if ((player % 4) == myPlayerIndex)
            bounceScale();

    }

    /**
     * Runs selectToken for the tokens on the square the move ended on.
     */
    private void refreshPieces(ImageView piece, int moveBy, int totalMoves) {
        ArrayList<ImageView> pieces = collectPiecesAt(totalMoves);
        selectToken(piece, totalMoves, pieces);
    }


    // Places a piece on the board: 1-52 are the shared track squares, x01-x05 the home column
    // of each colour (1xx red, 2xx green, 3xx blue, 4xx yellow) and x06 the centre finish area.
    private void positionPiece(ImageView piece, int pos){

        // Squares map to cells on a 15 by 15 grid: left = column × cell, top = boardTop + row ×
        // cell. With cellSize 72 and boardTop 387, square 1 (column 1, row 6) is at (72, 819) and
        // square 27 (column 13, row 8) at (936, 963). Values with no case, 0 included, keep the
        // current margins.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) piece.getLayoutParams();

        switch (pos) {
            case 1: lp.leftMargin= GameCounters.boardSize*1; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 2: lp.leftMargin= GameCounters.boardSize*2; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 3: lp.leftMargin= GameCounters.boardSize*3; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 4: lp.leftMargin= GameCounters.boardSize*4; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 5: lp.leftMargin= GameCounters.boardSize*5; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 6: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*5; break;
            case 7: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*4; break;
            case 8: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*3; break;
            case 9: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*2; break;
            case 10: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*1; break;
            case 11: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*0; break;
            case 12: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*0; break;
            case 13: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*0; break;
            case 14: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*1; break;
            case 15: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*2; break;
            case 16: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*3; break;
            case 17: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*4; break;
            case 18: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*5; break;
            case 19: lp.leftMargin= GameCounters.boardSize*9; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 20: lp.leftMargin= GameCounters.boardSize*10; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 21: lp.leftMargin= GameCounters.boardSize*11; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 22: lp.leftMargin= GameCounters.boardSize*12; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 23: lp.leftMargin= GameCounters.boardSize*13; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 24: lp.leftMargin= GameCounters.boardSize*14; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 25: lp.leftMargin= GameCounters.boardSize*14; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 26: lp.leftMargin= GameCounters.boardSize*14; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 27: lp.leftMargin= GameCounters.boardSize*13; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 28: lp.leftMargin= GameCounters.boardSize*12; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 29: lp.leftMargin= GameCounters.boardSize*11; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 30: lp.leftMargin= GameCounters.boardSize*10; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 31: lp.leftMargin= GameCounters.boardSize*9; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 32: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*9; break;
            case 33: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*10; break;
            case 34: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*11; break;
            case 35: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*12; break;
            case 36: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*13; break;
            case 37: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*14; break;
            case 38: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*14; break;
            case 39: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*14; break;
            case 40: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*13; break;
            case 41: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*12; break;
            case 42: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*11; break;
            case 43: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*10; break;
            case 44: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*9; break;
            case 45: lp.leftMargin= GameCounters.boardSize*5; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 46: lp.leftMargin= GameCounters.boardSize*4; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 47: lp.leftMargin= GameCounters.boardSize*3; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 48: lp.leftMargin= GameCounters.boardSize*2; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 49: lp.leftMargin= GameCounters.boardSize*1; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 50: lp.leftMargin= GameCounters.boardSize*0; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 51: lp.leftMargin= GameCounters.boardSize*0; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 52: lp.leftMargin= GameCounters.boardSize*0; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;

            //RED
            case 106:
                // The centre shrinks each token to half a cell and gives each of the four its own
                // spot: with width 1080 and cellSize 72, red1 goes to left 540 − 108 = 432, top
                // 387 + 540 − 18 = 909.
                if (piece.getId() == R.id.fragment_red1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                }
                if (piece.getId() == R.id.fragment_red2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize / 2 / 2;
                    piece.setVisibility(View.VISIBLE);
                }
                if (piece.getId() == R.id.fragment_red3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize / 2 / 2 - GameCounters.boardSize * 2 / 2;
                    piece.setVisibility(View.VISIBLE);
                }
                if (piece.getId() == R.id.fragment_red4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 2 / 2;
                    piece.setVisibility(View.VISIBLE);
                }
                break;
            // Red's home column runs along row 7, from column 1 (101) to column 5 (105).
            case 105: lp.leftMargin=GameCounters.boardSize*5; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 104: lp.leftMargin=GameCounters.boardSize*4; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 103: lp.leftMargin=GameCounters.boardSize*3; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 102: lp.leftMargin=GameCounters.boardSize*2; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 101: lp.leftMargin=GameCounters.boardSize*1; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;

            //GREEN
            case 206:
                // Green's centre spots sit above the middle: green1 at left 540 − 18 − 36 = 486,
                // top 387 + 540 − 108 = 819.
                if (piece.getId() == R.id.fragment_green1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                }
                if (piece.getId() == R.id.fragment_green2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                }
                if (piece.getId() == R.id.fragment_green3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                }
                if (piece.getId() == R.id.fragment_green4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2 + GameCounters.boardSize / 2;
                }
                break;
            // Green's home column is column 7, rows 1 (201) to 5 (205).
            case 205: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*5; break;
            case 204: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*4; break;
            case 203: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*3; break;
            case 202: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*2; break;
            case 201: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*1; break;

            //BLUE
            case 306:
                // Blue offsets lie right of M, with lefts from about M + b/2 to M + b and tops M -
                // 3b/4, M - b/4 or M + b/4.
                if (piece.getId() == R.id.fragment_blue1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 4 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 - GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_blue2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                }
                if (piece.getId() == R.id.fragment_blue3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_blue4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize * 2 / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                }
                break;
            // Blue's home column runs along row 7, from column 13 (301) back to 9 (305).
            case 305: lp.leftMargin= GameCounters.boardSize*9; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 304: lp.leftMargin= GameCounters.boardSize*10; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 303: lp.leftMargin= GameCounters.boardSize*11; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 302: lp.leftMargin= GameCounters.boardSize*12; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 301: lp.leftMargin= GameCounters.boardSize*13; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;

            //YELLOW
            case 406:
                // Yellow's centre spots sit below the middle, mirroring green's.
                if (piece.getId() == R.id.fragment_yellow1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_yellow2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_yellow3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_yellow4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize * 2 / 2;
                }
                break;
            // Yellow's home column is column 7, from row 13 (401) up to row 9 (405).
            case 405: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*9; break;
            case 404: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*10; break;
            case 403: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*11; break;
            case 402: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*12; break;
            case 401: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*13; break;
        }
        // Applies the new margins, and any size set above, in one layout pass.
        piece.setLayoutParams(lp);
    }

    /**
     * Counts every token on pos, finished ones included, unlike collectPiecesAt; restoreGame uses
     * it only to decide whether a square needs re-spacing.
     */
    private int countPiecesAt(int pos) {
        int count = 0;

        if (firstPlayerSquare1 == pos) count++;
        if (firstPlayerSquare2 == pos) count++;
        if (firstPlayerSquare3 == pos) count++;
        if (firstPlayerSquare4 == pos) count++;

        if (secondPlayerSquare1 == pos) count++;
        if (secondPlayerSquare2 == pos) count++;
        if (secondPlayerSquare3 == pos) count++;
        if (secondPlayerSquare4 == pos) count++;

        if (thirdPlayerSquare1 == pos) count++;
        if (thirdPlayerSquare2 == pos) count++;
        if (thirdPlayerSquare3 == pos) count++;
        if (thirdPlayerSquare4 == pos) count++;

        if (fourthPlayerSquare1 == pos) count++;
        if (fourthPlayerSquare2 == pos) count++;
        if (fourthPlayerSquare3 == pos) count++;
        if (fourthPlayerSquare4 == pos) count++;

        return count;
    }

    // Shrinks four pieces sharing a cell and shifts them apart so each stays visible
    private void layoutFourPieces(ImageView p1, ImageView p2, ImageView p3, ImageView p4, int viewId) {
        // With cellSize 72 each token becomes 54 px, and the spare 18 px is the shift: p1 stays
        // top-left, p3 moves right 18, p4 down 18 and p2 both, a 2 by 2 pattern.
        p1.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p1.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p4.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p4.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        // Each is placed on the cell first, so the shifts below start from the same corner.
        positionPiece(p1, viewId);
        positionPiece(p2, viewId);
        positionPiece(p3, viewId);
        positionPiece(p4, viewId);

        p1.setLayoutParams((RelativeLayout.LayoutParams) p1.getLayoutParams());

        RelativeLayout.LayoutParams p4Params = (RelativeLayout.LayoutParams) p4.getLayoutParams();
        p4Params.topMargin = p4Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p4.setLayoutParams(p4Params);

        RelativeLayout.LayoutParams p2Params = (RelativeLayout.LayoutParams) p2.getLayoutParams();
        p2Params.leftMargin = p2Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2Params.topMargin = p2Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2.setLayoutParams(p2Params);

        RelativeLayout.LayoutParams p3Params = (RelativeLayout.LayoutParams) p3.getLayoutParams();
        p3Params.leftMargin = p3Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p3.setLayoutParams(p3Params);
    }

    /**
     * Decides what a landing means when two or more tokens share the square: on a safe square, or
     * when the first two listed share a colour, they stack; otherwise every other token goes home.
     * The list runs red, green, blue, yellow, so green landing beside red1 and red2 sees [red1,
     * red2, green] and stacks all three.
     */
    final void selectToken(ImageView imageView, int viewMovedId, ArrayList<ImageView> imageViews) {
        if (imageViews.size() > 1) {


            // Example: blue landing on 22 beside yellow stacks, since 22 is safe.
            if (ArrayUtils.contains(safeSquares, viewMovedId)) {

                highlightPieces(viewMovedId, imageViews);
                return;
            }

            if (isSecondSameColorAsFirst(imageViews)) {
                highlightPieces(viewMovedId, imageViews);
                return;
            }

            // The colours differ here: the moving token stays and the rest are sent back.
            resetOtherPieces(imageView, viewMovedId, imageViews);
        }
    }

    /**
     * Three tokens at 54 px in a 72 px cell: p1 top-left, p2 moved right 72 − 63 = 9 and down 18,
     * p3 right 18.
     */
    private void layoutThreePieces(ImageView p1, ImageView p2, ImageView p3, int viewId) {
        p1.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p1.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        positionPiece(p1, viewId);
        positionPiece(p2, viewId);
        positionPiece(p3, viewId);

        p1.setLayoutParams((RelativeLayout.LayoutParams) p1.getLayoutParams());

        RelativeLayout.LayoutParams p2Params = (RelativeLayout.LayoutParams) p2.getLayoutParams();
        p2Params.leftMargin = p2Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 35 / 40;
        p2Params.topMargin = p2Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2.setLayoutParams(p2Params);

        RelativeLayout.LayoutParams p3Params = (RelativeLayout.LayoutParams) p3.getLayoutParams();
        p3Params.leftMargin = p3Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p3.setLayoutParams(p3Params);
    }

    /**
     * Shows a roll and offers the seat's tokens; force is true when the value is in diceValues,
     * letting yard tokens out. Rolls below 6 advance the counter once the tokens are offered, so a
     * 6 gives the same seat another roll.
     */
    private void runDice(int finalValue) {
        this.diceValue = finalValue;
        // Cleared at once, before the enable methods may start a move.
        turnReady = false;

        boolean isMovable = DiceRoller.contains(diceValues, finalValue);
        showDiceFace(finalValue);

        bounceView.setVisibility(View.GONE);

        // Saved before the increment below; onPieceClicked restores it after a capture.
        currentSelection = currentPlayer;
        diceView.setClickable(false);
        // Stops the squash; its end listener eases the dice back to full size.
        diceBounce.end();

        if (currentPlayer % 4 == 1) {
            enableTeam1Pieces(isMovable);
        } else if (currentPlayer % 4 == 2) {
            enableTeam2Pieces(isMovable);
        } else if (currentPlayer % 4 == 3) {
            enableTeam3Pieces(isMovable);
        } else if (currentPlayer % 4 == 0) {
            enableTeam4Pieces(isMovable);
        }

        // The enable call above still saw the seat that rolled, since the counter moves only here.
        if (finalValue < 6) {
            currentPlayer++;
            Log.d("LUDO", "diceRun: " + currentPlayer);
        }
    }

    /**
     * Two tokens: both 54 px on a 72 px cell, the second shifted 18 right and 18 down.
     */
    private void layoutTwoPieces(ImageView p1, ImageView p2, int viewId) {
        p1.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p1.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        positionPiece(p1, viewId);
        positionPiece(p2, viewId);

        p1.setLayoutParams((RelativeLayout.LayoutParams) p1.getLayoutParams());

        RelativeLayout.LayoutParams p2Params = (RelativeLayout.LayoutParams) p2.getLayoutParams();
        p2Params.leftMargin = p2Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2Params.topMargin = p2Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2.setLayoutParams(p2Params);
    }

    /**
     * Runs when a token reaches a centre square during a walk. Colours are tested red to yellow
     * and only the first complete one is reported: finished is set, the saved game deleted and the
     * rank dialog shown with that colour's number.
     */
    private void checkWinner() {

        // undo the turn advance made after a roll below six
        if (diceValue != 6) {
            // diceValue here is diceRollTask's remaining count, which is 0 when the last step
            // lands on the centre.
            --currentPlayer;
        }

        // Case 1: Player 1 finished
        if (firstPlayerSquare1 == 106 &&
                firstPlayerSquare2 == 106 &&
                firstPlayerSquare3 == 106 &&
                firstPlayerSquare4 == 106) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(getActivity(), 1, myPlayerIndex, friendName);
        }

        // Case 2: Player 2 finished
        else if (secondPlayerSquare1 == 206 &&
                secondPlayerSquare2 == 206 &&
                secondPlayerSquare3 == 206 &&
                secondPlayerSquare4 == 206) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(getActivity(), 2, myPlayerIndex, friendName);
        }

        // Case 3: Player 3 finished
        else if (thirdPlayerSquare1 == 306 &&
                thirdPlayerSquare2 == 306 &&
                thirdPlayerSquare3 == 306 &&
                thirdPlayerSquare4 == 306) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(getActivity(), 3, myPlayerIndex, friendName);
        }

        // Case 4: Player 4 finished
        else if (fourthPlayerSquare1 == 406 &&
                fourthPlayerSquare2 == 406 &&
                fourthPlayerSquare3 == 406 &&
                fourthPlayerSquare4 == 406) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(getActivity(), 4, myPlayerIndex, friendName);
        }
    }

    /**
     * Picks the colours from playerCount, builds the board, restores a saved game for computer
     * games with an id and for public rooms, and rolls only when nothing is saved under gameId.
     */
    private void setupPlayers() {
        // A fresh record object for this fragment's moves.
        gameState = new GameSnapshot();

        switch (playerCount) {
            // Two players get red and blue, the opposite corners.
            case 2: //First and Third Player enabled
                firstPlayerEnabled = true;
                blueReady = true;
                break;
            case 3: //First, Second and Third Player enabled
                greenReady = true;
                firstPlayerEnabled = true;
                blueReady = true;
                break;
            case 4: //First, Second, Third and Fourth Player enabled
                fourthPlayerEnabled = true;
                greenReady = true;
                firstPlayerEnabled = true;
                blueReady = true;
                break;
        }
        // setUpGame's showPlayers puts the chosen colours in their yards; restoreGame afterwards
        // overwrites those squares.
        setUpGame();

        // Against the computer a saved game is restored only when the launch gave a positive id.
        if (gameId > 0 && autoMove) {
            restoreGame(gameId);
        }

        if (roomType != null && roomType.equals("public_room")) {
            restoreGame(gameId);
        }
        // A new game, with nothing saved under gameId, arms its dice here.
        if (new GameDatabase().loadGame("" + gameId) == null) rollDice();
    }

    /**
     * For each colour in play, shows its four tokens in the yard, with their squares reset to 0,
     * and shows its label.
     */
    private void showPlayers() {
        if (firstPlayerEnabled) {
            redPiece1.setVisibility(View.VISIBLE);
            redPiece2.setVisibility(View.VISIBLE);
            redPiece3.setVisibility(View.VISIBLE);
            redPiece4.setVisibility(View.VISIBLE);
            placeRedPiece(redPiece1);
            placeRedPiece(redPiece2);
            placeRedPiece(redPiece3);
            placeRedPiece(redPiece4);
            firstPlayerLabel.setVisibility(View.VISIBLE);
        }

        if (greenReady) {
            greenPiece1.setVisibility(View.VISIBLE);
            greenPiece2.setVisibility(View.VISIBLE);
            greenPiece3.setVisibility(View.VISIBLE);
            greenPiece4.setVisibility(View.VISIBLE);
            placeGreenPiece(greenPiece1);
            placeGreenPiece(greenPiece2);
            placeGreenPiece(greenPiece3);
            placeGreenPiece(greenPiece4);
            player2Label.setVisibility(View.VISIBLE);
        }

        if (blueReady) {
            bluePiece1.setVisibility(View.VISIBLE);
            bluePiece2.setVisibility(View.VISIBLE);
            bluePiece3.setVisibility(View.VISIBLE);
            bluePiece4.setVisibility(View.VISIBLE);
            placeBluePiece(bluePiece1);
            placeBluePiece(bluePiece2);
            placeBluePiece(bluePiece3);
            placeBluePiece(bluePiece4);
            player3Label.setVisibility(View.VISIBLE);
        }

        if (fourthPlayerEnabled) {
            yellowPiece1.setVisibility(View.VISIBLE);
            yellowPiece2.setVisibility(View.VISIBLE);
            yellowPiece3.setVisibility(View.VISIBLE);
            yellowPiece4.setVisibility(View.VISIBLE);
            placeYellowPiece(yellowPiece1);
            placeYellowPiece(yellowPiece2);
            placeYellowPiece(yellowPiece3);
            placeYellowPiece(yellowPiece4);
            fourthPlayerLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only tokens both visible and clickable spin, which are the ones just offered for this roll.
     */
    private void startPieceAnimation(int player) {
        switch (player) {
            case 1:
                if (isVisibleAndClickable(redPiece1)) firstPlayerAnimator1.start();
                if (isVisibleAndClickable(redPiece2)) firstPlayerAnimator2.start();
                if (isVisibleAndClickable(redPiece3)) firstPlayerAnimator3.start();
                if (isVisibleAndClickable(redPiece4)) firstPlayerAnimator4.start();
                break;
            case 2:
                if (isVisibleAndClickable(greenPiece1)) greenPieceAnimator1.start();
                if (isVisibleAndClickable(greenPiece2)) greenPieceAnimator2.start();
                if (isVisibleAndClickable(greenPiece3)) greenPieceAnimator3.start();
                if (isVisibleAndClickable(greenPiece4)) greenPieceAnimator4.start();
                break;
            case 3:
                if (isVisibleAndClickable(bluePiece1)) bluePieceAnimator1.start();
                if (isVisibleAndClickable(bluePiece2)) bluePieceAnimator2.start();
                if (isVisibleAndClickable(bluePiece3)) bluePieceAnimator3.start();
                if (isVisibleAndClickable(bluePiece4)) bluePieceAnimator4.start();
                break;
            case 4:
                if (isVisibleAndClickable(yellowPiece1)) fourthPlayerAnimator1.start();
                if (isVisibleAndClickable(yellowPiece2)) fourthPlayerAnimator2.start();
                if (isVisibleAndClickable(yellowPiece3)) fourthPlayerAnimator3.start();
                if (isVisibleAndClickable(yellowPiece4)) fourthPlayerAnimator4.start();
                break;
        }
    }

    /**
     * Sends a blue piece back to its yard slot and sets its position to 0. The yard is a 2 by 2
     * grid at cell columns and rows 9 and 11, each offset by one and a half cells. With cellSize
     * 20 and boardTop 0, blue1 lands at left 210, top 210. Ids other than the four blue pieces
     * are ignored.
     */
    private void placeBluePiece(ImageView toPlace) {
        switch (toPlace.getId()) {
            case R.id.fragment_blue1:
                thirdPlayerSquare1 = 0;
                // Full cell size again, undoing stacked or centre sizes.
                bluePiece1.getLayoutParams().height = cellSize;
                bluePiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsm = (RelativeLayout.LayoutParams) bluePiece1.getLayoutParams();
                layoutParamsm.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamsm.topMargin = cellSize * 9 + boardTop + (cellSize * 3) / 2;
                bluePiece1.setLayoutParams(layoutParamsm);
                break;

            case R.id.fragment_blue2:
                thirdPlayerSquare2 = 0;
                bluePiece2.getLayoutParams().height = cellSize;
                bluePiece2.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsn = (RelativeLayout.LayoutParams) bluePiece2.getLayoutParams();
                layoutParamsn.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamsn.topMargin = cellSize * 9 + boardTop + (cellSize * 3) / 2;
                bluePiece2.setLayoutParams(layoutParamsn);
                break;

            case R.id.fragment_blue3:
                thirdPlayerSquare3 = 0;
                bluePiece3.getLayoutParams().height = cellSize;
                bluePiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsl = (RelativeLayout.LayoutParams) bluePiece3.getLayoutParams();
                layoutParamsl.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamsl.topMargin = cellSize * 11 + boardTop + (cellSize * 3) / 2;
                bluePiece3.setLayoutParams(layoutParamsl);
                break;

            case R.id.fragment_blue4:
                thirdPlayerSquare4 = 0;
                bluePiece4.getLayoutParams().height = cellSize;
                bluePiece4.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsk = (RelativeLayout.LayoutParams) bluePiece4.getLayoutParams();
                layoutParamsk.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamsk.topMargin = cellSize * 11 + boardTop + (cellSize * 3) / 2;
                bluePiece4.setLayoutParams(layoutParamsk);
                break;
        }
    }

    /**
     * Maps a token to 1 red, 2 green, 3 blue or 4 yellow; any other view, such as the dice, gives
     * 0, for which moveToStart leaves both margins at 0.
     */
    private int getColorIndex(ImageView view) {
        int id = view.getId();
        if (id == R.id.fragment_red1 || id == R.id.fragment_red2 ||
                id == R.id.fragment_red3 || id == R.id.fragment_red4) {
            return 1;
        } else if (id == R.id.fragment_green1 || id == R.id.fragment_green2 ||
                id == R.id.fragment_green3 || id == R.id.fragment_green4) {
            return 2;
        } else if (id == R.id.fragment_blue1 || id == R.id.fragment_blue2 ||
                id == R.id.fragment_blue3 || id == R.id.fragment_blue4) {
            return 3;
        } else if (id == R.id.fragment_yellow1 || id == R.id.fragment_yellow2 ||
                id == R.id.fragment_yellow3 || id == R.id.fragment_yellow4) {
            return 4;
        }
        return 0;
    }

    /**
     * Builds diceValues from diceSetting and puts the dice and the marker in the middle of the
     * board until the first roll moves the dice.
     */
    private void layoutBoard() {
        if (diceSetting.equalsIgnoreCase("both")) diceValues = new int[]{1, 6};
        else if (diceSetting.equalsIgnoreCase("1")) diceValues = new int[]{1};
        else if (diceSetting.equalsIgnoreCase("6")) diceValues = new int[]{6};

        // The dice and the bounce view share an origin six cells in, shifted down by boardTop
        // like the yard pieces. The bounce view is one cell wider and two cells taller than the
        // dice.
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams layoutParams4m = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        // With cellSize 72 and boardTop 387 the dice starts at (432, 819), 216 px square.
        layoutParams4m.leftMargin = cellSize * 6;
        layoutParams4m.topMargin = boardTop + cellSize * 6;
        diceView.setLayoutParams(layoutParams4m);

        bounceView.getLayoutParams().height = cellSize * 5;
        bounceView.getLayoutParams().width = cellSize * 4;
        RelativeLayout.LayoutParams layoutParams4mk = (RelativeLayout.LayoutParams) bounceView.getLayoutParams();
        layoutParams4mk.leftMargin = cellSize * 6;
        layoutParams4mk.topMargin = boardTop + cellSize * 6;
        bounceView.setLayoutParams(layoutParams4mk);
    }

    /**
     * Replays a move code from submitMove or the database; once this side has left, everything is
     * ignored.
     */
    private void handleMove(GameSnapshot state) {
        if (hasJoined) return;

        switch (state.viewId) {
            // Codes 1 to 16 map back to the sixteen token ids in the same order submitMove encodes
            // them.
            case 1:
                handleTokenClick(R.id.fragment_red1);
                break;
            case 2:
                handleTokenClick(R.id.fragment_red2);
                break;
            case 3:
                handleTokenClick(R.id.fragment_red3);
                break;
            case 4:
                handleTokenClick(R.id.fragment_red4);
                break;
            case 5:
                handleTokenClick(R.id.fragment_green1);
                break;
            case 6:
                handleTokenClick(R.id.fragment_green2);
                break;
            case 7:
                handleTokenClick(R.id.fragment_green3);
                break;
            case 8:
                handleTokenClick(R.id.fragment_green4);
                break;
            case 9:
                handleTokenClick(R.id.fragment_blue1);
                break;
            case 10:
                handleTokenClick(R.id.fragment_blue2);
                break;
            case 11:
                handleTokenClick(R.id.fragment_blue3);
                break;
            case 12:
                handleTokenClick(R.id.fragment_blue4);
                break;
            case 13:
                handleTokenClick(R.id.fragment_yellow1);
                break;
            case 14:
                handleTokenClick(R.id.fragment_yellow2);
                break;
            case 15:
                handleTokenClick(R.id.fragment_yellow3);
                break;
            case 16:
                handleTokenClick(R.id.fragment_yellow4);
                break;
            case 17:
                // The roll comes from the snapshot, so both devices show the same face.
                runDice(state.dice);
                break;
        }
    }

    /**
     * Works like placeBluePiece, but the yard rows are 0 and 2. With cellSize 20 and boardTop 0,
     * green1 lands at left 210, top 30. Ids other than the four green pieces are ignored.
     */
    private void placeGreenPiece(ImageView toPlace) {
        switch (toPlace.getId()) {
            case R.id.fragment_green1:
                secondPlayerSquare1 = 0;
                greenPiece1.getLayoutParams().height = cellSize;
                greenPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsmk = (RelativeLayout.LayoutParams) greenPiece1.getLayoutParams();
                layoutParamsmk.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamsmk.topMargin = boardTop + (cellSize * 3) / 2;
                greenPiece1.setLayoutParams(layoutParamsmk);
                break;

            case R.id.fragment_green2:
                secondPlayerSquare2 = 0;
                greenPiece2.getLayoutParams().height = cellSize;
                greenPiece2.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsnk = (RelativeLayout.LayoutParams) greenPiece2.getLayoutParams();
                layoutParamsnk.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamsnk.topMargin = boardTop + (cellSize * 3) / 2;
                greenPiece2.setLayoutParams(layoutParamsnk);
                break;

            case R.id.fragment_green3:
                secondPlayerSquare3 = 0;
                greenPiece3.getLayoutParams().height = cellSize;
                greenPiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamslk = (RelativeLayout.LayoutParams) greenPiece3.getLayoutParams();
                layoutParamslk.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamslk.topMargin = cellSize * 2 + boardTop + (cellSize * 3) / 2;
                greenPiece3.setLayoutParams(layoutParamslk);
                break;

            case R.id.fragment_green4:
                secondPlayerSquare4 = 0;
                greenPiece4.getLayoutParams().height = cellSize;
                greenPiece4.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamskl = (RelativeLayout.LayoutParams) greenPiece4.getLayoutParams();
                layoutParamskl.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamskl.topMargin = cellSize * 2 + boardTop + (cellSize * 3) / 2;
                greenPiece4.setLayoutParams(layoutParamskl);
                break;
        }
    }

    /**
     * Reads every child as a GameSnapshot and stamps it with its key as onlineGameNumber (a move's
     * key, not the game's id). Handling stops at the first child that does not map to a GameSnapshot.
     * It also stops when a child is flagged playerOut before this client has joined; nothing
     * collected up to that point is applied.
     */
    private void handleGameSnapshot(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null) {
            // Kept so rollDice can run this snapshot again once the dice is armed.
            latestMoves = dataSnapshot;
            ArrayList<GameSnapshot> diceRollSnapshots = new ArrayList<>();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                Log.d("firebase", "onDataChange: Key " + child.getKey());
                Log.d("firebase", "onDataChange: Value " + child.getValue(GameSnapshot.class));
                if (child.getValue(GameSnapshot.class) == null) {
                    return;
                }
                // gameState ends up holding the last child read.
                gameState = child.getValue(GameSnapshot.class);
                // The child's key as a number, used below to delete this child.
                gameState.onlineGameNumber = DiceRoller.parseId(child.getKey());
                diceRollSnapshots.add(gameState);
                if (gameState.playerOut && !hasJoined) {
                    // After a leave this client stops listening and forgets latestMoves, so
                    // rollDice replays nothing more.
                    gameRef.removeEventListener(valueListener);
                    latestMoves = null;
                    showPlayerLeftDialog();
                    return;
                }
            }
            // The oldest child is applied and removed, the rest waiting for the next read, and only
            // when its my_player differs from myPlayerIndex, so this client's own move is not
            // replayed on itself. A roll waits until rollDice has armed the dice for its turn.
            if (diceRollSnapshots.size() > 0) {
                GameSnapshot oldest = diceRollSnapshots.get(0);
                if (oldest.my_player != myPlayerIndex && (oldest.viewId != 17 || turnReady)) {
                    handleMove(oldest);
                    // Deleting the child changes the node, which fires onDataChange again and
                    // brings the next child to the front; the other device, running this same
                    // code, deletes this device's moves the same way.
                    gameRef.child(String.valueOf(oldest.onlineGameNumber)).getRef().removeValue();
                }
            }
        } else {
            // Local path from submitMove: gameState was just filled in there.
            handleMove(gameState);
        }
    }

    /**
     * Needs rootView, cellSize and boardTop set before the call, and every view's params must be
     * RelativeLayout.LayoutParams or the casts throw ClassCastException. Each label is 4 cells
     * wide and 1 high and sits in a board corner. With cellSize 40 and boardTop 100, labels are
     * 160x40, the right pair starts at x 400 and the bottom pair at y 660.
     */
    private void bindPlayerViews() {
        firstPlayerLabel = rootView.findViewById(R.id.fragment_player1);
        player2Label = rootView.findViewById(R.id.fragment_player2);
        player3Label = rootView.findViewById(R.id.fragment_player3);
        fourthPlayerLabel = rootView.findViewById(R.id.fragment_player4);
        avatarTop = rootView.findViewById(R.id.fragment_iv_profile_one);
        CircularImageView avatarLeft = rootView.findViewById(R.id.fragment_iv_profile_two);
        avatarRight = rootView.findViewById(R.id.fragment_iv_profile_three);
        CircularImageView avatarBottom = rootView.findViewById(R.id.fragment_iv_profile_four);

        firstPlayerLabel.getLayoutParams().height = cellSize;
        firstPlayerLabel.getLayoutParams().width = cellSize * 4;

        player2Label.getLayoutParams().height = cellSize;
        player2Label.getLayoutParams().width = cellSize * 4;

        player3Label.getLayoutParams().height = cellSize;
        player3Label.getLayoutParams().width = cellSize * 4;

        fourthPlayerLabel.getLayoutParams().height = cellSize;
        fourthPlayerLabel.getLayoutParams().width = cellSize * 4;

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) firstPlayerLabel.getLayoutParams();
        params1.leftMargin = cellSize;
        params1.topMargin = boardTop;
        firstPlayerLabel.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) player2Label.getLayoutParams();
        params2.leftMargin = cellSize * 10;
        params2.topMargin = boardTop;
        player2Label.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) player3Label.getLayoutParams();
        params3.leftMargin = cellSize * 10;
        params3.topMargin = boardTop + cellSize * 14;
        player3Label.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) fourthPlayerLabel.getLayoutParams();
        params4.leftMargin = cellSize;
        params4.topMargin = boardTop + cellSize * 14;

        fourthPlayerLabel.setLayoutParams(params4);
        // Against the computer the labels are fixed: the third reads You, the others the stored
        // computer name.
        if(autoMove)
        {
            firstPlayerLabel.setText(GamePrefs.getComputerName());
            player2Label.setText(GamePrefs.getComputerName());
            player3Label.setText("You");
            fourthPlayerLabel.setText(GamePrefs.getComputerName());
        }else if (isOnline) {
            firstPlayerLabel.setText(player1Name);
            player2Label.setText(player2Name);
            player3Label.setText(player3Name);
            fourthPlayerLabel.setText(player4Name);
        } else {
            // playerMode 0 names all four seats; otherwise seat 1 or seat 3 is the local player
            // and the other shows friendName.
            if (playerMode == 0) {
                firstPlayerLabel.setText("Friend 1");
                player2Label.setText("Friend 2");
                player3Label.setText("Friend 3");
                fourthPlayerLabel.setText("Friend 4");
            } else if (myPlayerIndex == 1) {
                firstPlayerLabel.setText(!TextUtils.isEmpty(GamePrefs.getPlayerName()) ? GamePrefs.getPlayerName() : "You");
                player3Label.setText(!TextUtils.isEmpty(friendName) ? friendName : "Friend");

            } else {
                player3Label.setText(!TextUtils.isEmpty(GamePrefs.getPlayerName()) ? GamePrefs.getPlayerName() : "You");
                firstPlayerLabel.setText(!TextUtils.isEmpty(friendName) ? friendName : "Friend");

            }

        }


        // Only online games show avatars, each 2 cells wide and 3 high. avatarTop sits 3 cells
        // above boardTop, and avatarRight starts 2 cells left of boardWidth.
        if (isOnline) {
            avatarTop.setVisibility(View.VISIBLE);
            avatarRight.setVisibility(View.VISIBLE);

            avatarTop.getLayoutParams().height = cellSize * 3;
            avatarTop.getLayoutParams().width = cellSize * 2;

            RelativeLayout.LayoutParams aParams1 = (RelativeLayout.LayoutParams) avatarTop.getLayoutParams();
            aParams1.leftMargin = 0;
            aParams1.topMargin = boardTop - cellSize * 3;
            avatarTop.setLayoutParams(aParams1);

            avatarRight.getLayoutParams().height = cellSize * 3;
            avatarRight.getLayoutParams().width = cellSize * 2;

            RelativeLayout.LayoutParams aParams2 = (RelativeLayout.LayoutParams) avatarRight.getLayoutParams();
            aParams2.leftMargin = boardWidth - cellSize * 2;
            aParams2.topMargin = boardTop + boardWidth;
            avatarRight.setLayoutParams(aParams2);

            //Setup Profile Images on Avatar
            if (myPlayerIndex == 1) {
                avatarTop.setImageURI(Uri.parse(GamePrefs.getProfileImage()));
            } else {
                loadPieceImage(lastMoveText, avatarTop, 1);
            }

            if (myPlayerIndex == 3) {
                avatarRight.setImageURI(Uri.parse(GamePrefs.getProfileImage()));
            } else {
                loadPieceImage(player3AndroidId, avatarRight, 3);
            }

        }
    }


    /**
     * Called for a token just sent home: the place methods put it back in its yard slot with
     * square 0, and currentPlayer returns to currentSelection, so the seat that captured rolls
     * again.
     */
    final void onPieceClicked(ImageView v) {
        int id = v.getId();
        currentPlayer = currentSelection;
        if (id == R.id.fragment_red1 || id == R.id.fragment_red2
                || id == R.id.fragment_red3
                || id == R.id.fragment_red4) {
            placeRedPiece(v);
        } else if (id == R.id.fragment_green1 || id == R.id.fragment_green2
                || id == R.id.fragment_green3
                || id == R.id.fragment_green4) {
            placeGreenPiece(v);
        } else if (id == R.id.fragment_blue1 || id == R.id.fragment_blue2
                || id == R.id.fragment_blue3 || id == R.id.fragment_blue4) {
            placeBluePiece(v);
        } else if (id == R.id.fragment_yellow1 || id == R.id.fragment_yellow2
                || id == R.id.fragment_yellow3 || id == R.id.fragment_yellow4) {
            placeYellowPiece(v);
        }
    }

    /**
     * Sends a red piece back to base: its square is reset to 0 and it is placed in a 2x2 grid, two
     * cells apart, starting 1.5 cells in. With cellSize 40 and boardTop 100, red1 to red4 land at
     * (60,160), (140,160), (60,240), (140,240).
     */
    private void placeRedPiece(ImageView v) {
        switch (v.getId()) {
            case R.id.fragment_red1:
                firstPlayerSquare1 = 0;
                redPiece1.getLayoutParams().height = cellSize;
                redPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams rParams1 = (RelativeLayout.LayoutParams) redPiece1.getLayoutParams();
                rParams1.leftMargin = cellSize * 3 / 2;
                rParams1.topMargin = boardTop + cellSize * 3 / 2;
                redPiece1.setLayoutParams(rParams1);
                break;
            case R.id.fragment_red2:
                firstPlayerSquare2 = 0;
                redPiece2.getLayoutParams().height = cellSize;
                redPiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams rParams2 = (RelativeLayout.LayoutParams) redPiece2.getLayoutParams();
                rParams2.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                rParams2.topMargin = boardTop + cellSize * 3 / 2;
                redPiece2.setLayoutParams(rParams2);
                break;
            case R.id.fragment_red3:
                firstPlayerSquare3 = 0;
                redPiece3.getLayoutParams().height = cellSize;
                redPiece3.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams rParams3 = (RelativeLayout.LayoutParams) redPiece3.getLayoutParams();
                rParams3.leftMargin = cellSize * 3 / 2;
                rParams3.topMargin = boardTop + cellSize * 2 + cellSize * 3 / 2;
                redPiece3.setLayoutParams(rParams3);
                break;
            case R.id.fragment_red4:
                firstPlayerSquare4 = 0;
                redPiece4.getLayoutParams().height = cellSize;
                redPiece4.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams rParams4 = (RelativeLayout.LayoutParams) redPiece4.getLayoutParams();
                rParams4.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                rParams4.topMargin = boardTop + cellSize * 2 + cellSize * 3 / 2;
                redPiece4.setLayoutParams(rParams4);
                break;
        }
    }


    /**
     * Same 2x2 base grid as the red pieces, shifted down 9 cells; with cellSize 40 and boardTop
     * 100, yellow1 lands at (60,520).
     */
    private void placeYellowPiece(ImageView v) {
        switch (v.getId()) {
            case R.id.fragment_yellow1:
                fourthPlayerSquare1 = 0;
                yellowPiece1.getLayoutParams().height = cellSize;
                yellowPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams yParams1 = (RelativeLayout.LayoutParams) yellowPiece1.getLayoutParams();
                yParams1.leftMargin = cellSize * 3 / 2;
                yParams1.topMargin = cellSize * 9 + boardTop + cellSize * 3 / 2;
                yellowPiece1.setLayoutParams(yParams1);
                break;
            case R.id.fragment_yellow2:
                fourthPlayerSquare2 = 0;
                yellowPiece2.getLayoutParams().height = cellSize;
                yellowPiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams yParams2 = (RelativeLayout.LayoutParams) yellowPiece2.getLayoutParams();
                yParams2.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                yParams2.topMargin = cellSize * 9 + boardTop + cellSize * 3 / 2;
                yellowPiece2.setLayoutParams(yParams2);
                break;
            case R.id.fragment_yellow3:
                fourthPlayerSquare3 = 0;
                yellowPiece3.getLayoutParams().height = cellSize;
                yellowPiece3.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams yParams3 = (RelativeLayout.LayoutParams) yellowPiece3.getLayoutParams();
                yParams3.leftMargin = cellSize * 3 / 2;
                yParams3.topMargin = cellSize * 11 + boardTop + cellSize * 3 / 2;
                yellowPiece3.setLayoutParams(yParams3);
                break;
            case R.id.fragment_yellow4:
                fourthPlayerSquare4 = 0;
                yellowPiece4.getLayoutParams().height = cellSize;
                yellowPiece4.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams yParams4 = (RelativeLayout.LayoutParams) yellowPiece4.getLayoutParams();
                yParams4.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                yParams4.topMargin = cellSize * 11 + boardTop + cellSize * 3 / 2;
                yellowPiece4.setLayoutParams(yParams4);
                break;
        }
    }


    /**
     * Collect the pieces sitting on targetSq, leaving out those already home.
     */
    private ArrayList<ImageView> collectPiecesAt(int targetSq) {
        // Lists in a fixed order, red 1–4, then green, blue and yellow; selectToken and the choose
        // methods read the first entries, so this order decides which token counts as first.
        ArrayList<ImageView> found = new ArrayList<>();
        if (firstPlayerSquare1 == targetSq && firstPlayerSquare1 != 106)
            found.add(redPiece1);
        if (firstPlayerSquare2 == targetSq && firstPlayerSquare2 != 106)
            found.add(redPiece2);
        if (firstPlayerSquare3 == targetSq && firstPlayerSquare3 != 106)
            found.add(redPiece3);
        if (firstPlayerSquare4 == targetSq && firstPlayerSquare4 != 106)
            found.add(redPiece4);

        if (secondPlayerSquare1 == targetSq && secondPlayerSquare1 != 206)
            found.add(greenPiece1);
        if (secondPlayerSquare2 == targetSq && secondPlayerSquare2 != 206)
            found.add(greenPiece2);
        if (secondPlayerSquare3 == targetSq && secondPlayerSquare3 != 206)
            found.add(greenPiece3);
        if (secondPlayerSquare4 == targetSq && secondPlayerSquare4 != 206)
            found.add(greenPiece4);

        if (thirdPlayerSquare1 == targetSq && thirdPlayerSquare1 != 306)
            found.add(bluePiece1);
        if (thirdPlayerSquare2 == targetSq && thirdPlayerSquare2 != 306)
            found.add(bluePiece2);
        if (thirdPlayerSquare3 == targetSq && thirdPlayerSquare3 != 306)
            found.add(bluePiece3);
        if (thirdPlayerSquare4 == targetSq && thirdPlayerSquare4 != 306)
            found.add(bluePiece4);

        if (fourthPlayerSquare1 == targetSq && fourthPlayerSquare1 != 406)
            found.add(yellowPiece1);
        if (fourthPlayerSquare2 == targetSq && fourthPlayerSquare2 != 406)
            found.add(yellowPiece2);
        if (fourthPlayerSquare3 == targetSq && fourthPlayerSquare3 != 406)
            found.add(yellowPiece3);
        if (fourthPlayerSquare4 == targetSq && fourthPlayerSquare4 != 406)
            found.add(yellowPiece4);
        return found;
    }

    /**
     * Picks a blue piece to move, in this order:
     *  1. a move onto a square held by another colour
     *  2. leaving the base when the dice value is one of diceValues
     *  3. a move that lands exactly home
     *  4. the first clickable piece
     * Returns null when none fits.
     */
    private ImageView chooseBluePiece() {
        // The target is the token's square plus the roll, e.g. blue on 20 rolling 2 looks at 22;
        // it is picked when the first token there is not blue.
        ArrayList<ImageView> captured1 = collectPiecesAt(thirdPlayerSquare1 + diceValue);
        ArrayList<ImageView> captured2 = collectPiecesAt(thirdPlayerSquare2 + diceValue);
        ArrayList<ImageView> captured3 = collectPiecesAt(thirdPlayerSquare3 + diceValue);
        ArrayList<ImageView> captured4 = collectPiecesAt(thirdPlayerSquare4 + diceValue);

        if (captured1.size() > 0 && !isSameColorAsFirst(bluePiece1, captured1))
            return bluePiece1;
        if (captured2.size() > 0 && !isSameColorAsFirst(bluePiece2, captured2))
            return bluePiece2;
        if (captured3.size() > 0 && !isSameColorAsFirst(bluePiece3, captured3))
            return bluePiece3;
        if (captured4.size() > 0 && !isSameColorAsFirst(bluePiece4, captured4))
            return bluePiece4;

        // Only a roll in diceValues lets the lowest-numbered yard token out.
        if (ArrayUtils.contains(diceValues, diceValue)) {
            if (thirdPlayerSquare1 == 0) return bluePiece1;
            if (thirdPlayerSquare2 == 0) return bluePiece2;
            if (thirdPlayerSquare3 == 0) return bluePiece3;
            if (thirdPlayerSquare4 == 0) return bluePiece4;
        }

        // A roll that lands exactly on 306, the centre.
        if (thirdPlayerSquare1 + diceValue == 306) return bluePiece1;
        if (thirdPlayerSquare2 + diceValue == 306) return bluePiece2;
        if (thirdPlayerSquare3 + diceValue == 306) return bluePiece3;
        if (thirdPlayerSquare4 + diceValue == 306) return bluePiece4;

        // Fallback to any offered token, lowest number first.
        if (bluePiece1.isClickable()) return bluePiece1;
        if (bluePiece2.isClickable()) return bluePiece2;
        if (bluePiece3.isClickable()) return bluePiece3;
        if (bluePiece4.isClickable()) return bluePiece4;
        return null;
    }

    /**
     * Green's chooser: the same four tests in the same order, with 206 as the centre.
     */
    private ImageView chooseGreenPiece() {
        ArrayList<ImageView> captured1 = collectPiecesAt(secondPlayerSquare1 + diceValue);
        ArrayList<ImageView> captured2 = collectPiecesAt(secondPlayerSquare2 + diceValue);
        ArrayList<ImageView> captured3 = collectPiecesAt(secondPlayerSquare3 + diceValue);
        ArrayList<ImageView> captured4 = collectPiecesAt(secondPlayerSquare4 + diceValue);

        if (captured1.size() > 0 && !isSameColorAsFirst(greenPiece1, captured1))
            return greenPiece1;
        if (captured2.size() > 0 && !isSameColorAsFirst(greenPiece2, captured2))
            return greenPiece2;
        if (captured3.size() > 0 && !isSameColorAsFirst(greenPiece3, captured3))
            return greenPiece3;
        if (captured4.size() > 0 && !isSameColorAsFirst(greenPiece4, captured4))
            return greenPiece4;

        if (ArrayUtils.contains(diceValues, diceValue)) {
            if (secondPlayerSquare1 == 0) return greenPiece1;
            if (secondPlayerSquare2 == 0) return greenPiece2;
            if (secondPlayerSquare3 == 0) return greenPiece3;
            if (secondPlayerSquare4 == 0) return greenPiece4;
        }

        if (secondPlayerSquare1 + diceValue == 206) return greenPiece1;
        if (secondPlayerSquare2 + diceValue == 206) return greenPiece2;
        if (secondPlayerSquare3 + diceValue == 206) return greenPiece3;
        if (secondPlayerSquare4 + diceValue == 206) return greenPiece4;

        if (greenPiece1.isClickable()) return greenPiece1;
        if (greenPiece2.isClickable()) return greenPiece2;
        if (greenPiece3.isClickable()) return greenPiece3;
        if (greenPiece4.isClickable()) return greenPiece4;
        return null;
    }

    /**
     * Red's chooser, with 106 as the centre.
     */
    private ImageView chooseRedPiece() {
        ArrayList<ImageView> captured1 = collectPiecesAt(firstPlayerSquare1 + diceValue);
        ArrayList<ImageView> captured2 = collectPiecesAt(firstPlayerSquare2 + diceValue);
        ArrayList<ImageView> captured3 = collectPiecesAt(firstPlayerSquare3 + diceValue);
        ArrayList<ImageView> captured4 = collectPiecesAt(firstPlayerSquare4 + diceValue);

        if (captured1.size() > 0 && !isSameColorAsFirst(redPiece1, captured1))
            return redPiece1;
        if (captured2.size() > 0 && !isSameColorAsFirst(redPiece2, captured2))
            return redPiece2;
        if (captured3.size() > 0 && !isSameColorAsFirst(redPiece3, captured3))
            return redPiece3;
        if (captured4.size() > 0 && !isSameColorAsFirst(redPiece4, captured4))
            return redPiece4;

        if (ArrayUtils.contains(diceValues, diceValue)) {
            if (firstPlayerSquare1 == 0) return redPiece1;
            if (firstPlayerSquare2 == 0) return redPiece2;
            if (firstPlayerSquare3 == 0) return redPiece3;
            if (firstPlayerSquare4 == 0) return redPiece4;
        }

        if (firstPlayerSquare1 + diceValue == 106) return redPiece1;
        if (firstPlayerSquare2 + diceValue == 106) return redPiece2;
        if (firstPlayerSquare3 + diceValue == 106) return redPiece3;
        if (firstPlayerSquare4 + diceValue == 106) return redPiece4;

        if (redPiece1.isClickable()) return redPiece1;
        if (redPiece2.isClickable()) return redPiece2;
        if (redPiece3.isClickable()) return redPiece3;
        if (redPiece4.isClickable()) return redPiece4;
        return null;
    }

    /**
     * Yellow's chooser, with 406 as the centre.
     */
    private ImageView chooseYellowPiece() {
        ArrayList<ImageView> captured1 = collectPiecesAt(fourthPlayerSquare1 + diceValue);
        ArrayList<ImageView> captured2 = collectPiecesAt(fourthPlayerSquare2 + diceValue);
        ArrayList<ImageView> captured3 = collectPiecesAt(fourthPlayerSquare3 + diceValue);
        ArrayList<ImageView> captured4 = collectPiecesAt(fourthPlayerSquare4 + diceValue);

        if (captured1.size() > 0 && !isSameColorAsFirst(yellowPiece1, captured1))
            return yellowPiece1;
        if (captured2.size() > 0 && !isSameColorAsFirst(yellowPiece2, captured2))
            return yellowPiece2;
        if (captured3.size() > 0 && !isSameColorAsFirst(yellowPiece3, captured3))
            return yellowPiece3;
        if (captured4.size() > 0 && !isSameColorAsFirst(yellowPiece4, captured4))
            return yellowPiece4;

        if (ArrayUtils.contains(diceValues, diceValue)) {
            if (fourthPlayerSquare1 == 0) return yellowPiece1;
            if (fourthPlayerSquare2 == 0) return yellowPiece2;
            if (fourthPlayerSquare3 == 0) return yellowPiece3;
            if (fourthPlayerSquare4 == 0) return yellowPiece4;
        }

        if (fourthPlayerSquare1 + diceValue == 406) return yellowPiece1;
        if (fourthPlayerSquare2 + diceValue == 406) return yellowPiece2;
        if (fourthPlayerSquare3 + diceValue == 406) return yellowPiece3;
        if (fourthPlayerSquare4 + diceValue == 406) return yellowPiece4;

        if (yellowPiece1.isClickable()) return yellowPiece1;
        if (yellowPiece2.isClickable()) return yellowPiece2;
        if (yellowPiece3.isClickable()) return yellowPiece3;
        if (yellowPiece4.isClickable()) return yellowPiece4;
        return null;
    }


    // ---------------------------------------------------------------
    // Stepwise move driver
    // ---------------------------------------------------------------

    private void beginMove(ImageView piece, int steps) {
        // Starts a step walk from square steps: records the token and its colour, gives it full
        // size on that square, and posts the first step 150 ms later on a new Handler.
        diceStepTotal = steps;
        handler = new Handler();
        diceStepPiece = piece;
        diceStepIndex = getColorIndex(piece);
        sizeSinglePiece(piece, steps);
        handler.postDelayed(diceRollTask, STEP_DELAY_MS);
    }

    // Helpers that choose the dice face image, pick the one clickable pawn from a set
    // of pawns, and check whether pawns share a colour and can be clicked.

    private void showDiceFace(int diceNumber2) {
        // Values outside 1 to 6 leave the current face.
        if (diceNumber2 == 1) {
            diceView.setImageResource(R.drawable.one);
        }
        if (diceNumber2 == 2) {
            diceView.setImageResource(R.drawable.two);
        }
        if (diceNumber2 == 3) {
            diceView.setImageResource(R.drawable.three);
        }
        if (diceNumber2 == 4) {
            diceView.setImageResource(R.drawable.four);
        }
        if (diceNumber2 == 5) {
            diceView.setImageResource(R.drawable.five);
        }
        if (diceNumber2 == 6) {
            diceView.setImageResource(R.drawable.six);
        }
    }

    // Returns the only pawn that is visible and clickable, or null if none or several are.
    private ImageView pickClickablePawn(ImageView red1, ImageView red2, ImageView red3, ImageView red4) {
        // The four parameters take any colour's tokens; one is returned only when it alone is
        // visible and clickable.
        if (isVisibleAndClickable(red1) && !isVisibleAndClickable(red2) && !isVisibleAndClickable(red3) && !isVisibleAndClickable(red4)) {
            return red1;
        } else if (!isVisibleAndClickable(red1) && isVisibleAndClickable(red2) && !isVisibleAndClickable(red3) && !isVisibleAndClickable(red4)) {
            return red2;
        } else if (!isVisibleAndClickable(red1) && !isVisibleAndClickable(red2) && isVisibleAndClickable(red3) && !isVisibleAndClickable(red4)) {
            return red3;
        } else if (!isVisibleAndClickable(red1) && !isVisibleAndClickable(red2) && !isVisibleAndClickable(red3) && isVisibleAndClickable(red4)) {
            return red4;
        }
        return null;
    }

    /**
     * True when pawn and the first token in the list share a colour; an empty list gives false,
     * and later entries are not checked.
     */
    private boolean isSameColorAsFirst(ImageView pawn, ArrayList<ImageView> pawnsWaiting) {
        if (pawnsWaiting.size() > 0) {
            if ((pawn.getId() == R.id.fragment_red1 || pawn.getId() == R.id.fragment_red2 || pawn.getId() == R.id.fragment_red3 || pawn.getId() == R.id.fragment_red4) && (pawnsWaiting.get(0).getId() == R.id.fragment_red1 || pawnsWaiting.get(0).getId() == R.id.fragment_red2 || pawnsWaiting.get(0).getId() == R.id.fragment_red3 || pawnsWaiting.get(0).getId() == R.id.fragment_red4)) {
                return true;
            } else if ((pawn.getId() == R.id.fragment_green1 || pawn.getId() == R.id.fragment_green2 || pawn.getId() == R.id.fragment_green3 || pawn.getId() == R.id.fragment_green4) && (pawnsWaiting.get(0).getId() == R.id.fragment_green1 || pawnsWaiting.get(0).getId() == R.id.fragment_green2 || pawnsWaiting.get(0).getId() == R.id.fragment_green3 || pawnsWaiting.get(0).getId() == R.id.fragment_green4)) {
                return true;
            } else if ((pawn.getId() == R.id.fragment_blue1 || pawn.getId() == R.id.fragment_blue2 || pawn.getId() == R.id.fragment_blue3 || pawn.getId() == R.id.fragment_blue4) && (pawnsWaiting.get(0).getId() == R.id.fragment_blue1 || pawnsWaiting.get(0).getId() == R.id.fragment_blue2 || pawnsWaiting.get(0).getId() == R.id.fragment_blue3 || pawnsWaiting.get(0).getId() == R.id.fragment_blue4)) {
                return true;
            } else if ((pawn.getId() == R.id.fragment_yellow1 || pawn.getId() == R.id.fragment_yellow2 || pawn.getId() == R.id.fragment_yellow3 || pawn.getId() == R.id.fragment_yellow4) && (pawnsWaiting.get(0).getId() == R.id.fragment_yellow1 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow2 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow3 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow4)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the colours of the first two entries; fewer than two gives false.
     */
    private boolean isSecondSameColorAsFirst(ArrayList<ImageView> pawnsWaiting) {
        if (pawnsWaiting.size() > 1) {
            if ((pawnsWaiting.get(1).getId() == R.id.fragment_red1 || pawnsWaiting.get(1).getId() == R.id.fragment_red2 || pawnsWaiting.get(1).getId() == R.id.fragment_red3 || pawnsWaiting.get(1).getId() == R.id.fragment_red4) && (pawnsWaiting.get(0).getId() == R.id.fragment_red1 || pawnsWaiting.get(0).getId() == R.id.fragment_red2 || pawnsWaiting.get(0).getId() == R.id.fragment_red3 || pawnsWaiting.get(0).getId() == R.id.fragment_red4)) {
                return true;
            } else if ((pawnsWaiting.get(1).getId() == R.id.fragment_green1 || pawnsWaiting.get(1).getId() == R.id.fragment_green2 || pawnsWaiting.get(1).getId() == R.id.fragment_green3 || pawnsWaiting.get(1).getId() == R.id.fragment_green4) && (pawnsWaiting.get(0).getId() == R.id.fragment_green1 || pawnsWaiting.get(0).getId() == R.id.fragment_green2 || pawnsWaiting.get(0).getId() == R.id.fragment_green3 || pawnsWaiting.get(0).getId() == R.id.fragment_green4)) {
                return true;
            } else if ((pawnsWaiting.get(1).getId() == R.id.fragment_blue1 || pawnsWaiting.get(1).getId() == R.id.fragment_blue2 || pawnsWaiting.get(1).getId() == R.id.fragment_blue3 || pawnsWaiting.get(1).getId() == R.id.fragment_blue4) && (pawnsWaiting.get(0).getId() == R.id.fragment_blue1 || pawnsWaiting.get(0).getId() == R.id.fragment_blue2 || pawnsWaiting.get(0).getId() == R.id.fragment_blue3 || pawnsWaiting.get(0).getId() == R.id.fragment_blue4)) {
                return true;
            } else if ((pawnsWaiting.get(1).getId() == R.id.fragment_yellow1 || pawnsWaiting.get(1).getId() == R.id.fragment_yellow2 || pawnsWaiting.get(1).getId() == R.id.fragment_yellow3 || pawnsWaiting.get(1).getId() == R.id.fragment_yellow4) && (pawnsWaiting.get(0).getId() == R.id.fragment_yellow1 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow2 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow3 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow4)) {
                return true;
            }
        }

        return false;
    }

    private boolean isVisibleAndClickable(ImageView pawn) {
        return pawn.getVisibility() == View.VISIBLE && pawn.isClickable();
    }

    // Receives game state updates from the database
    ValueEventListener gameStateListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError error) {
            Log.w("Cancelled", "Failed to read value.", error.toException());
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Every snapshot from the database is passed straight to handleGameSnapshot, so this
            // listener holds no state of its own.
            handleGameSnapshot(snapshot);
        }
    };

    // ── LIFECYCLE ─────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater _layoutInflater, ViewGroup _viewGroup, Bundle _bundle) {
        // Inflated without attaching; the fragment host adds the view.
        return _layoutInflater.inflate(R.layout.fragment_game, _viewGroup, false);
    }

    @Override
    public void onViewCreated(View _view, Bundle _savedInstanceState) {
        // rootView is set first because setupPlayers finds every view through it, and
        // readGameIntent runs before setupPlayers so playerCount, diceSetting and autoMove are
        // known during setup.
        super.onViewCreated(_view, _savedInstanceState);
        rootView = _view;
        readGameIntent();
        setupPlayers();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A won game is not saved.
        if (finished) return;
        // A game without an id gets a random one from 100 to 998 so it can be stored.
        if (gameId <= 0) gameId = new Random().nextInt(899) + 100;
        // The saved record holds all sixteen squares, the pending roll, the seat counter, the
        // local seat, the dice rule, the colours in play, the computer flag and the room type.
        GameItem game = new GameItem(gameId,
                    firstPlayerSquare1, firstPlayerSquare2, firstPlayerSquare3, firstPlayerSquare4,
                    secondPlayerSquare1, secondPlayerSquare2, secondPlayerSquare3, secondPlayerSquare4,
                    thirdPlayerSquare1, thirdPlayerSquare2, thirdPlayerSquare3, thirdPlayerSquare4,
                    fourthPlayerSquare1, fourthPlayerSquare2, fourthPlayerSquare3, fourthPlayerSquare4,
                    diceValue, currentPlayer, myPlayerIndex, diceSetting,
                    firstPlayerEnabled, greenReady, blueReady, fourthPlayerEnabled, autoMove, roomType);
        // Offline games are stored locally. Of the online games only a public room's is stored,
        // with its players, for PublicActivity's saved games list.
        if (!isOnline) {
            new GameDatabase().saveGame(game);
        }
        if (roomType != null && roomType.equals("public_room")) {
            game.p1Name = player1Name;
            game.p3Name = player3Name;
            game.p1AndroidId = lastMoveText;
            game.p3AndroidId = player3AndroidId;
            new GameDatabase().saveGame(game);
        }
    }

    @Override
    public void onDestroyView() {
        // An online board stops hearing moves once its view is gone; offline boards have no gameRef.
        if (gameRef != null) gameRef.removeEventListener(valueListener);
        super.onDestroyView();
    }

    // ── BOARD SETUP ───────────────────────────────────────────────────────────

    private void placePiece(ImageView _view) { positionPiece(_view, diceStepTotal); }

    // Moves a piece along its colour's home column; step 6 parks it in the centre.
    private void placeInHomeLane(ImageView _view) {
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) _view.getLayoutParams();

        switch (diceStepIndex) {

            case 1: // RED
                // Step within red's home column: 103 gives 3, column 3 of row 7.
                int r = diceStepTotal - 100;
                switch (r) {
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*2; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*3; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*4; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*5; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 6:
                        if      (_view.getId()==R.id.fragment_red1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_red2){_view.setVisibility(View.VISIBLE);_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+GameCounters.boardSize/2/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_red3){_view.setVisibility(View.VISIBLE);_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+GameCounters.boardSize/2/2-2*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_red4){_view.setVisibility(View.VISIBLE);_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/2/2;_view.setLayoutParams(lp);}
                        // The centre is reached only by a step, so the win check runs here.
                        checkWinner(); break;
                } break;

            case 2: // GREEN
                int g = diceStepTotal - 200;
                switch (g) {
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*2; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*3; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*4; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*5; break;
                    case 6:
                        if      (_view.getId()==R.id.fragment_green1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_green2){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_green3){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_green4){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2+GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        checkWinner(); break;
                } break;

            case 3: // BLUE
                int b = diceStepTotal - 300;
                switch (b) {
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize*13; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*12; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*11; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*10; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*9;  layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 6:
                        if      (_view.getId()==R.id.fragment_blue1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/4-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_blue2){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_blue3){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_blue4){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-2*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4;_view.setLayoutParams(lp);}
                        checkWinner(); break;
                } break;

            case 4: // YELLOW
                int y = diceStepTotal - 400;
                switch (y) {
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*13; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*12; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*11; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*10; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*9;  break;
                    case 6:
                        if      (_view.getId()==R.id.fragment_yellow1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_yellow2){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_yellow3){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_yellow4){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize*2/2;_view.setLayoutParams(lp);}
                        checkWinner(); break;
                } break;
        }
        // The margins set in cases 1 to 5 take effect here; other values leave them unchanged.
        _view.setLayoutParams(layoutParams1);
    }

    // ── NAVIGATION ────────────────────────────────────────────────────────────
    public void handleBackPress() {
        // Online, leaving is sent as -1: its success finishes this screen and the other side is told.
        // hasJoined keeps this side's own -1 from showing it the left dialog and paying it the pot.
        if (isOnline) {
            hasJoined = true;
            submitMove(-1);
        } else exitGame();
    }

    /**
     * Called by handleBackPress for offline games.
     */
    public void exitGame() {
        // When getActivity() returns null, nothing happens.
        if (getActivity() != null) {
            if (finishToLobby) navigateHome(getActivity());
            else getActivity().finish();
        }
    }

    private void navigateHome(Context _ctx) {
    }

    /**
     * Downloads an avatar by file name with Volley, shows it, and stores it encoded as photo 1 to
     * 4 for this gameId.
     */
    public void loadPieceImage(String fileName, final ImageView imageView, final int pieceNumber) {
        String downloadUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/"
                + fileName + "?alt=media&token=YOUR_STORAGE_TOKEN";

        // Max width and height of 0 ask Volley for no downscaling.
        ImageRequest imageRequest = new ImageRequest(
                downloadUrl,
                new Response.Listener<Bitmap>() {
                    @Override public void onResponse(Bitmap response) {
                        // Volley delivers responses on the main thread, so the view is updated
                        // directly.
                        imageView.setImageBitmap(response);
                        // Store the downloaded bitmap with the game
                        GameItem item = new GameItem();
                        item.gameId = gameId;
                        // pieceNumber picks the photo slot; any other number stores no photo, but
                        // saveGamePhotos is still called with only the id.
                        switch (pieceNumber) {
                            case 1: item.photo1 = DiceRoller.encodeBitmap(response); break;
                            case 2: item.photo2 = DiceRoller.encodeBitmap(response); break;
                            case 3: item.photo3 = DiceRoller.encodeBitmap(response); break;
                            case 4: item.photo4 = DiceRoller.encodeBitmap(response); break;
                        }
                        new GameDatabase().saveGamePhotos(item);
                    }
                },
                0, 0, null,
                new Response.ErrorListener() {
                    // Failures are ignored and the avatar keeps its current image.
                    @Override public void onErrorResponse(VolleyError volleyError) {}
                }
        );
        // Queued on the application's shared Volley request queue.
        LudoApplication.getInstance().addToRequestQueue(imageRequest);
    }
}
