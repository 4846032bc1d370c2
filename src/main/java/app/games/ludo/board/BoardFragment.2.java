package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.CircularImageView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class BoardFragment extends Fragment {
    private AnimatorSet animator2;
    private boolean autoMove;
    private int coinAmount;
    private int firstPlayerSquare1 = 0, firstPlayerSquare2 = 0, firstPlayerSquare3 = 0, firstPlayerSquare4 = 0;
    private String player1Name;
    private String player3Name;
    private String lastMoveText;
    private String player3AndroidId;
    private int boardLeft;
    private int cellSize;
    private int blueStart;
    /**
     * These are the second team's piece positions, and greenPiece4 is the position of the view
     * greenPiece42. A piece at 0 is offered only when force is set.
     */
    private int greenPiece12 = 0, greenPiece22 = 0, greenPiece32 = 0, greenPiece4 = 0;
    private int fourthPlayerSquare1 = 0, fourthPlayerSquare2 = 0, fourthPlayerSquare3 = 0, fourthPlayerSquare4 = 0;
    private DatabaseReference gameRef;
    private boolean isOnline;
    private boolean host;
    private boolean isMyTurn;
    private int gameStatus;
    private int diceValue;
    private int playerCount;
    private int myPlayerIndex;
    private CircularImageView avatarTop;
    private CircularImageView avatarRight;
    private ImageView diceView;
    private ImageView redPiece1, redPiece2, redPiece3, redPiece4;
    private ImageView greenPiece1, greenPiece2, greenPiece3, greenPiece42;
    private ImageView bluePiece12, bluePiece22, bluePiece32, bluePiece42;
    private ImageView yellowPiece1, yellowPiece2, yellowPiece3, yellowPiece4;
    private ObjectAnimator firstPlayerAnimator1, firstPlayerAnimator2, firstPlayerAnimator3, firstPlayerAnimator4;
    /**
     * animator spins greenPiece2, while the dice bounce is animator2.
     */
    private ObjectAnimator greenPieceAnimator1, animator, greenPieceAnimator3, greenPieceAnimator4;
    private ObjectAnimator bluePieceAnimator1, bluePieceAnimator2, bluePieceAnimator3, bluePieceAnimator4;
    private ObjectAnimator fourthPlayerAnimator1, fourthPlayerAnimator2, fourthPlayerAnimator3, fourthPlayerAnimator4;
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // autoMove and isAutoTurn let clicks through outside the local player's turn. Computer
            // turns are driven by calling onClick directly, and in a multiplayer game every seat
            // plays on this device.
            if (isMyTurn || autoMove || isAutoTurn) {
                submitMove(v.getId());

            } else
                Toast.makeText(getActivity(), "It Not Your Turn", Toast.LENGTH_SHORT).show();
        }
    };

    private void enableTeam2Pieces(boolean force) {

        // Enable player2 Pieces
        if (greenPiece12 > 0 || force) {
            // A piece is offered only if it is on the board (position above 0) or force is set, it
            // is not already at 206, and the roll does not carry it past 206. Example: at 203 a
            // roll of 3 lands on 206 and is allowed, but a roll of 4 would give 207, so the piece
            // stays disabled.
            if (greenPiece12 != 206 && greenPiece12 + diceValue <= 206)
                greenPiece1.setOnClickListener(clickListener);
        }

        if (greenPiece22 > 0 || force) {
            if (greenPiece22 != 206 && greenPiece22 + diceValue <= 206)
                greenPiece2.setOnClickListener(clickListener);
        }

        if (greenPiece32 > 0 || force) {
            if (greenPiece32 != 206 && greenPiece32 + diceValue <= 206)
                greenPiece3.setOnClickListener(clickListener);
        }


        if (greenPiece4 > 0 || force) {
            if (greenPiece4 != 206 && greenPiece4 + diceValue <= 206)
                greenPiece42.setOnClickListener(clickListener);
        }

        // no piece can move: hand the dice on after a short delay
        if (!greenPiece1.isClickable() && !greenPiece2.isClickable() && !greenPiece3.isClickable() && !greenPiece42.isClickable()) {

            // Reached when no piece got a listener above. That test only holds if every piece was
            // made non-clickable before this call, as resetBoardState does, because
            // setOnClickListener is what turns clickable back on. A flag left over from an earlier
            // turn would count as a movable piece, and the dice would not be handed on.
            setDiceClickableDelay(500);
        } else {
            startPieceAnimation(2);

            ImageView pieceView = pickClickablePawn(greenPiece1, greenPiece2, greenPiece3, greenPiece42);
            if (pieceView != null) {
                handleTokenClick(pieceView.getId());
            } else if (autoMove && currentPlayer % 4 != myPlayerIndex) {
                // This is a computer seat in a game against the device. The chosen piece goes
                // through clickListener, which lets it through because autoMove is set, so it
                // follows the same path as a tap.
                clickListener.onClick(chooseGreenPiece());
            }
        }


    }

    private void enableTeam1Pieces(boolean force) {
        if (firstPlayerSquare1 > 0 || force) {
            // This is the same rule as the second team, with 106 as the end value. From 104 a roll
            // of 2 is allowed, and a roll of 3 is not.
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

    private void enableTeam4Pieces(boolean allMove) {
        if (fourthPlayerSquare1 > 0 || allMove) {
            // This is the same rule with 406 as the end value. A piece at 0 is offered only when
            // allMove is set.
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
        // If the fragment has no activity, nothing is read and all launch state keeps its
        // defaults.
        if (getActivity() == null) return;

        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("game_id")) {
            // getStringExtra returns null when game_id was stored as an int, so both a string and
            // an int extra are accepted. A non-empty string is parsed, and any other case uses the
            // int read.
            String rawGameId = intent.getStringExtra("game_id");
            if (rawGameId != null && rawGameId.length() > 0) {
                gameId = DiceRoller.parseId(rawGameId);
            } else {
                gameId = intent.getIntExtra("game_id", 0);
            }
        }
        // gameId must already be set here, because both online branches build the database path
        // from it. matchType must be a string extra, since switching on a null String throws
        // NullPointerException.
        if (intent.hasExtra("matchType")) {
            roomType = intent.getStringExtra("matchType");
            switch (roomType) {
                // based on matchType set Game mode
                case "public_room":
                    isOnline = true;
                    host = true;
                    // Only a public room marks this device as host.
                    gameRef = FirebaseDatabase.getInstance().getReference("game_public").child("" + gameId);
                    gameRef.addValueEventListener(valueListener);
                    break;
                case "matchFriend":
                    isOnline = true;
                    gameRef = FirebaseDatabase.getInstance().getReference("game_friend").child("" + gameId);
                    gameRef.addValueEventListener(valueListener);
                    break;
                case "multiplayer":
                    // Several players share one device here. clickListener accepts every click,
                    // and seat 1 starts.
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
            diceSetting = intent.getStringExtra("startOn");
        } else {
            // Without startOn, the saved game mode picks the dice setting. Any mode other than 16,
            // 1 or 6 leaves diceSetting as it was.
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
            // This must come after my_player is read. A game against the device starts on the
            // local player's seat, and this overrides the seat set for a multiplayer matchType.
            autoMove = intent.getBooleanExtra("vsComp", false);
            if (autoMove)
                currentPlayer = myPlayerIndex;
        }

        if (intent.hasExtra("p1name")) {
            player1Name = intent.getStringExtra("p1name");
        }
        if (intent.hasExtra("p3name")) {
            player3Name = intent.getStringExtra("p3name");
        }
        if (intent.hasExtra("p1_android_id")) {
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
        diceView.setClickable(false);
        redPiece1.setClickable(false);
        redPiece2.setClickable(false);
        redPiece3.setClickable(false);
        redPiece4.setClickable(false);
        greenPiece1.setClickable(false);
        greenPiece2.setClickable(false);
        greenPiece3.setClickable(false);
        greenPiece42.setClickable(false);
        bluePiece12.setClickable(false);
        bluePiece22.setClickable(false);
        bluePiece32.setClickable(false);
        bluePiece42.setClickable(false);
        yellowPiece1.setClickable(false);
        yellowPiece2.setClickable(false);
        yellowPiece3.setClickable(false);
        yellowPiece4.setClickable(false);
        // Ending the dice set fires its onAnimationEnd listener, which starts the 250 ms scale
        // reset. Every animator must already exist, so setUpAnimations has to run before this.
        animator2.end();
        // end() jumps each spin to its end value of 1800 degrees, which is five full turns, so
        // every piece is left upright.
        firstPlayerAnimator1.end();
        firstPlayerAnimator2.end();
        firstPlayerAnimator3.end();
        firstPlayerAnimator4.end();
        greenPieceAnimator1.end();
        animator.end();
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
        diceValue = 0;
        // Seats are picked by currentPlayer % 4. With two players, seats 2 and 0 are skipped: 2
        // becomes 3 and 4 becomes 5 (seat 1), so only seats 1 and 3 play. With three players only
        // seat 0 is skipped, so 4 becomes 5. One step is enough because no two skipped seats are
        // next to each other.
        if (playerCount == 2) {
            if (currentPlayer % 2 == 0) {
                currentPlayer += 1;
            }
        } else if (playerCount == 3) {
            if (currentPlayer % 4 == 0) {
                currentPlayer += 1;
            }
        }

        animator2.start();
        diceView.setImageResource(R.drawable.icon);
        if (currentPlayer % 4 == 1) {
            placeDiceTop();
        } else if (currentPlayer % 4 == 2) {
            placeDiceLeft();
        } else if (currentPlayer % 4 == 3) {
            placeDiceRight();
        } else if (currentPlayer % 4 == 0) {
            placeDiceBottom();
        }
        // This is computed after the skip so it refers to the seat that actually holds the dice.
        // myPlayerIndex is compared with the remainder, so the fourth seat counts as 0 here.
        isMyTurn = currentPlayer % 4 == myPlayerIndex;
        if (autoMove) {
            if (currentPlayer % 4 == myPlayerIndex) {
                diceView.setOnClickListener(clickListener);
            } else new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickListener.onClick(diceView);
                }
            }, 300);

        } else {
            diceView.setOnClickListener(clickListener);
        }


        showMarker(currentPlayer);
        Log.d("GAME VIEW", "Start: ");
    }

    private void setDiceClickableDelay(int delay) {
        delayHandler.postDelayed(cleanupTask, delay);
        Log.d("GAME VIEW", "setDiceClickableDelay: ");
    }

    private final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {

            // This runs after its own post has already left the queue, so it drops only other
            // pending posts of cleanupTask. Two setDiceClickableDelay calls within 500 ms
            // therefore end in one rollDice, not in two turns passed at once.
            delayHandler.removeCallbacks(cleanupTask);
            Log.d("GAME VIEW", "removeCallbacks: ");
            rollDice();

        }
    };
    private int gameId;
    private Handler delayHandler;
    private String diceSetting;
    private int currentPlayer;
    private String roomType;
    private boolean isAutoTurn;


    /**
     * Lays out pieces that share a square, depending on how many there are.
     */
    private void highlightPieces(int player, ArrayList<ImageView> pawns) {
        // With four or more pieces only the first four are laid out. A single piece or an empty
        // list is left as it is.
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
        // The dice is a square three cells wide, for example 120 px when cellSize is 40.
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        // The cast requires the dice's parent to be a RelativeLayout. The setLayoutParams call
        // afterwards makes the changed size and margins take effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = blueStart + boardLeft;
        diceView.setLayoutParams(layoutParams);
    }

    /**
     * Places the dice for the first player's turn, beside the avatar when it is shown.
     */
    private void placeDiceTop() {
        if (avatarTop.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = blueStart - cellSize * 3;
            diceView.setLayoutParams(layoutParams);
        } else {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            // With the avatar shown, the dice sits two cells further right, which is 80 px at
            // cellSize 40.
            layoutParams.leftMargin = cellSize * 2;
            layoutParams.topMargin = blueStart - cellSize * 3;
            diceView.setLayoutParams(layoutParams);

        }


    }

    /**
     * Places the dice for the third player's turn, beside the avatar when it is shown.
     */
    private void placeDiceRight() {
        if (avatarRight.getVisibility() == View.GONE) {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();

            layoutParams.leftMargin = boardLeft - cellSize * 3;
            layoutParams.topMargin = blueStart + boardLeft;
            diceView.setLayoutParams(layoutParams);
        } else {
            diceView.getLayoutParams().height = cellSize * 3;
            diceView.getLayoutParams().width = cellSize * 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
            // With the avatar shown, the dice sits two cells further left: boardLeft minus five
            // cells instead of minus three.
            layoutParams.leftMargin = boardLeft - cellSize * 5;
            layoutParams.topMargin = blueStart + boardLeft;
            diceView.setLayoutParams(layoutParams);
        }

    }

    /**
     * Places the dice for the second player's turn.
     */
    private void placeDiceLeft() {
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diceView.getLayoutParams();

        layoutParams.leftMargin = boardLeft - cellSize * 3;
        layoutParams.topMargin = blueStart - cellSize * 3;
        diceView.setLayoutParams(layoutParams);
    }

    // piece spin animators and the dice bounce sequence
    private void setUpAnimations() {
        // 1800 degrees over 7000 ms is five turns at about 257 degrees a second, and each repeat
        // starts at the same angle the last one ended on. The linear interpolator keeps that speed
        // steady across repeats instead of easing at each restart.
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
        greenPieceAnimator1.setDuration(7000);
        greenPieceAnimator1.setRepeatCount(Animation.INFINITE);
        greenPieceAnimator1.setInterpolator(new LinearInterpolator());

        animator = ObjectAnimator.ofFloat(greenPiece2, "rotation", 0f, 1800f);
        animator.setDuration(7000);
        animator.setRepeatCount(Animation.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        greenPieceAnimator3 = ObjectAnimator.ofFloat(greenPiece3, "rotation", 0f, 1800f);
        greenPieceAnimator3.setDuration(7000);
        greenPieceAnimator3.setRepeatCount(Animation.INFINITE);
        greenPieceAnimator3.setInterpolator(new LinearInterpolator());

        greenPieceAnimator4 = ObjectAnimator.ofFloat(greenPiece42, "rotation", 0f, 1800f);
        greenPieceAnimator4.setDuration(7000);
        greenPieceAnimator4.setRepeatCount(Animation.INFINITE);
        greenPieceAnimator4.setInterpolator(new LinearInterpolator());

        // for third player

        bluePieceAnimator1 = ObjectAnimator.ofFloat(bluePiece12, "rotation", 0f, 1800f);
        bluePieceAnimator1.setDuration(7000);
        bluePieceAnimator1.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator1.setInterpolator(new LinearInterpolator());

        bluePieceAnimator2 = ObjectAnimator.ofFloat(bluePiece22, "rotation", 0f, 1800f);
        bluePieceAnimator2.setDuration(7000);
        bluePieceAnimator2.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator2.setInterpolator(new LinearInterpolator());

        bluePieceAnimator3 = ObjectAnimator.ofFloat(bluePiece32, "rotation", 0f, 1800f);
        bluePieceAnimator3.setDuration(7000);
        bluePieceAnimator3.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator3.setInterpolator(new LinearInterpolator());

        bluePieceAnimator4 = ObjectAnimator.ofFloat(bluePiece42, "rotation", 0f, 1800f);
        bluePieceAnimator4.setDuration(7000);
        bluePieceAnimator4.setRepeatCount(Animation.INFINITE);
        bluePieceAnimator4.setInterpolator(new LinearInterpolator());

        // for Fourth player

        fourthPlayerAnimator1 = ObjectAnimator.ofFloat(yellowPiece1, "rotation", 0f, 1800f);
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
        animator2 = new AnimatorSet();
        // Each stage starts at the scale the one before ended on (1, 0.95, 0.75, 0.9, 0.65, then
        // back to 1), so the dice never jumps. The whole bounce takes 300 + 150 + 600 + 150 + 700
        // = 1900 ms.
        animator2.playSequentially(quickPress, pressDown, bounceUp, deepBounce, recover);
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after cancel(), when the dice may still be shrunk. This
                // eases the scale back to 1 from wherever it stopped.
                super.onAnimationEnd(animation);
// Reset to normal size
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(diceView, "scaleX", 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(diceView, "scaleY", 1f);

                // This local shadows the field animator, which keeps the spin of greenPiece2.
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
        setupLayout();
        bindPlayerViews();
        layoutBoard();
        showPlayers();
        setUpAnimations();
        new Handler();
        // setDiceClickableDelay posts to this handler, so setUpGame must run before any turn ends
        // with no movable piece.
        delayHandler = new Handler();
        Log.d("GAME VIEW", "setUpGameEnvernoment: ");


    }

// get datasnapshot for all data and update game
    ValueEventListener valueListener = new ValueEventListener() {

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // This is called with the current value once the listener is attached, and again after
            // every change under gameRef.
            handleGameSnapshot(dataSnapshot);
        }
        @Override
        public void onCancelled(DatabaseError error) {
           // The error is only logged, and this listener gets no further updates.
           Log.w("Cancelled", "Failed to read value.", error.toException());
        }
    };


}
