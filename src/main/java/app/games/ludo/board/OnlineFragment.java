/*
 * Runs the online board by turning this device's rolls and piece choices into records written to
 * the shared game node, and by replaying the other device's records on this board. Writes go
 * through sendMove. Reads arrive in onGameDataChanged, which hands the oldest foreign record to
 * handleClickEvent and then deletes it, so each deletion brings the next read. The rolling and
 * turnReady flags hold later records back until a replayed roll has settled its movable piece and
 * the next turn is ready; both of those events read latestMoves again. setupViews fills in names
 * and pictures and registers the GameState listener before it starts listening.
 */
package app.games.ludo.board;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.activity.LudoOnlineActivity;
import app.games.ludo.game.BoardPositions;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.game.GameState;
import app.games.ludo.game.KillFinder;
import app.games.ludo.game.RateDialog;
import app.games.ludo.model.GameSnapshot;
import app.games.ludo.model.MoveRecord;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.CircularImageView;
import app.games.ludo.widget.LudoBoardDesign;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Board screen for an online two-player game. Each move is written as a child of one database
 * node, keyed by a running move number. A device applies only moves whose playBy differs from its
 * own GameState.myPlayer.
 */
public class OnlineFragment extends GameFragment {
    private static String TAG = "OnlineFragment";
    private TextView playingInfo;
    private LudoBoardDesign boardDesign;
    private CircularImageView playerOneImage;
    private CircularImageView playerTwoImage;
    /**
     * Holds the id parsed from the last move key read in onGameDataChanged. sendMove increments it
     * before writing, so with a last key read as 7 the next record goes under 8.
     */
    protected int moveCount;
    /**
     * Writes failed in a row; a failed move is sent again at most twice.
     */
    private int failedSends;
    /**
     * Only the other player's slot and this device's slot are filled in setupViews; the remaining
     * slots stay null.
     */
    private String[] playerNames = new String[5];
    /**
     * Set in listenToGame. sendMove, onGameDataChanged and onDestroyView all use it, so
     * listenToGame must have run first.
     */
    protected DatabaseReference dbRef;
    /**
     * The game's node as last heard, read again when a replayed roll ends or the next turn is
     * ready, so that moves waiting behind each other are replayed one at a time.
     */
    private DataSnapshot latestMoves;
    /**
     * rolling is true while a replayed remote roll is choosing its movable piece. turnReady is
     * false from a replayed roll until GameState reports the next turn. It starts true so that the
     * first remote roll can be replayed.
     */
    private boolean rolling, turnReady = true;
    /**
     * Attached in listenToGame. Detached when the other side sends viewId -1 or the view is
     * destroyed.
     */
    ValueEventListener gameListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Each change to the game node comes here, including this device's own writes and the
            // deletions made after a replay.
            onGameDataChanged(dataSnapshot);
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Only shows the error; the listener is not attached again.
            Toast.makeText(getActivity(), "Error : " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

    private void sendMove(final int viewId, final int diceNumber) {
        // Returns before writing when the fragment is detached, because the failure and cancel
        // listeners are bound to getActivity().
        if (getActivity() == null) {
            return;
        }
        MoveRecord move = new MoveRecord();
        move.viewId = viewId;
        move.diceNumber = diceNumber;
        move.playBy = GameState.myPlayer;
        // The key is incremented before it is built, so a resend after a failure is written under
        // a fresh key, not under the one that failed.
        dbRef.child(++moveCount + "").setValue(move).addOnFailureListener(getActivity(),
                new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // The first and second failures in a row resend, with failedSends reaching
                        // 1 and then 2; a third failure makes it 3 and stops.
                        Log.d("firebase", "onFailure: " + e.getMessage());
                        // Send the move again, at most twice in a row
                        if (++failedSends <= 2)
                            sendMove(viewId, diceNumber);
                    }
                }
        ).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Resetting here gives each later move its own two resends.
                failedSends = 0;
                Log.d("firebase", "onSuccess:   viewId    :  " + viewId + "   diceNumber :  " + diceNumber);
            }
        })
        .addOnCanceledListener(getActivity(), new OnCanceledListener() {@Override public void onCanceled() {
                }
            });
    }

    /**
     * Clears all four movable flags, then sets the one for index 0 to 3. Any other index leaves
     * every piece unmovable.
     */
    private void setActivePlayer(int index) {
        firstCanMove = false;
        secondCanMove = false;
        thirdCanMove = false;
        fourthCanMove = false;
        switch (index) {
            case 0:
                firstCanMove = true;
                break;
            case 1:
                secondCanMove = true;
                break;
            case 2:
                thirdCanMove = true;
                break;
            case 3:
                fourthCanMove = true;
                break;
        }
    }

    @Override
    protected void updateMovablePlayers() {
        Log.d("firebase", "validatePlayer: diceNumber  :  " +diceValue);
        super.updateMovablePlayers();
        // On the other player's turn the choice made by super is replaced: first by the index from
        // KillFinder.findKillPosition when it is not -1, else, when diceValue is one of
        // GameState.startValues, by KillFinder.findFreeStartIndex when that is not -1. Otherwise
        // super's result stands.
        if (GameState.currentPlayer != GameState.myPlayer) {
            int availableIndex = KillFinder.findKillPosition(diceValue);
            if (availableIndex > -1) {
                setActivePlayer(availableIndex);
            } else {
                if (GameState.containsValue(GameState.startValues, diceValue)) {
                    availableIndex = KillFinder.findFreeStartIndex();
                    if (availableIndex > -1) {
                        setActivePlayer(availableIndex);
                    }
                }
            }
        }
        // Opens the rolling gate and reads the stored node again, so a record queued behind the
        // replayed roll can now run.
        rolling = false;
        onGameDataChanged(latestMoves);
    }

    /**
     * Shows the current player's name followed by " Turn", coloured by player number: 1 red, 2
     * blue, 3 yellow, 4 green. Any other number keeps the previous colour.
     */
    private void updateTurnText() {
        playingInfo.setText(playerNames[GameState.currentPlayer] + " Turn");
        switch (GameState.currentPlayer) {
            case 1:
                playingInfo.setTextColor(Color.RED);
                break;
            case 2:
                playingInfo.setTextColor(Color.BLUE);
                break;
            case 3:
                playingInfo.setTextColor(Color.YELLOW);
                break;
            case 4:
                playingInfo.setTextColor(Color.GREEN);
                break;
        }
    }

    /**
     * Listens on game_friend/<game_id>. The listener fires once straight away with the node's
     * current content, then again on every change.
     */
    private void listenToGame() {
        String gameId = getActivity().getIntent().getStringExtra("game_id");
        GameState.rollPending = true;
        dbRef =  FirebaseDatabase.getInstance()
                .getReference("game_friend")
                .child(gameId);
        dbRef.addValueEventListener(gameListener);
    }

    private void onGameDataChanged(DataSnapshot dataSnapshot) {
        // This is null before the first read and after a leave record clears latestMoves. The
        // replays from updateMovablePlayers and onTurnReady then do nothing.
        if (dataSnapshot == null) {
            return;
        }
        // Stored so the gates can act on this node later without waiting for another change.
        latestMoves = dataSnapshot;
        List<MoveRecord> moves = new ArrayList<>();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            Log.d("firebase", "onDataChange: Key " + child.getKey());
            Log.d("firebase", "onDataChange: Value " + child.getValue().toString());
            GameSnapshot gameUpdate = child.getValue(GameSnapshot.class);
            // If one child does not map, the whole pass stops and no record is acted on in this
            // read.
            if (gameUpdate == null) {
                return;
            }
            // Runs for every child, so after the loop moveCount holds the id parsed from the last
            // child listed.
            moveCount = DiceRoller.parseId(child.getKey());
            moves.add(child.getValue(MoveRecord.class));
        }

        // Acts on the oldest waiting move when the other device wrote it, the rest waiting for the
        // next read: a roll until the turn is ready, anything else until a replayed roll has ended.
        // This device's own writes are left in place.
        if (moves.size() > 0 && moves.get(0).playBy != GameState.myPlayer
                && (moves.get(0).viewId == 17 ? turnReady : !rolling)) {
            // -1 is the record leaveGame writes. This side stops listening, deletes the whole game
            // node and shows the player-out dialog.
            if (moves.get(0).viewId == -1) {
                /**Player leave game**/
                dbRef.removeEventListener(gameListener);
                dbRef.removeValue();
                latestMoves = null;
                if (getActivity() != null && getActivity() instanceof LudoOnlineActivity) {
                    ((LudoOnlineActivity) getActivity()).showPlayerOutDialog();
                }
                return;
            }
            // A replayed roll closes both gates before it is handled, so the next record waits for
            // updateMovablePlayers and onTurnReady.
            if (moves.get(0).viewId == 17) {
                rolling = true;
                turnReady = false;
            }
            handleClickEvent(moves.get(0));
            // Deletes the first child, which is the record just replayed. The deletion changes the
            // node, so onGameDataChanged runs again with the next record first.
            dbRef.child(dataSnapshot.getChildren().iterator().next().getKey()).getRef().removeValue();
        }
    }

    /**
     * Fetches the named image from Firebase Storage with Volley and sets it on the view. A max
     * width and height of 0 decodes at full size. On an error or a null bitmap, the view keeps
     * what it already showed.
     */
    public void loadProfileImage(final CircularImageView imageView, String imageName) {
        String firebaseImageUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/"
                +imageName+"?alt=media&token=YOUR_STORAGE_TOKEN";
        ImageRequest request = new ImageRequest(firebaseImageUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        if (response != null) {
                            imageView.setImageBitmap(response);
                        }
                    }
                }, 0, 0, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        app.games.ludo.LudoApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Sends viewId -1, which the other device's onGameDataChanged handles as this player leaving.
     */
    public void leaveGame() {
        sendMove(-1, 0);
    }

    @Override
    public void onItemSelected(int viewId) {
        // A piece choice goes out with dice value 0. A roll goes out with viewId 17 and the rolled
        // value. Only this device's turn goes out: a move replayed from the other one is not sent
        // back.
        if (GameState.currentPlayer == GameState.myPlayer)
            sendMove(viewId, 0);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        // Cancels the pending turn and stops hearing moves before super tears down the views.
        GameState.cancelTurn();
        dbRef.removeEventListener(gameListener);
        super.onDestroyView();
    }

    @Override
    protected void setupViews() {
        // Must come first, because the lookups below search the rootView that GameFragment sets
        // up.
        super.setupViews();
        playingInfo = rootView.findViewById(R.id.tv_playing_info);
        /** Load board **/
        boardDesign = rootView.findViewById(R.id.board_layout);

        /** Load player views **/
        playerOneImage = rootView.findViewById(R.id.civ_player_one);
        playerTwoImage = rootView.findViewById(R.id.civ_player_two);
        playerOneImage.setVisibility(View.VISIBLE);
        playerTwoImage.setVisibility(View.VISIBLE);
        GameState.setListener(new GameState.Listener() {
            @Override
            public void onTurnReady() {
                // Moves the dice back to its start bounds and points the arrow there. It then
                // shows whose turn it is, opens the turnReady gate and reads latestMoves again so
                // a waiting remote roll can replay.
                Rect start = dice.resetBounds();
                arrow.showAt(start);
                updateTurnText();
                turnReady = true;
                onGameDataChanged(latestMoves);
            }

            @Override
            public void onPieceCaptured(int captureIndex) {
                // Locks the turn before the captured piece is removed.
                GameState.turnLocked = true;
                clearPlayerPiece(captureIndex);
            }

            @Override
            public void onGroupFormed(ArrayList<Integer> pathValues) {
                /**Update each piece in group**/
                for (int i = 0; i < pathValues.size(); i++) {
                    // Each piece gets its position i within the group size. For example, three
                    // pieces on one square get 0, 1 and 2 of 3.
                    movePlayerPiece(pathValues.get(i), i, pathValues.size());
                }
            }

            @Override
            public void onHomeComplete(int player) {
                // Replay backs out of this screen, share passes fixed arguments to
                // DiceRoller.shareGameCode, and restart opens the rating dialog.
                GameDialogs.showFinishDialog(getActivity(), player);
                GameDialogs.setWinnerActions(new GameDialogs.WinnerActions() {
                    @Override
                    public void onReplay() {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onShare() {
                        DiceRoller.shareGameCode(getActivity(), 0, "computer_fragment", 0);
                    }

                    @Override
                    public void onRestart() {
                        new RateDialog(getActivity()).showRateDialog();
                    }
                });
            }
        });
        // A saved local image URI is used first. Otherwise the picture is fetched from storage
        // under this device's Android id.
        if (!TextUtils.isEmpty(GamePrefs.getProfileImage())) {
            playerOneImage.setImageURI(Uri.parse(GamePrefs.getProfileImage()));
        } else {
            loadProfileImage(playerOneImage, DiceRoller.getAndroidId());
        }
        // The other player's number is 1 when the intent does not carry it.
        int otherPlayer = getActivity().getIntent().getIntExtra("other_player", 1);
        loadProfileImage(playerTwoImage, getActivity().getIntent().getStringExtra("other_player_android_id"));
        playerNames[otherPlayer] = getActivity().getIntent().getStringExtra("other_player_name");
        playerNames[GameState.myPlayer] = GamePrefs.getPlayerName();
        boardDesign.setLabels(playerNames[1], playerNames[2], playerNames[3], playerNames[4]);

        /** Position the profile images **/
        playerOneImage.getLayoutParams().height = app.games.ludo.LudoApplication.getInstance().cellSize * 2;
        playerOneImage.getLayoutParams().width = app.games.ludo.LudoApplication.getInstance().cellSize * 2;
        RelativeLayout.LayoutParams playerOneParams = (RelativeLayout.LayoutParams) playerOneImage.getLayoutParams();
        playerOneParams.leftMargin = BoardPositions.getCornerPoint(GameState.myPlayer).x;
        playerOneParams.topMargin = BoardPositions.getCornerPoint(GameState.myPlayer).y;

        playerTwoImage.getLayoutParams().height = app.games.ludo.LudoApplication.getInstance().cellSize * 2;
        playerTwoImage.getLayoutParams().width = app.games.ludo.LudoApplication.getInstance().cellSize * 2;
        RelativeLayout.LayoutParams playerTwoParams = (RelativeLayout.LayoutParams) playerTwoImage.getLayoutParams();
        playerTwoParams.leftMargin = BoardPositions.getCornerPoint(otherPlayer).x;
        playerTwoParams.topMargin = BoardPositions.getCornerPoint(otherPlayer).y;
        // The turn text and names are ready before listenToGame, so the first read already finds
        // them.
        updateTurnText();
        listenToGame();
    }

    @Override
    protected void onDiceRolled(int value) {
        // Each local roll is sent with viewId 17, which onGameDataChanged on the other device
        // treats as a roll to replay behind the turnReady gate.
        sendMove(17, value);
    }
}
