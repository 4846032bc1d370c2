package app.games.ludo.board;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import app.games.ludo.R;
import app.games.ludo.db.GameDatabase;
import app.games.ludo.game.Analytics;
import app.games.ludo.game.GameCounters;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.model.GameItem;
import app.games.ludo.model.GameSnapshot;
import app.games.ludo.widget.CircularImageView;

import com.google.firebase.database.q;

import java.util.ArrayList;

// Board screen: moves tokens along the board, lays them out on their squares and restores a saved game.
public class BoardFragment extends Fragment {

    // --- Board layout -----------------------------------------------------
    private View rootView;
    private int boardWidth;
    private int boardLeft;

    // --- Game / lobby state ----------------------------------------------
    private int gameId;
    private int playerCount;
    private int currentPlayer;
    private int myPlayerIndex;
    private boolean isMyTurn;
    private boolean isOnline;
    private boolean autoMove;
    private boolean isAutoTurn;
    private int coinAmount;
    private String player1Name;
    private String player2Name;
    private String player3Name;
    private String player4Name;
    private String player3AndroidId;
    private String roomId;
    private String matchKey;
    private boolean isPlayer1Open;
    private boolean isPlayer2Open;
    private boolean isPlayer3Open;
    private boolean isPlayer4Open;
    private boolean hasJoined;
    private boolean finished;
    private String lastMoveText;
    private String roomType;

    private com.google.firebase.database.e gameRef;
    private GameSnapshot gameState;

    // --- Dice -------------------------------------------------------------
    private ImageView diceView;
    private int diceValue;
    private int diceCountdown;
    private int[] diceValues;

    // --- Tokens: position on the board, 0 while still in the base ---------
    private int firstPlayerSquare1 = 0, firstPlayerSquare2 = 0, firstPlayerSquare3 = 0, firstPlayerSquare4 = 0;
    private int greenPiece12 = 0, greenPiece22 = 0, greenPiece32 = 0, greenPiece4 = 0;
    private int bluePiece1 = 0, bluePiece2 = 0, bluePiece3 = 0, bluePiece4 = 0;
    private int fourthPlayerSquare1 = 0, fourthPlayerSquare2 = 0, fourthPlayerSquare3 = 0, fourthPlayerSquare4 = 0;
    int pieceStartPosition;

    // Board squares where a token is safe.
    private final int[] safeSquares = {1, 9, 14, 22, 27, 35, 40, 48};

    // --- Animation / timing ----------------------------------------------
    private Handler delayHandler;
    private int lastPosition;
    private Handler handler;
    private int diceStepTotal;
    private ImageView diceStepPiece;
    private int diceStepIndex;
    private int secondDiceValue;
    private int currentSelection;
    private int lastRollValue;
    private int turnCount;
    private boolean blueExecuted;

    private ObjectAnimator redPieceAnimator1;
    private ObjectAnimator redPieceAnimator2;
    private ObjectAnimator redPieceAnimator3;
    private ObjectAnimator redPieceAnimator4;
    private ObjectAnimator greenPieceAnimator1;
    private ObjectAnimator greenPieceAnimator2;
    private ObjectAnimator greenPieceAnimator3;
    private ObjectAnimator greenPieceAnimator4;
    private ObjectAnimator bluePieceAnimator1;
    private ObjectAnimator bluePieceAnimator2;
    private ObjectAnimator bluePieceAnimator3;
    private ObjectAnimator bluePieceAnimator4;
    private ObjectAnimator yellowPieceAnimator1;
    private ObjectAnimator yellowPieceAnimator2;
    private ObjectAnimator yellowPieceAnimator3;
    private ObjectAnimator yellowPieceAnimator4;
    private AnimatorSet firstPlayerAnimatorSet;

    // --- Views ------------------------------------------------------------
    private ImageView redPiece1, redPiece2, redPiece3, redPiece4;
    private ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece42;
    private ImageView bluePiece12, bluePiece22, bluePiece32, bluePiece42;
    private ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;
    private ImageView bounceView;

