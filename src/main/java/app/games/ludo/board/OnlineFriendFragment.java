/*
 * Plays a Ludo board against a friend on another device, using a Firebase Realtime Database node
 * as a queue of moves. Dice results, piece taps and leaving are written by sendMove as numbered
 * MoveRecord children tagged with this side's player, and the value listener set up in loadGame
 * passes every change of the node to onDataChanged. That method replays the oldest move written by
 * the other side through applyMove and deletes it, which changes the node and brings the next one.
 * The rolling and turnReady flags hold replay back while the dice animates or the turn is
 * changing, and the last heard snapshot is read again when they clear. GameState callbacks drive
 * stacking, capture and the winner dialog.
 */
package app.games.ludo.board;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.game.GameState;
import app.games.ludo.game.RateDialog;
import app.games.ludo.listener.SelectionListener;
import app.games.ludo.model.GameSnapshot;
import app.games.ludo.model.MoveRecord;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.Arrow;
import app.games.ludo.widget.DiceOnlineGame;
import app.games.ludo.widget.Player;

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

public class OnlineFriendFragment extends Fragment implements SelectionListener {
    protected View rootView;
    protected DiceOnlineGame diceView;
    protected Arrow arrowView;

    /**
     * Piece views by colour; initViews fills only the colours in the turn order, so the others
     * stay null.
     */
    protected Player playerRed1;
    protected Player playerRed2;
    protected Player playerRed3;
    protected Player playerRed4;

    protected Player playerBlue1;
    protected Player playerBlue2;
    protected Player playerBlue3;
    protected Player playerBlue4;

    protected Player playerYellow1;
    protected Player playerYellow2;
    protected Player playerYellow3;
    protected Player playerYellow4;

    protected Player playerGreen1;
    protected Player playerGreen2;
    protected Player playerGreen3;
    protected Player playerGreen4;

    /**
     * Last finished roll, also copied into LudoApplication; onReset sets it back to 0.
     */
    protected int diceValue;

    protected String logTag = "LUDO FRAGMENT";

    /**
     * The game_friend/<game_id> node; each child is one MoveRecord keyed by its sequence number.
     */
    protected DatabaseReference gameRef;
    /**
     * Kept so onDestroyView can detach exactly the listener loadGame added.
     */
    private ValueEventListener gameListener;

    /**
     * Sequence number of the last move key heard or written; onDataChanged sets it from the keys
     * and sendMove pre-increments it for the next key.
     */
    protected int moveCounter;
    /**
     * Writes failed in a row; a failed move is sent again at most twice.
     */
    private int failedSends;

    /**
     * The game's node as last heard, read again when a replayed roll ends or the next turn is
     * ready, so that moves waiting behind each other are replayed one at a time.
     */
    private DataSnapshot latestMoves;
    /**
     * rolling runs from a replayed roll until the dice reports it finished; turnReady is false
     * from that roll until GameState reports the next turn. Starting false and true lets the first
     * received roll be replayed at once.
     */
    private boolean rolling, turnReady = true;

