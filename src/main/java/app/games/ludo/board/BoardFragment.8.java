package app.games.ludo.board;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.model.GameSnapshot;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.CircularImageView;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BoardFragment extends Fragment {

    private static final long STEP_DELAY_MS = 150L;

    private TextView firstPlayerLabel;
    private TextView player2Label;
    private TextView player3Label;
    private TextView fourthPlayerLabel;

    private boolean autoMove;

    private int cellSize;
    private int blueStart;
    private int currentSelection;
    private int myPlayerIndex;
    private int playerMode;
    private String friendName;

    private int[] diceValues;
    private CircularImageView avatarTop;
    private CircularImageView avatarRight;

    private int gameId;
    private boolean isOnline;
    private int boardLeft;

    private int currentPlayer;
    private int diceValue;
    private boolean hasJoined;

    private View rootView;
    private int firstPlayerSquare1 = 0;
    private int firstPlayerSquare2 = 0;
    private int firstPlayerSquare3 = 0;
    private int firstPlayerSquare4 = 0;

    private ImageView redPiece1;
    private ImageView redPiece2;
    private ImageView redPiece3;
    private ImageView redPiece4;

    private int greenPiece12 = 0;
    private int greenPiece22 = 0;
    private int greenPiece32 = 0;
    private int greenPiece4 = 0;

    private ImageView greenPiece1;
    private ImageView greenPiece2;
    private ImageView greenPiece3;
    private ImageView greenPiece42;

    private int bluePiece1 = 0;
    private int bluePiece2 = 0;
    private int bluePiece3 = 0;
    private int bluePiece4 = 0;

    private ImageView bluePiece12;
    private ImageView bluePiece22;
    private ImageView bluePiece32;
    private ImageView bluePiece42;

    private int fourthPlayerSquare1 = 0;
    private int fourthPlayerSquare2 = 0;
    private int fourthPlayerSquare3 = 0;
    private int fourthPlayerSquare4 = 0;

    private ImageView yellowPiece1;
    private ImageView yellowPiece2;
    private ImageView yellowPiece3;
    private ImageView yellowPiece4;
    private String player1Name, player2Name, player3Name, player4Name;

    private String player3AndroidId, lastMoveText;

    private GameSnapshot gameState;
    private Handler handler;
    private int diceStepTotal;
    private ImageView diceStepPiece;
    private int diceStepIndex;

    private ObjectAnimator fourthPlayerAnimator4;
    private com.google.firebase.database.e gameRef;


    ValueEventListener valueListener = new ValueEventListener() {

        @Override
        public void onCancelled(DatabaseError error) {
            // Failed to read value
            Log.w("Cancelled", "Failed to read value.", error.toException());
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            handleGameSnapshot(dataSnapshot);
        }
    };

    /**
     * Reads every child as a GameSnapshot and stamps it with its key as onlineGameNumber, also
     * copied into gameId. Handling stops at the first child that does not map to a GameSnapshot.
     * It also stops when a child is flagged playerOut before this client has joined; nothing
     * collected up to that point is applied.
     */
    private void handleGameSnapshot(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null) {
            ArrayList<GameSnapshot> diceRollSnapshots = new ArrayList<>();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                Log.d("firebase", "onDataChange: Key " + child.getKey());
                Log.d("firebase", "onDataChange: Value " + child.getValue(GameSnapshot.class));
                if (child.getValue(GameSnapshot.class) == null) {
                    return;
                }
                // gameState ends up holding the last child read, which is the one applied when
                // exactly one child arrived.
                gameState = child.getValue(GameSnapshot.class);
                gameState.onlineGameNumber = DiceRoller.toInt(child.getKey());
                gameId = gameState.onlineGameNumber;
                diceRollSnapshots.add(gameState);
                // The playerOut check runs per child, so a flagged child ends handling even after
                // earlier children were collected.
                if (gameState.playerOut && !hasJoined) {
                    gameRef.i(valueListener);
                    showPlayerLeftDialog();
                    return;
                }
            }
            // Only a lone child is applied, and only when its my_player differs from
            // myPlayerIndex, so this client's own move is not replayed on itself.
            if (diceRollSnapshots.size() == 1) {
                if (gameState.my_player != myPlayerIndex) {
                    handleMove(gameState);
                    gameRef.k(String.valueOf(gameState.onlineGameNumber)).f().n();
                }
            } else {
                // Orders the snapshots by onlineGameNumber, highest first; for example 3, 7, 5
                // becomes 7, 5, 3.
                Collections.sort(diceRollSnapshots, new Comparator<GameSnapshot>() {
                    public int compare(GameSnapshot s1, GameSnapshot s2) {
                        if (s1.onlineGameNumber > s2.onlineGameNumber) {
                            return -1;
                        }
                        return 1;
                    }
                });
            }
        } else {
            // With no snapshot, the state kept from the last call is replayed.
            handleMove(gameState);
        }
    }

    /**
     * Needs rootView, cellSize and blueStart set before the call, and every view's params must be
     * RelativeLayout.LayoutParams or the casts throw ClassCastException. Each label is 4 cells
     * wide and 1 high and sits in a board corner. With cellSize 40 and blueStart 100, labels are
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
        params1.topMargin = blueStart;
        firstPlayerLabel.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) player2Label.getLayoutParams();
        params2.leftMargin = cellSize * 10;
        params2.topMargin = blueStart;
        player2Label.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) player3Label.getLayoutParams();
        params3.leftMargin = cellSize * 10;
        params3.topMargin = blueStart + cellSize * 14;
        player3Label.setLayoutParams(params3);

        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) fourthPlayerLabel.getLayoutParams();
        params4.leftMargin = cellSize;
        params4.topMargin = blueStart + cellSize * 14;

        fourthPlayerLabel.setLayoutParams(params4);
        // autoMove is checked before isOnline, and in that mode the local player always takes the
        // third label.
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
            // playerMode 0 names all four seats. Otherwise only the first and third labels are
            // set: myPlayerIndex 1 puts the local player first and the friend third, and any other
            // index swaps them.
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
        // above blueStart, and avatarRight starts 2 cells left of boardLeft.
        if (isOnline) {
            avatarTop.setVisibility(View.VISIBLE);
            avatarRight.setVisibility(View.VISIBLE);

            avatarTop.getLayoutParams().height = cellSize * 3;
            avatarTop.getLayoutParams().width = cellSize * 2;

            RelativeLayout.LayoutParams aParams1 = (RelativeLayout.LayoutParams) avatarTop.getLayoutParams();
            aParams1.leftMargin = 0;
            aParams1.topMargin = blueStart - cellSize * 3;
            avatarTop.setLayoutParams(aParams1);

            avatarRight.getLayoutParams().height = cellSize * 3;
            avatarRight.getLayoutParams().width = cellSize * 2;

            RelativeLayout.LayoutParams aParams2 = (RelativeLayout.LayoutParams) avatarRight.getLayoutParams();
            aParams2.leftMargin = boardLeft - cellSize * 2;
            aParams2.topMargin = blueStart + boardLeft;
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
     * currentSelection is copied into currentPlayer before dispatch, even for an id that matches
     * no piece; such ids are otherwise ignored.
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
     * cells apart, starting 1.5 cells in. With cellSize 40 and blueStart 100, red1 to red4 land at
     * (60,160), (140,160), (60,240), (140,240).
     */
    private void placeRedPiece(ImageView v) {
        switch (v.getId()) {
            case R.id.fragment_red1:
                firstPlayerSquare1 = 0;
                redPiece1.getLayoutParams().height = cellSize;
                redPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams rParams1 = (RelativeLayout.LayoutParams) redPiece1.getLayoutParams();
                // The multiplication comes before the division so rounding happens once: cellSize
                // 41 gives 61.
                rParams1.leftMargin = cellSize * 3 / 2;
                rParams1.topMargin = blueStart + cellSize * 3 / 2;
                redPiece1.setLayoutParams(rParams1);
                break;
            case R.id.fragment_red2:
                firstPlayerSquare2 = 0;
                redPiece2.getLayoutParams().height = cellSize;
                redPiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams rParams2 = (RelativeLayout.LayoutParams) redPiece2.getLayoutParams();
                rParams2.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                rParams2.topMargin = blueStart + cellSize * 3 / 2;
                redPiece2.setLayoutParams(rParams2);
                break;
            case R.id.fragment_red3:
                firstPlayerSquare3 = 0;
                redPiece3.getLayoutParams().height = cellSize;
                redPiece3.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams rParams3 = (RelativeLayout.LayoutParams) redPiece3.getLayoutParams();
                rParams3.leftMargin = cellSize * 3 / 2;
                rParams3.topMargin = blueStart + cellSize * 2 + cellSize * 3 / 2;
                redPiece3.setLayoutParams(rParams3);
                break;
            case R.id.fragment_red4:
                firstPlayerSquare4 = 0;
                redPiece4.getLayoutParams().height = cellSize;
                redPiece4.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams rParams4 = (RelativeLayout.LayoutParams) redPiece4.getLayoutParams();
                rParams4.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                rParams4.topMargin = blueStart + cellSize * 2 + cellSize * 3 / 2;
                redPiece4.setLayoutParams(rParams4);
                break;
        }
    }


    /**
     * Same 2x2 base grid as the red pieces, shifted down 9 cells; with cellSize 40 and blueStart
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
                yParams1.topMargin = cellSize * 9 + blueStart + cellSize * 3 / 2;
                yellowPiece1.setLayoutParams(yParams1);
                break;
            case R.id.fragment_yellow2:
                fourthPlayerSquare2 = 0;
                yellowPiece2.getLayoutParams().height = cellSize;
                yellowPiece2.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams yParams2 = (RelativeLayout.LayoutParams) yellowPiece2.getLayoutParams();
                yParams2.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                yParams2.topMargin = cellSize * 9 + blueStart + cellSize * 3 / 2;
                yellowPiece2.setLayoutParams(yParams2);
                break;
            case R.id.fragment_yellow3:
                fourthPlayerSquare3 = 0;
                yellowPiece3.getLayoutParams().height = cellSize;
                yellowPiece3.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams yParams3 = (RelativeLayout.LayoutParams) yellowPiece3.getLayoutParams();
                yParams3.leftMargin = cellSize * 3 / 2;
                yParams3.topMargin = cellSize * 11 + blueStart + cellSize * 3 / 2;
                yellowPiece3.setLayoutParams(yParams3);
                break;
            case R.id.fragment_yellow4:
                fourthPlayerSquare4 = 0;
                yellowPiece4.getLayoutParams().height = cellSize;
                yellowPiece4.getLayoutParams().width = cellSize;

                RelativeLayout.LayoutParams yParams4 = (RelativeLayout.LayoutParams) yellowPiece4.getLayoutParams();
                yParams4.leftMargin = cellSize * 3 / 2 + cellSize * 2;
                yParams4.topMargin = cellSize * 11 + blueStart + cellSize * 3 / 2;
                yellowPiece4.setLayoutParams(yParams4);
                break;
        }
    }


    /**
     * Collect the pieces sitting on targetSq, leaving out those already home.
     */
    private ArrayList<ImageView> collectPiecesAt(int targetSq) {
        // Pieces of every colour are collected, the mover's own included, in the order red, green,
        // blue, yellow, each 1 to 4. A piece is skipped when its square equals its colour's home
        // value (106, 206, 306, 406). A target of 0 matches every piece still in base.
        ArrayList<ImageView> found = new ArrayList<>();
        if (firstPlayerSquare1 == targetSq && firstPlayerSquare1 != 106)
            found.add(redPiece1);
        if (firstPlayerSquare2 == targetSq && firstPlayerSquare2 != 106)
            found.add(redPiece2);
        if (firstPlayerSquare3 == targetSq && firstPlayerSquare3 != 106)
            found.add(redPiece3);
        if (firstPlayerSquare4 == targetSq && firstPlayerSquare4 != 106)
            found.add(redPiece4);

        if (greenPiece12 == targetSq && greenPiece12 != 206)
            found.add(greenPiece1);
        if (greenPiece22 == targetSq && greenPiece22 != 206)
            found.add(greenPiece2);
        if (greenPiece32 == targetSq && greenPiece32 != 206)
            found.add(greenPiece3);
        if (greenPiece4 == targetSq && greenPiece4 != 206)
            found.add(greenPiece42);

        if (bluePiece1 == targetSq && bluePiece1 != 306)
            found.add(bluePiece12);
        if (bluePiece2 == targetSq && bluePiece2 != 306)
            found.add(bluePiece22);
        if (bluePiece3 == targetSq && bluePiece3 != 306)
            found.add(bluePiece32);
        if (bluePiece4 == targetSq && bluePiece4 != 306)
            found.add(bluePiece42);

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
        // Each target is the piece's square plus diceValue; a piece in base at 0 with a roll of 6
        // is tested against square 6. Within each step the pieces are tried 1 to 4, so the
        // lowest-numbered piece wins a tie.
        ArrayList<ImageView> captured1 = collectPiecesAt(bluePiece1 + diceValue);
        ArrayList<ImageView> captured2 = collectPiecesAt(bluePiece2 + diceValue);
        ArrayList<ImageView> captured3 = collectPiecesAt(bluePiece3 + diceValue);
        ArrayList<ImageView> captured4 = collectPiecesAt(bluePiece4 + diceValue);

        if (captured1.size() > 0 && !isSameColorAsFirst(bluePiece12, captured1))
            return bluePiece12;
        if (captured2.size() > 0 && !isSameColorAsFirst(bluePiece22, captured2))
            return bluePiece22;
        if (captured3.size() > 0 && !isSameColorAsFirst(bluePiece32, captured3))
            return bluePiece32;
        if (captured4.size() > 0 && !isSameColorAsFirst(bluePiece42, captured4))
            return bluePiece42;

        // A piece on square 0 counts as in base and may leave only when diceValues holds the
        // current roll.
        if (ArrayUtils.contains(diceValues, diceValue)) {
            if (bluePiece1 == 0) return bluePiece12;
            if (bluePiece2 == 0) return bluePiece22;
            if (bluePiece3 == 0) return bluePiece32;
            if (bluePiece4 == 0) return bluePiece42;
        }

        // Only an exact landing counts here: a piece on 302 with a roll of 4 reaches 306, and a
        // roll of 5 does not.
        if (bluePiece1 + diceValue == 306) return bluePiece12;
        if (bluePiece2 + diceValue == 306) return bluePiece22;
        if (bluePiece3 + diceValue == 306) return bluePiece32;
        if (bluePiece4 + diceValue == 306) return bluePiece42;

        // The fallback goes by each view's clickable flag, not by the square values.
        if (bluePiece12.isClickable()) return bluePiece12;
        if (bluePiece22.isClickable()) return bluePiece22;
        if (bluePiece32.isClickable()) return bluePiece32;
        if (bluePiece42.isClickable()) return bluePiece42;
        return null;
    }

    /**
     * Tries green pieces 1 to 4 at each step; the first step, a move onto a square held by another
     * colour, matches chooseBluePiece.
     */
    private ImageView chooseGreenPiece() {
        ArrayList<ImageView> captured1 = collectPiecesAt(greenPiece12 + diceValue);
        ArrayList<ImageView> captured2 = collectPiecesAt(greenPiece22 + diceValue);
        ArrayList<ImageView> captured3 = collectPiecesAt(greenPiece32 + diceValue);
        ArrayList<ImageView> captured4 = collectPiecesAt(greenPiece4 + diceValue);

        if (captured1.size() > 0 && !isSameColorAsFirst(greenPiece1, captured1))
            return greenPiece1;
        if (captured2.size() > 0 && !isSameColorAsFirst(greenPiece2, captured2))
            return greenPiece2;
        if (captured3.size() > 0 && !isSameColorAsFirst(greenPiece3, captured3))
            return greenPiece3;
        if (captured4.size() > 0 && !isSameColorAsFirst(greenPiece42, captured4))
            return greenPiece42;

        if (ArrayUtils.contains(diceValues, diceValue)) {
            if (greenPiece12 + diceValue == 0) return greenPiece1;
            if (greenPiece22 + diceValue == 0) return greenPiece2;
            if (greenPiece32 + diceValue == 0) return greenPiece3;
            if (greenPiece4 + diceValue == 0) return greenPiece42;
        }

        if (greenPiece12 == 206) return greenPiece1;
        if (greenPiece22 == 206) return greenPiece2;
        if (greenPiece32 == 206) return greenPiece3;
        if (greenPiece4 == 206) return greenPiece42;

        if (greenPiece1.isClickable()) return greenPiece1;
        if (greenPiece2.isClickable()) return greenPiece2;
        if (greenPiece3.isClickable()) return greenPiece3;
        if (greenPiece42.isClickable()) return greenPiece42;
        return null;
    }

    /**
     * Same order of preference as chooseBluePiece, with red pieces and 106 as the home value.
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
     * Same order of preference as chooseBluePiece, with yellow pieces and 406 as the home value.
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
        diceStepTotal = steps;
        handler = new Handler();
        diceStepPiece = piece;
        diceStepIndex = getColorIndex(piece);
        sizeSinglePiece(piece, steps);
        // The first step starts STEP_DELAY_MS after the call, 150 ms, so the resized piece is
        // shown before it moves.
        handler.postDelayed(diceRollTask, STEP_DELAY_MS);
    }
}