    private TextView firstPlayerLabel;
    private TextView player2Label;
    private TextView player3Label;
    private TextView fourthPlayerLabel;
    private CircularImageView avatarTop;
    private CircularImageView avatarRight;

    // --- Token clicks -----------------------------------------------------
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tap only moves a token on this device's turn or during an automatic turn;
            // otherwise a toast is shown and nothing moves.
            if (!isMyTurn && !autoMove && !isAutoTurn) {
                Toast.makeText(m(), "It Not Your Turn", Toast.LENGTH_SHORT).show();
            } else {
                submitMove(view.getId());
            }
        }
    };

    // --- Runnables --------------------------------------------------------
    private final Runnable cleanupTask = new Runnable() {
        public void run() {
            // This drops any other pending copy of this task, so that several posts still give a
            // single roll.
            BoardFragment.this.delayHandler.removeCallbacks(BoardFragment.this.cleanupTask);
            Log.d("GAME VIEW", "removeCallbacks: ");
            BoardFragment.this.rollDice();
        }
    };

    private final Runnable diceRollTask = new  Runnable() {
        public void run() {
            // diceValue is used up as the step counter, and it is decremented before the test.
            // With a roll of 4 the task takes four steps, then finishes on the fifth tick with
            // diceValue left at -1.
            diceValue--;
            if (diceValue >= 0) {
                advanceStep();
                Analytics.instance.record(3, 1);
                // Positions of 70 and above are home-column squares, so they are drawn by
                // placePieceInHome.
                if (diceStepTotal < 70) {
                    placePiece(diceStepPiece);
                } else {
                    placePieceInHome(diceStepPiece);
                }
                // The token moves one square every 150 ms until the steps run out.
                handler.postDelayed(diceRollTask, 150);
            } else {
                // After the last step the final square is laid out and the token is selected
                // there, and then the dice comes back after 300 ms.
                refreshPieces(diceStepPiece, diceStepIndex, diceStepTotal);
                selectToken(diceStepPiece, diceStepTotal, collectPiecesAt(diceStepTotal));
                Log.d("GAME VIEW", "run: listener 80");
                enableDiceAfterDelay(300);
            }
        }
    };

    // --- Realtime updates -------------------------------------------------
    q valueListener = new q() {
        @Override
        public void a(com.google.firebase.database.c_2 error) {
            Log.w("Cancelled", "Failed to read value.", error.h());
        }

        @Override
        public void b(com.google.firebase.database.b_2 snapshot) {
            handleGameSnapshot(snapshot);
        }
    };

    /**
     * Moves a token out of its base onto its colour's entry square and records that square in
     * pieceStartPosition. The dice is re-enabled first, after 300 ms.
     */
    private void moveToStart(ImageView piece, ArrayList<ImageView> piecesAtStart) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        int c=0;
        int k=0;

        Log.d("GAME VIEW", "run: listener 382");
        enableDiceAfterDelay(300);

        // Colours are numbered 1 to 4 for red, green, blue and yellow. Margins are in cell units;
        // with cellSize 40, green goes to left 320 and top topOffset + 40. Any other value leaves
        // both margins at 0 and pieceStartPosition unchanged.
        int color = getColorIndex(piece);
        if (color == 1) {// Red
            c = GameCounters.cellSize;
            k = GameCounters.topOffset + GameCounters.cellSize*6;
            pieceStartPosition = 1;
        } else if (color == 2) {// Green
            c = GameCounters.cellSize*8;
            k = GameCounters.topOffset + GameCounters.cellSize;
            pieceStartPosition = 14;
        } else if (color == 3) {// Blue
            c = GameCounters.cellSize*13;
            k = GameCounters.topOffset + GameCounters.cellSize*8;
            pieceStartPosition = 27;
        } else if (color == 4) {// Yellow
            c = GameCounters.cellSize*6;
            k = GameCounters.topOffset + GameCounters.cellSize*13;
            pieceStartPosition = 40;
        }
        // These margins only reach the params handed to ScaleBackAnimator; the visible move is
        // made by the X/Y animation below.
        params.leftMargin = c;
        params.topMargin = k;

        // The 200 ms scale-up and the 400 ms slide start together, so the token grows while it
        // travels.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(piece, "scaleX", 1.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(piece, "scaleY", 1.3f);
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200);
        set.addListener(new ScaleBackAnimator(this, piece, params, piecesAtStart));
        set.playTogether(scaleX, scaleY);
        set.start();
        ObjectAnimator translateX = ObjectAnimator.ofFloat(piece, "X", (float) c);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(piece, "Y", (float) k);
        AnimatorSet translateSet = new AnimatorSet();
        translateSet.playTogether(translateX, translateY);
        translateSet.setInterpolator(new AccelerateDecelerateInterpolator());
        translateSet.setDuration(400);
        translateSet.start();
    }