    /**
     * initViews runs before loadGame so the piece fields exist before any move can be replayed
     * into them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initViews();
        loadGame();
    }

    /**
     * Needs the turn order set in onCreateView, which runs before onViewCreated.
     */
    private void initViews() {
        diceView = (DiceOnlineGame) rootView.findViewById(R.id.dice);
        arrowView = (Arrow) rootView.findViewById(R.id.arrow);

        //   Render player one icons and listeners.
        if (GameState.containsValue(GameState.getTurnOrder(), 1)) {
            // Colour 1 is red, 2 blue, 3 yellow and 4 green, the same order handleDiceRoll,
            // onReset and the 1–16 piece numbering use; each piece is given this fragment, a
            // SelectionListener.
            playerRed1 = (Player) rootView.findViewById(R.id.player_red_1);
            playerRed1.setVisibility(View.VISIBLE);
            playerRed1.setOnClickListener(this);

            playerRed2 = (Player) rootView.findViewById(R.id.player_red_2);
            playerRed2.setVisibility(View.VISIBLE);
            playerRed2.setOnClickListener(this);

            playerRed3 = (Player) rootView.findViewById(R.id.player_red_3);
            playerRed3.setVisibility(View.VISIBLE);
            playerRed3.setOnClickListener(this);

            playerRed4 = (Player) rootView.findViewById(R.id.player_red_4);
            playerRed4.setVisibility(View.VISIBLE);
            playerRed4.setOnClickListener(this);
        }

        //   Render player two icons and listeners.
        if (GameState.containsValue(GameState.getTurnOrder(), 2)) {
            playerBlue1 = (Player) rootView.findViewById(R.id.player_blue_1);
            playerBlue1.setVisibility(View.VISIBLE);
            playerBlue1.setOnClickListener(this);

            playerBlue2 = (Player) rootView.findViewById(R.id.player_blue_2);
            playerBlue2.setVisibility(View.VISIBLE);
            playerBlue2.setOnClickListener(this);

            playerBlue3 = (Player) rootView.findViewById(R.id.player_blue_3);
            playerBlue3.setVisibility(View.VISIBLE);
            playerBlue3.setOnClickListener(this);

            playerBlue4 = (Player) rootView.findViewById(R.id.player_blue_4);
            playerBlue4.setVisibility(View.VISIBLE);
            playerBlue4.setOnClickListener(this);
        }

        //   Render player three icons and listeners.
        if (GameState.containsValue(GameState.getTurnOrder(), 3)) {
            playerYellow1 = (Player) rootView.findViewById(R.id.player_yellow_1);
            playerYellow1.setVisibility(View.VISIBLE);
            playerYellow1.setOnClickListener(this);

            playerYellow2 = (Player) rootView.findViewById(R.id.player_yellow_2);
            playerYellow2.setVisibility(View.VISIBLE);
            playerYellow2.setOnClickListener(this);

            playerYellow3 = (Player) rootView.findViewById(R.id.player_yellow_3);
            playerYellow3.setVisibility(View.VISIBLE);
            playerYellow3.setOnClickListener(this);

            playerYellow4 = (Player) rootView.findViewById(R.id.player_yellow_4);
            playerYellow4.setVisibility(View.VISIBLE);
            playerYellow4.setOnClickListener(this);
        }

        //   Render player four icons and listeners.
        if (GameState.containsValue(GameState.getTurnOrder(), 4)) {
            playerGreen1 = (Player) rootView.findViewById(R.id.player_green_1);
            playerGreen1.setVisibility(View.VISIBLE);
            playerGreen1.setOnClickListener(this);

            playerGreen2 = (Player) rootView.findViewById(R.id.player_green_2);
            playerGreen2.setVisibility(View.VISIBLE);
            playerGreen2.setOnClickListener(this);

            playerGreen3 = (Player) rootView.findViewById(R.id.player_green_3);
            playerGreen3.setVisibility(View.VISIBLE);
            playerGreen3.setOnClickListener(this);

            playerGreen4 = (Player) rootView.findViewById(R.id.player_green_4);
            playerGreen4.setVisibility(View.VISIBLE);
            playerGreen4.setOnClickListener(this);
        }
        ToggleButton btn_music = (ToggleButton) rootView.findViewById(R.id.fragment_ludo_friend_btn_sound);
        btn_music.setChecked(GamePrefs.isSoundEnabled());
        // soundEnabled follows the same stored flag as the sound toggle and is kept in step with it in
        // the listener below.
        GameState.soundEnabled = GamePrefs.isSoundEnabled();
        btn_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                GamePrefs.setSoundEnabled(b);
                GameState.soundEnabled = b;
            }
        });

        // Dice callbacks: a chosen value is sent to the other side, a started roll hides the turn
        // arrow and a finished roll updates the board.
        diceView.setOnClickListener(new DiceOnlineGame.DiceOnlineGameRollListener() {
            @Override
            public void onValueSelected(int diceValue) {
                // 17 identifies the dice in a sent move
                sendMove(17, diceValue);
            }

            @Override
            public void onRollStart() {
                // The turn arrow is stopped as soon as a roll begins.
                arrowView.stop();
            }

            @Override
            public void onRollFinished(int finishValue) {
                // The value is kept both here for handleDiceRoll and on the application object.
                diceValue = finishValue;
                LudoApplication.getInstance().diceValue = finishValue;
                handleDiceRoll();
                // rolling is cleared only after handleDiceRoll has marked this roll's pieces, so a
                // piece move waiting in latestMoves is replayed against them.
                rolling = false;
                onDataChanged(latestMoves);
            }
        });
        // GameState reports board events here; piece numbers follow the 1–16 scheme of
        // shrinkPlayer.
        GameState.setListener(new GameState.Listener() {
            @Override
            public void onGroupFormed(ArrayList<Integer> list) {
                // Each piece in the list takes its position as slot in a stack of the list's size;
                // e.g. [2, 10] puts red 2 in slot 0 and yellow 2 in slot 1 of 2.
                for (int i = 0; i < list.size(); i++) {
                    Log.d(logTag, "shrinkAblePlayer: " + list.size() + "  plater " + (i + 1) + "  : " + list.get(i));
                    shrinkPlayer(list.get(i), i, list.size());
                }
            }

            @Override
            public void onHomeComplete(int index) {
                GameDialogs.showWinnerDialog(getActivity(),index,GameState.myPlayer);
                // Every action leaves the board through onBackPressed; restart first shows the
                // rate dialog and share first shares the game code.
                GameDialogs.setWinnerActions(new GameDialogs.WinnerActions() {
                    @Override
                    public void onRestart() {
                        RateDialog rateDialog =new RateDialog(getActivity());
                        rateDialog.showRateDialog();
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onReplay() {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onShare() {
                        DiceRoller.shareGameCode(getActivity(),0,"computer_fragment",0);
                        getActivity().onBackPressed();
                    }
                });

            }

            @Override
            public void onTurnReady() {
                // The arrow is moved to the dice's reset bounds, then a dice move held back by
                // turnReady is replayed.
                Rect dimens = diceView.resetBounds();
                arrowView.showAt(dimens);
                turnReady = true;
                onDataChanged(latestMoves);
            }

            @Override
            public void onPieceCaptured(int playerIndex) {
                // Handle Player reset in Hand
                Log.d(logTag, "kill: " + playerIndex);
                // The turn lock is set before the captured piece is sent back to start.
                GameState.turnLocked = true;
                resetPlayer(playerIndex);
            }
        });
    }

    /**
     * Marks which of the current colour's four pieces can move by diceValue via showReady, then
     * either passes the turn when none can or moves the only one that can. Only colours shown by
     * initViews have Player fields, so currentPlayer is expected to be one of them.
     */
    private void handleDiceRoll() {
        boolean a = false;
        boolean b = false;
        boolean c = false;
        boolean d = false;
        switch (GameState.currentPlayer) {
            case 1: {
                a = playerRed1.showReady(diceValue);
                b = playerRed2.showReady(diceValue);
                c = playerRed3.showReady(diceValue);
                d = playerRed4.showReady(diceValue);
                break;
            }
            case 2: {
                a = playerBlue1.showReady(diceValue);
                b = playerBlue2.showReady(diceValue);
                c = playerBlue3.showReady(diceValue);
                d = playerBlue4.showReady(diceValue);
                break;
            }
            case 3: {
                a = playerYellow1.showReady(diceValue);
                b = playerYellow2.showReady(diceValue);
                c = playerYellow3.showReady(diceValue);
                d = playerYellow4.showReady(diceValue);
                break;
            }
            case 4: {
                a = playerGreen1.showReady(diceValue);
                b = playerGreen2.showReady(diceValue);
                c = playerGreen3.showReady(diceValue);
                d = playerGreen4.showReady(diceValue);
                break;
            }
        }
        // No piece can use this roll, so GameState schedules the next turn.
        if (!a && !b && !c && !d) {
            GameState.scheduleTurn(true);
        } else {
            // Rolls listed in GameState.startValues are never played automatically, even when a
            // single piece is ready.
            if (!GameState.containsValue(GameState.startValues, diceValue)) {
                int sum = 0;
                if (a) {
                    sum++;
                }
                if (b) {
                    sum += 1;
                }
                if (c) {
                    sum += 1;
                }
                if (d) {
                    sum += 1;
                }
                // Only a single ready piece is moved for the player; e.g. a roll not in
                // startValues with only the second piece ready gives sum 1 and moves it, while two
                // ready pieces move nothing here.
                if (sum == 1) {
                    movePlayers(a, b, c, d);
                }
            }
        }
    }

    /**
     * The flags come from handleDiceRoll with exactly one set, so the else-if chain moves that
     * piece alone.
     */
    private void movePlayers(boolean a, boolean b, boolean c, boolean d) {
        switch (GameState.currentPlayer) {
            case 1: {
                //  Move Which Player
                if (a) {
                    playerRed1.moveByDice();
                } else if (b) {
                    playerRed2.moveByDice();
                } else if (c) {
                    playerRed3.moveByDice();
                } else if (d) {
                    playerRed4.moveByDice();
                }
                break;
            }
            case 2: {
                //  Move Which Player
                if (a) {
                    playerBlue1.moveByDice();
                } else if (b) {
                    playerBlue2.moveByDice();
                } else if (c) {
                    playerBlue3.moveByDice();
                } else if (d) {
                    playerBlue4.moveByDice();
                }
                break;
            }
            case 3: {
                //  Move Which Player
                if (a) {
                    playerYellow1.moveByDice();
                } else if (b) {
                    playerYellow2.moveByDice();
                } else if (c) {
                    playerYellow3.moveByDice();
                } else if (d) {
                    playerYellow4.moveByDice();
                }
                break;
            }
            case 4: {
                //  Move Which Player
                if (a) {
                    playerGreen1.moveByDice();
                } else if (b) {
                    playerGreen2.moveByDice();
                } else if (c) {
                    playerGreen3.moveByDice();
                } else if (d) {
                    playerGreen4.moveByDice();
                }
                break;
            }
        }

    }

    /**
     * Reads the game id and this side's player number from the activity intent; myPlayer defaults
     * to 0 when the extra is missing. Every change of the node, including the first read, goes to
     * onDataChanged.
     */
    private void loadGame() {
        String gameId = getActivity().getIntent().getStringExtra("game_id");
        GameState.myPlayer = getActivity().getIntent().getIntExtra("my_player",0);
        GameState.rollPending = true;
        // Every move of this game lives under game_friend, one child per game id.
        gameRef = FirebaseDatabase.getInstance().getReference("game_friend").child(gameId);
        // addValueEventListener returns the listener it was given, which onDestroyView later
        // removes.
        gameListener = gameRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled listener only shows the database error; no retry is made.
                Toast.makeText(getActivity(), "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                onDataChanged(snapshot);
            }
        });
    }

    /**
     * Piece indices run 1 to 16 in blocks of four per colour: 1–4 red, 5–8 blue, 9–12 yellow,
     * 13–16 green; e.g. 10 is yellow 2. Other values do nothing. slot is the piece's place within
     * a stack of size pieces.
     */
    private void shrinkPlayer(int index, int slot, int size) {
        switch (index) {
            case 1: {
                playerRed1.placeInStack(slot, size);
                break;
            }
            case 2: {
                playerRed2.placeInStack(slot, size);
                break;
            }
            case 3: {
                playerRed3.placeInStack(slot, size);
                break;
            }
            case 4: {
                playerRed4.placeInStack(slot, size);
                break;
            }
            case 5: {
                playerBlue1.placeInStack(slot, size);
                break;
            }
            case 6: {
                playerBlue2.placeInStack(slot, size);
                break;
            }
            case 7: {
                playerBlue3.placeInStack(slot, size);
                break;
            }
            case 8: {
                playerBlue4.placeInStack(slot, size);
                break;
            }
            case 9: {
                playerYellow1.placeInStack(slot, size);
                break;
            }
            case 10: {
                playerYellow2.placeInStack(slot, size);
                break;
            }
            case 11: {
                playerYellow3.placeInStack(slot, size);
                break;
            }
            case 12: {
                playerYellow4.placeInStack(slot, size);
                break;
            }
            case 13: {
                playerGreen1.placeInStack(slot, size);
                break;
            }
            case 14: {
                playerGreen2.placeInStack(slot, size);
                break;
            }
            case 15: {
                playerGreen3.placeInStack(slot, size);
                break;
            }
            case 16: {
                playerGreen4.placeInStack(slot, size);
                break;
            }
        }

    }

    /**
     * Sends the piece numbered as in shrinkPlayer back to its start; other numbers do nothing.
     */
    private void resetPlayer(int index) {
        switch (index) {
            case 1: {
                playerRed1.resetToStart();
                break;
            }
            case 2: {
                playerRed2.resetToStart();
                break;
            }
            case 3: {
                playerRed3.resetToStart();
                break;
            }
            case 4: {
                playerRed4.resetToStart();
                break;
            }
            case 5: {
                playerBlue1.resetToStart();
                break;
            }
            case 6: {
                playerBlue2.resetToStart();
                break;
            }
            case 7: {
                playerBlue3.resetToStart();
                break;
            }
            case 8: {
                playerBlue4.resetToStart();
                break;
            }
            case 9: {
                playerYellow1.resetToStart();
                break;
            }
            case 10: {
                playerYellow2.resetToStart();
                break;
            }
            case 11: {
                playerYellow3.resetToStart();
                break;
            }
            case 12: {
                playerYellow4.resetToStart();
                break;
            }
            case 13: {
                playerGreen1.resetToStart();
                break;
            }
            case 14: {
                playerGreen2.resetToStart();
                break;
            }
            case 15: {
                playerGreen3.resetToStart();
                break;
            }
            case 16: {
                playerGreen4.resetToStart();
                break;
            }
        }

    }

    /**
     * Replays one received move. Ids 1–16 call moveByDice on that piece, using the shrinkPlayer
     * numbering. Id 17 shows the sent diceNumber on the dice view. Id -1 tells that the other side
     * left. Other ids are ignored.
     */
    private void applyMove(MoveRecord record) {
        switch (record.viewId) {
            case 1: {
                playerRed1.moveByDice();
                break;
            }
            case 2: {
                playerRed2.moveByDice();
                break;
            }
            case 3: {
                playerRed3.moveByDice();
                break;
            }
            case 4: {
                playerRed4.moveByDice();
                break;
            }
            case 5: {
                playerBlue1.moveByDice();
                break;
            }
            case 6: {
                playerBlue2.moveByDice();
                break;
            }
            case 7: {
                playerBlue3.moveByDice();
                break;
            }
            case 8: {
                playerBlue4.moveByDice();
                break;
            }
            case 9: {
                playerYellow1.moveByDice();
                break;
            }
            case 10: {
                playerYellow2.moveByDice();
                break;
            }
            case 11: {
                playerYellow3.moveByDice();
                break;
            }
            case 12: {
                playerYellow4.moveByDice();
                break;
            }
            case 13: {
                playerGreen1.moveByDice();
                break;
            }
            case 14: {
                playerGreen2.moveByDice();
                break;
            }
            case 15: {
                playerGreen3.moveByDice();
                break;
            }
            case 16: {
                playerGreen4.moveByDice();
                break;
            }
            case 17: {
                // A replayed roll sets both flags, so piece moves wait for onRollFinished and the
                // next roll waits for onTurnReady.
                rolling = true;
                turnReady = false;
                // The dice view shows the value the other side rolled.
                diceView.setValue(record.diceNumber);
                break;

            }
            case -1: {
                // The listener stays until this side's view is gone, so only a shown board is told.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Your friend left the game", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    /**
     * Called by the database listener and again, with latestMoves, when a roll ends or a turn is
     * ready. A null snapshot does nothing, which covers a callback that comes before anything has
     * been heard.
     */
    private void onDataChanged(DataSnapshot dataSnapshot) {
        if (dataSnapshot != null) {
            // Stored before parsing so that a later re-read uses this node even if this pass
            // applies nothing.
            latestMoves = dataSnapshot;
            List<MoveRecord> moves = new ArrayList<>();
            // Children are read in the database's order; the first one is taken below as the
            // oldest move.
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                Log.d("firebase", "onDataChange: Key " + child.getKey());
                Log.d("firebase", "onDataChange: Value " + child.getValue().toString());
                GameSnapshot board = child.getValue(GameSnapshot.class);
                // Any child that does not read as a GameSnapshot stops the whole pass, and no move
                // is applied.
                if (board == null) {
                    return;
                }
                // Overwritten on each child, so it ends at the last child's id; e.g. children 3
                // and 4 leave it at 4 and the next sendMove writes key 5.
                moveCounter = DiceRoller.parseId(child.getKey());
                moves.add(child.getValue(MoveRecord.class));
            }
            // The oldest move is replayed and removed, the rest wait for the next read: a roll
            // until the turn is ready, anything else until a replayed roll has ended. An empty
            // node applies nothing.
            if (moves.size() > 0) {
                // When the oldest move is this side's own, nothing is applied or removed here, and
                // the queue waits until that child is removed from the node.
                MoveRecord record = moves.get(0);
                // Moves whose playBy equals this side's myPlayer were written by sendMove here
                // and are not replayed.
                if (record.playBy != GameState.myPlayer && (record.viewId == 17 ? turnReady : !rolling)) {
                    applyMove(record);
                    // Removing the replayed child changes the node, so the listener fires again
                    // with the remaining moves and the next one is considered.
                    gameRef.child(dataSnapshot.getChildren().iterator().next().getKey()).getRef().removeValue();
                }
            }

        }

    }

    /**
     * Writes one MoveRecord under the next sequence key. viewId follows applyMove: 1–16 for a
     * piece, 17 for the dice with its value, -1 for leaving.
     */
    private void sendMove(final int viewId, final int diceNumber) {
        // Nothing is sent once getActivity() is null; getActivity() is also passed to the listeners below.
        if (getActivity()==null){
            return;
        }
        MoveRecord move = new MoveRecord();
        move.viewId = viewId;
        move.diceNumber = diceNumber;
        // playBy lets both sides tell who wrote a move; onDataChanged skips replaying its own.
        move.playBy = GameState.myPlayer;

        // The failure and cancel listeners are tied to the activity and are dropped when it stops,
        // as the Tasks API does for activity-scoped listeners; the success listener is not.
        gameRef.child("" + ++moveCounter)
                .setValue(move).addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("firebase", "onFailure: " + e.getMessage());
                // A failed write is sent again with the same values, at most twice in a row. The
                // counter is incremented again, so the retry lands one key further on, e.g. "6"
                // after a failed "5".
                if (++failedSends <= 2)
                    sendMove(viewId, diceNumber);
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // A successful write ends a failure run, so later moves again get up to two
                // retries.
                failedSends = 0;
                Log.d("firebase", "onSuccess:   viewId    :  " + viewId + "   diceNumber :  " + diceNumber);
            }
        }).addOnCanceledListener(getActivity(), new OnCanceledListener() {
            // Cancellation is ignored; the move is neither retried nor counted as a failure.
            @Override
            public void onCanceled() {

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared GameState is cleared for each new board before the turn order and starting
        // colour are set.
        GameState.reset();
        if (getArguments() != null) {
            int numberOfPlayer = getArguments().getInt("numberOfPlayer", 4);
            // player_group gives the colours in play and startOn the colour that moves first; a
            // missing startOn reads as 0.
            int[] order = getArguments().getIntArray("player_group");
            GameState.setTurnOrder(order);
            GameState.currentPlayer = getArguments().getInt("startOn");

        } else {
            // Without arguments, red and yellow play and red starts.
            GameState.setTurnOrder(new int[]{1, 3});
            GameState.currentPlayer = GameState.getTurnOrder()[0];
        }
        View view = inflater.inflate(R.layout.fragment_online_friend, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Moves that come after the view is gone are no longer heard.
        gameRef.removeEventListener(gameListener);
        super.onDestroyView();
    }

    /**
     * Sent with viewId -1, which the other side treats as this player leaving.
     */
    public void leaveGame() {
        sendMove(-1, 0);
    }

    @Override
    public void onItemSelected(int id) {
        // A tapped piece is sent with diceNumber 0; applyMove reads diceNumber only for the dice
        // id 17. Only this side's turn is sent: a move replayed from the other side is not sent
        // back.
        if (GameState.currentPlayer == GameState.myPlayer)
            sendMove(id, 0);
    }

    @Override
    public void onReset() {
        // Clears the last roll and hides the ready markers set by handleDiceRoll on the current
        // colour's pieces.
        diceValue = 0;
        switch (GameState.currentPlayer) {
            case 1: {
                playerRed1.hideReady();
                playerRed2.hideReady();
                playerRed3.hideReady();
                playerRed4.hideReady();
                break;
            }
            case 2: {
                playerBlue1.hideReady();
                playerBlue2.hideReady();
                playerBlue3.hideReady();
                playerBlue4.hideReady();
                break;
            }
            case 3: {
                playerYellow1.hideReady();
                playerYellow2.hideReady();
                playerYellow3.hideReady();
                playerYellow4.hideReady();
                break;
            }
            case 4: {
                playerGreen1.hideReady();
                playerGreen2.hideReady();
                playerGreen3.hideReady();
                playerGreen4.hideReady();
                break;
            }
        }


    }
}