/**
 * Removes image from the caller's list, which changes that list, and moves every other token in it
 * to square i. An empty list does nothing.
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
     * Applies the current dice to the tapped token. View id 0 is ignored.
     */
    private void handleTokenClick(int viewId) {
        if (viewId == 0) {
            return;
        }

        // This brings the moving token to the front so it is drawn above any tokens it lands on or
        // passes.
        rootView.findViewById(viewId).bringToFront();
        // Board state is reset before the move, so the new position is computed on a cleared
        // board.
        resetBoardState();

        switch (viewId) {
            // Red: leaves the base on square 1 and enters its home column (101+) after square 51.
            case R.id.fragment_red1:
                // A token in the base is placed on its entry square by the first tap, and the dice
                // value is not added.
                if (firstPlayerSquare1 == 0) {
                    firstPlayerSquare1 = 1;
                    moveToStart(redPiece1, collectPiecesAt(1));
                } else {
                    // beginMove takes the old square. lastPosition is kept so that arrangePieces
                    // can re-lay the tokens left behind there.
                    beginMove(redPiece1, firstPlayerSquare1);
                    lastPosition = firstPlayerSquare1;
                    firstPlayerSquare1 = firstPlayerSquare1 + diceValue;
                    // Positions from 70 up are home-column squares and skip this check. Red leaves
                    // square 51 straight into its home column, so adding 49 maps 52 to 101; for
                    // example, 49 plus a 5 gives 54, which becomes 103.
                    if (firstPlayerSquare1 > 51 && firstPlayerSquare1 < 70) {
                        firstPlayerSquare1 = firstPlayerSquare1 + 49;
                    }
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
                    if (firstPlayerSquare4 > 51 && firstPlayerSquare4 < 70) {
                        firstPlayerSquare4 = firstPlayerSquare4 + 49;
                    }
                    arrangePieces(lastPosition);
                }
                break;

            // Green: leaves the base on square 14 and enters its home column (201+) after square 12.
            case R.id.fragment_green1:
                if (greenPiece12 == 0) {
                    greenPiece12 = 14;
                    moveToStart(greenPiece1, collectPiecesAt(14));
                } else {
                    beginMove(greenPiece1, greenPiece12);
                    lastPosition = greenPiece12;
                    greenPiece12 = greenPiece12 + diceValue;
                    // This wraps the shared track after square 52 before the home check runs; a
                    // token on 50 that rolls a 6 reaches 56, which becomes 4. lastPosition is 50,
                    // so the token stays on the track until a later move passes 12.
                    if (greenPiece12 > 52 && greenPiece12 < 70) {
                        greenPiece12 = greenPiece12 - 52;
                    }
                    // The lastPosition < 13 test stops a token that has just left the base at 14,
                    // or is still on its way round, from being sent home; 14 plus 6 gives 20,
                    // which stays on the track. A token on 10 that rolls a 5 reaches 15, which
                    // becomes 203.
                    if (greenPiece12 > 12 && lastPosition < 13) {
                        greenPiece12 = greenPiece12 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_green2:
                if (greenPiece22 == 0) {
                    greenPiece22 = 14;
                    moveToStart(greenPiece2, collectPiecesAt(14));
                } else {
                    beginMove(greenPiece2, greenPiece22);
                    lastPosition = greenPiece22;
                    greenPiece22 = greenPiece22 + diceValue;
                    if (greenPiece22 > 52 && greenPiece22 < 70) {
                        greenPiece22 = greenPiece22 - 52;
                    }
                    if (greenPiece22 > 12 && lastPosition < 13) {
                        greenPiece22 = greenPiece22 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_green3:
                if (greenPiece32 == 0) {
                    greenPiece32 = 14;
                    moveToStart(greenPiece3, collectPiecesAt(14));
                } else {
                    beginMove(greenPiece3, greenPiece32);
                    lastPosition = greenPiece32;
                    greenPiece32 = greenPiece32 + diceValue;
                    if (greenPiece32 > 52 && greenPiece32 < 70) {
                        greenPiece32 = greenPiece32 - 52;
                    }
                    if (greenPiece32 > 12 && lastPosition < 13) {
                        greenPiece32 = greenPiece32 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_green4:
                if (greenPiece4 == 0) {
                    greenPiece4 = 14;
                    moveToStart(greenPiece42, collectPiecesAt(14));
                } else {
                    // Here lastPosition is read before beginMove; both still see the old square.
                    lastPosition = greenPiece4;
                    beginMove(greenPiece42, greenPiece4);
                    greenPiece4 = greenPiece4 + diceValue;
                    if (greenPiece4 > 52 && greenPiece4 < 70) {
                        greenPiece4 = greenPiece4 - 52;
                    }
                    if (greenPiece4 > 12 && lastPosition < 13) {
                        greenPiece4 = greenPiece4 - 12 + 200;
                    }
                    arrangePieces(lastPosition);
                }
                break;

            // Blue: leaves the base on square 27 and enters its home column (301+) after square 25.
            case R.id.fragment_blue1:
                if (bluePiece1 == 0) {
                    bluePiece1 = 27;
                    moveToStart(bluePiece12, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece12, bluePiece1);
                    lastPosition = bluePiece1;
                    bluePiece1 = bluePiece1 + diceValue;
                    // This wraps after square 52; a token on 51 that rolls a 4 reaches 55, which
                    // becomes 3.
                    if (bluePiece1 > 52 && bluePiece1 < 70) {
                        bluePiece1 = bluePiece1 - 52;
                    }
                    // Blue turns into its home column after square 25, but only on a move that
                    // starts at or below 25; a token on 22 that rolls a 6 reaches 28, which
                    // becomes 303.
                    if (bluePiece1 > 25 && lastPosition < 26) {
                        bluePiece1 = bluePiece1 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_blue2:
                if (bluePiece2 == 0) {
                    bluePiece2 = 27;
                    moveToStart(bluePiece22, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece22, bluePiece2);
                    lastPosition = bluePiece2;
                    bluePiece2 = bluePiece2 + diceValue;
                    if (bluePiece2 > 52 && bluePiece2 < 70) {
                        bluePiece2 = bluePiece2 - 52;
                    }
                    if (bluePiece2 > 25 && lastPosition < 26) {
                        bluePiece2 = bluePiece2 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_blue3:
                if (bluePiece3 == 0) {
                    bluePiece3 = 27;
                    moveToStart(bluePiece32, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece32, bluePiece3);
                    lastPosition = bluePiece3;
                    bluePiece3 = bluePiece3 + diceValue;
                    if (bluePiece3 > 52 && bluePiece3 < 70) {
                        bluePiece3 = bluePiece3 - 52;
                    }
                    if (bluePiece3 > 25 && lastPosition < 26) {
                        bluePiece3 = bluePiece3 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;
            case R.id.fragment_blue4:
                if (bluePiece4 == 0) {
                    bluePiece4 = 27;
                    moveToStart(bluePiece42, collectPiecesAt(27));
                } else {
                    beginMove(bluePiece42, bluePiece4);
                    lastPosition = bluePiece4;
                    bluePiece4 = bluePiece4 + diceValue;
                    if (bluePiece4 > 52 && bluePiece4 < 70) {
                        bluePiece4 = bluePiece4 - 52;
                    }
                    if (bluePiece4 > 25 && lastPosition < 26) {
                        bluePiece4 = bluePiece4 - 25 + 300;
                    }
                    arrangePieces(lastPosition);
                }
                break;

            // Yellow: leaves the base on square 40 and enters its home column (401+) after square 38.
            case R.id.fragment_yellow1:
                if (fourthPlayerSquare1 == 0) {
                    fourthPlayerSquare1 = 40;
                    moveToStart(yellowPiece1, collectPiecesAt(40));
                } else {
                    beginMove(yellowPiece1, fourthPlayerSquare1);
                    lastPosition = fourthPlayerSquare1;
                    fourthPlayerSquare1 = fourthPlayerSquare1 + diceValue;
                    // This wraps after square 52; a token on 50 that rolls a 4 reaches 54, which
                    // becomes 2.
                    if (fourthPlayerSquare1 > 52 && fourthPlayerSquare1 < 70) {
                        fourthPlayerSquare1 = fourthPlayerSquare1 - 52;
                    }
                    // Yellow turns into its home column after square 38, but only on a move that
                    // starts at or below 38; a token on 36 that rolls a 5 reaches 41, which
                    // becomes 403.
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
     * Rebuilds the board from the stored game with this id. If no game is found, nothing changes.
     */
    private void restoreGame(int gameId) {
        GameItem gameItem = new GameDatabase().loadGame("" + gameId);
        if (gameItem != null) {
            // The flag is kept in P1 as well as in the field, and it decides whether red is
            // restored.
            boolean P1 = isPlayer1Open = gameItem.isPlayer1Open;
            isPlayer2Open = gameItem.isPlayer2Open;
            isPlayer3Open = gameItem.isPlayer3Open;
            isPlayer4Open = gameItem.isPlayer4Open;
            // Each colour is restored only when its seat is open. Tokens stored as 0 stay in their
            // base.
            if (P1) {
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
                // Red's home column runs from 101 to 106. Squares holding more than one token are
                // re-laid so the tokens do not cover each other.
                for (int i = 101; i < 107; i++) {
                    if (countPiecesAt(i) > 1) {
                        arrangePieces(i);
                    }
                }
            }
            if (isPlayer2Open) {
                greenPiece12 = gameItem.p5;
                greenPiece22 = gameItem.p6;
                greenPiece32 = gameItem.p7;
                greenPiece4 = gameItem.p8;
                if (greenPiece12 > 0) {
                    positionPiece(greenPiece1, greenPiece12);
                }
                if (greenPiece22 > 0) {
                    positionPiece(greenPiece2, greenPiece22);
                }
                if (greenPiece32 > 0) {
                    positionPiece(greenPiece3, greenPiece32);
                }
                if (greenPiece4 > 0) {
                    positionPiece(greenPiece42, greenPiece4);
                }
                for (int i2 = 201; i2 < 207; i2++) {
                    if (countPiecesAt(i2) > 1) {
                        arrangePieces(i2);
                    }
                }
            }
            if (isPlayer3Open) {
                bluePiece1 = gameItem.p9;
                bluePiece2 = gameItem.p10;
                bluePiece3 = gameItem.p11;
                bluePiece4 = gameItem.p12;
                if (bluePiece1 > 0) {
                    positionPiece(bluePiece12, bluePiece1);
                }
                if (bluePiece2 > 0) {
                    positionPiece(bluePiece22, bluePiece2);
                }
                if (bluePiece3 > 0) {
                    positionPiece(bluePiece32, bluePiece3);
                }
                if (bluePiece4 > 0) {
                    positionPiece(bluePiece42, bluePiece4);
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
            // The shared track is re-laid last, after all home columns.
            for (int i5 = 1; i5 < 52; i5++) {
                if (countPiecesAt(i5) > 1) {
                    arrangePieces(i5);
                }
            }
            // Any other startOn value leaves diceValues as it was.
            if (gameItem.startOn.equalsIgnoreCase("both")) {
                diceValues = new int[]{1, 6};
            } else if (gameItem.startOn.equalsIgnoreCase("1")) {
                diceValues = new int[]{1};
            } else if (gameItem.startOn.equalsIgnoreCase("6")) {
                diceValues = new int[]{6};
            }
            currentPlayer = gameItem.myPlayer;
            diceValue = gameItem.dice;
            GameDialogs.showStartDialog(m());
            // A stored dice of 0 means no roll was saved, so a fresh roll starts; otherwise the
            // saved value is replayed next to the current player.
            if (diceValue == 0) {
                rollDice();
                return;
            }
            // Seats map by currentPlayer % 4: 1 is top, 2 is left, 3 is right and 0 is bottom. For
            // example, player 6 gets the left position.
            if (currentPlayer % 4 == 1) {
                placeDiceTop();
            } else if (currentPlayer % 4 == 2) {
                placeDiceLeft();
            } else if (currentPlayer % 4 == 3) {
                placeDiceRight();
            } else if (currentPlayer % 4 == 0) {
                placeDiceBottom();
            }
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
            // Only 1 to 4 tokens are laid out; an empty square, or one with more than four tokens,
            // is left untouched.
            default:
                return;
        }
    }

    /**
     * Gives the token a full cell in both dimensions, then places it on square a.
     */
    private void sizeSinglePiece(ImageView imageView,int a) {
        imageView.getLayoutParams().height = GameCounters.cellSize;
        imageView.getLayoutParams().width = GameCounters.cellSize;
        imageView.setLayoutParams((RelativeLayout.LayoutParams) imageView.getLayoutParams());
        positionPiece(imageView,a);
    }

    /**
     * Offers blue's tokens for this roll. z also allows tokens still in the base (position 0) to
     * be chosen.
     */
    private void enableTokenClicks(boolean z) {
        int i = this.bluePiece1;
        if (i > 0 || z) {
            // 306 is blue's last square. A token already there, or one the roll would carry past
            // it, gets no listener; 303 with a 3 reaches 306 and is offered, while 303 with a 4 is
            // not.
            if (i != 306) {
                if (i + this.diceValue <= 306) {
                    bluePiece12.setOnClickListener(clickListener);
                }
            }
        }
        int i3 = this.bluePiece2;
        if (i3 > 0 || z) {
            if (i3 != 306) {
                if (i3 + this.diceValue <= 306) {
                    bluePiece22.setOnClickListener(clickListener);
                }
            }
        }
        int i5 = this.bluePiece3;
        if (i5 > 0 || z) {
            if (i5 != 306) {
                if (i5 + this.diceValue <= 306) {
                    bluePiece32.setOnClickListener(clickListener);
                }
            }
        }
        int i7 = this.bluePiece4;
        if (i7 > 0 || z) {
            if (i7 != 306) {
                if (i7 + this.diceValue <= 306) {
                    bluePiece42.setOnClickListener(clickListener);
                }
            }
        }
        // Setting a click listener also makes the view clickable, so this tests whether any token
        // was offered. If none was, the dice is re-enabled after 500 ms.
        if (!bluePiece12.isClickable() && !bluePiece22.isClickable() && !bluePiece32.isClickable() && !bluePiece42.isClickable()) {
            enableDiceAfterDelay(500);
        } else {
            startPieceAnimation(3);
            // When pickClickablePawn returns a token, that move is made at once without a tap.
            ImageView imageView = pickClickablePawn(bluePiece12, bluePiece22, bluePiece32, bluePiece42);
            if (imageView != null) {
                handleTokenClick(imageView.getId());
            } else if (autoMove && currentPlayer % 4 != myPlayerIndex) {
                clickListener.onClick(chooseBluePiece());
            }
        }
    }

}
