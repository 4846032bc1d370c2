/*
 * Matches two players through the public_room node of a Firebase Realtime Database and then hands
 * off to GameActivity. A device joins an open room if one exists, and otherwise hosts a new room.
 * Searching starts in one of two places: in onResume, when a name is saved and no saved public
 * game exists, or in startSearch, after the dice dialog. Both attach roomListener. The listener
 * sends each room of a non-empty snapshot to joinRoom; an empty snapshot goes to
 * handleRoomSnapshot when not searching. The flags hosting, searching and gameStarted, plus
 * sessionCode, are shared by these callbacks and decide which path each later snapshot takes. A
 * host waits for p2_android_id on its room, or after a countdown starts a game against the
 * computer.
 */
package app.games.ludo.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.games.ludo.R;
import app.games.ludo.db.GameDatabase;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.model.GameItem;
import app.games.ludo.model.PlayerInfo;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.ui.GameListAdapter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PublicActivity extends AppCompatActivity {
    private TextView headerText;
    EditText nameInput;
    Button starButton;
    ImageView settingIcon;
    private TextView timerText;
    private ListView gameListView;
    private GameListAdapter gameAdapter;
    private GameDatabase roomStore;
    DatabaseReference roomRef;
    Calendar calendar;
    Timer countdownTimer;
    ProgressDialog progressDialog;
    Button shareButton;
    FirebaseDatabase database;
    /**
     * Set by createSession and cleared by onPause; while true, every snapshot goes to
     * handleRoomSnapshot to watch for a joiner instead of joining other rooms.
     */
    boolean hosting = false;
    /**
     * Set when a snapshot holds rooms to try, and keeps later snapshots away from
     * handleRoomSnapshot; joinRoom clears it wherever it deletes a room, so a following empty
     * snapshot can make this device host.
     */
    boolean searching = false;
    /**
     * Zero until createSession picks a room code; a non-zero value means this device owns that
     * room, which startSearch updates and onPause deletes.
     */
    int sessionCode = 0;
    /**
     * Holds the startOn value: "both", "1" or "6" from the game mode when hosting, or the host's
     * value when joining; it stays empty if neither sets it.
     */
    private String diceMode = "";
    private String playerName;
    private String hostName = "";
    private String opponentName;
    private String gameId = "";
    private boolean gameStarted = false;
    /**
     * Counted down once a second from 30 by the timer that createSession starts.
     */
    private int secondsLeft = 30;
    private String logTag = PublicActivity.class.getSimpleName();

    public PublicActivity() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        this.database = firebaseDatabase;
        // Every room is a child of public_room, keyed by its numeric code as a string.
        this.roomRef = firebaseDatabase.getReference("public_room");
    }

    /**
     * A snapshot with rooms, while not hosting, is treated as rooms to join, and each child goes
     * through joinRoom in turn. An empty snapshot, or any snapshot while hosting, goes to
     * handleRoomSnapshot unless a join attempt is still in progress.
     */
    ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            if (dataSnapshot.getChildrenCount() > 0 && !hosting) {
                searching = true;
                headerText.setText("Finding Player");
                // The message uses the saved name, or "You" when none is saved.
                progressDialog.setMessage((TextUtils.isEmpty(GamePrefs.getPlayerName()) ? "You" : GamePrefs.getPlayerName()) + " vs new Ludo Master");
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    Log.d("firebase", "onDataChange: " + child.getKey());
                    Log.d("firebase", "onDataChange: " + child.getValue());
                    joinRoom(child);
                }
            } else {
                if (!searching) {
                    handleRoomSnapshot(dataSnapshot);
                }
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w("Cancelled", "Failed to read value.", databaseError.toException());
        }
    };

    /**
     * Draws codes until createSession sets hosting. A code is skipped only when its room has
     * p1_android_id and now minus start_time is below 86400000 ms (24 h).
     */
    private void handleRoomSnapshot(DataSnapshot dataSnapshot) {
        // pick a random room code that is not taken yet and host it
        while (!hosting) {
            headerText.setText("Generated new Game");
            int code = DiceRoller.generateGameCode();
            if (dataSnapshot.child(String.valueOf(code)).exists()) {
                if (dataSnapshot.child(String.valueOf(code)).child("p1_android_id").exists()) {
                    calendar = Calendar.getInstance();
                    // Example: a room started 25 hours ago gives 90000000 ms, not below 86400000,
                    // so its code is reused; one started 2 hours ago gives 7200000 ms and is
                    // skipped.
                    if (calendar.getTimeInMillis() - dataSnapshot.child(String.valueOf(code)).child("start_time").getValue(Long.class) < DateUtils.DAY_IN_MILLIS) {
                        continue;
                    }
                    createSession(code);
                } else {
                    createSession(code);
                }
            } else {
                createSession(code);
            }
        }

        // Runs in the same call right after createSession, and again on each later snapshot while
        // hosting, such as those caused by the joiner's writes.
        if (hosting && !gameStarted) {
            headerText.setText("Please Wait, Searching new Player");

            // The joiner writes p2name before p2_android_id, so when this check passes the name is
            // normally there already; the empty-string fallback covers a room without it.
            if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2_android_id").exists()) {
                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                if (dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").exists()) {
                    opponentName = dataSnapshot.child(String.valueOf(sessionCode)).child("p2name").getValue(String.class);
                } else {
                    opponentName = "";
                }
                // Deleting the room takes it off public_room; onPause, reached through finish,
                // tries the same removal again since sessionCode is still set.
                roomRef.child(String.valueOf(sessionCode)).getRef().removeValue();
                // Blocks later snapshots from passing the gameStarted check above and launching a
                // second game.
                gameStarted = true;
                Log.d(logTag, "Lunching Game: " + " 240");

                // The host is seat 1 and the joiner is passed as seat 3; p3_android_id is the id
                // the joiner wrote into the room.
                startActivity(new Intent(getBaseContext(), GameActivity.class)
                        .putExtra("matchType", "public_room")
                        .putExtra("game_id", String.valueOf(sessionCode))
                        .putExtra("my_player", 1)
                        .putExtra("numberOfPlayer", 2)
                        .putExtra("p3name", opponentName)

                        .putExtra("p1name", playerName)
                        .putExtra("startOn", diceMode)
                        .putExtra("p1_android_id", DiceRoller.getAndroidId())
                        .putExtra("p3_android_id", dataSnapshot.child(String.valueOf(
                                sessionCode)).child("p2_android_id").getValue(String.class))
                );

                Log.d(logTag, "setAllIntentVariable: " + 300 + "  gameId : " + gameId + " my player : " +
                        "1" + "  matchType :  " + "public_room");

                // finish leads to onPause, which cancels the countdown timer so it cannot also
                // start a computer game.
                finish();

            }

        }

    }

    /**
     * Reads the host name and dice mode, then settles on one of five outcomes. The room may
     * already be taken, may lack start_time, may be a day or more old, or may belong to this
     * device; each of those removes just this child, not the whole public_room node. Otherwise
     * this device writes itself in as player 2 and launches as seat 3.
     */
    private void joinRoom(DataSnapshot roomSnapshot) {
        if (roomSnapshot.exists()) {
            // gameId, hostName and diceMode are fields, so with several rooms in one snapshot each
            // call overwrites the values left by the one before.
            gameId = roomSnapshot.getKey();
            if (roomSnapshot.child("p1name").exists()) {
                hostName = roomSnapshot.child("p1name").getValue(String.class);
            }
            if (roomSnapshot.child("startOn").exists()) {
                diceMode = roomSnapshot.child("startOn").getValue(String.class);

            }

            if (roomSnapshot.child("p2_android_id").exists()) {
                // Clearing searching lets the snapshot caused by the removal fall through to
                // handleRoomSnapshot when no room is left, so this device hosts instead.
                searching = false;
                roomRef.child(gameId).removeValue();
            } else {

                calendar = Calendar.getInstance();
                Log.d("findARoom: ", "" + roomSnapshot.child("start_time").getValue(Long.class));
                try {
                    // throws when the room has no start_time
                    roomSnapshot.child("start_time").getValue(Long.class).longValue();
                } catch (Exception e) {
                    // Here searching is cleared only once the delete succeeds, and the listener is
                    // removed and re-added so a fresh snapshot of the remaining rooms arrives;
                    // passing this ties the success listener to the activity, which drops it once
                    // the activity stops.
                    roomRef.child(gameId).removeValue().addOnSuccessListener(this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void o) {
                            searching = false;
                            roomRef.removeEventListener(roomListener);
                            roomRef.addValueEventListener(roomListener);
                        }

                    });
                    e.printStackTrace();
                    // Returning here skips the progressDialog.dismiss at the end.
                    return;
                }
                // Example: a start_time 30 hours old gives 108000000 ms, at or above 86400000, so
                // the stale room is deleted; handleRoomSnapshot uses the same one-day limit.
                if (calendar.getTimeInMillis() - roomSnapshot.child("start_time").getValue(Long.class) >= DateUtils.DAY_IN_MILLIS) {
                    searching = false;
                    roomRef.child(gameId).removeValue();
                } else {
                    // A match with the room's p1_android_id means this device found its own
                    // earlier room, which is deleted instead of joined.
                    String androidId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    if (androidId.equals(roomSnapshot.child("p1_android_id").getValue(String.class))) {
                        searching = false;
                        roomRef.child(gameId).removeValue();
                    } else if (!gameStarted) {
                        // Only the first open room is joined, because gameStarted turns true
                        // below. p2name is written before p2_android_id because the host launches
                        // once p2_android_id appears, so by then it can read both.
                        roomRef.child(gameId).child("p2name").setValue(playerName);

                        roomRef.child(gameId).child("p2_android_id").setValue(androidId);
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();

                        gameStarted = true;

                        Log.d(logTag, "Lunching Game: " + "304");

                        // The joiner takes seat 3 and passes the host as seat 1, with the host's
                        // p1_android_id from the room.
                        startActivity(new Intent(getBaseContext(), GameActivity.class)
                                .putExtra("matchType", "public_room")
                                .putExtra("game_id", gameId)
                                .putExtra("my_player", 3)
                                .putExtra("numberOfPlayer", 2)
                                .putExtra("p1name", hostName)
                                .putExtra("p3name", playerName)
                                .putExtra("startOn", diceMode)
                                .putExtra("p1_android_id", roomSnapshot.child("p1_android_id").getValue(String.class))
                                .putExtra("p3_android_id", DiceRoller.getAndroidId())

                        );

                        Log.d(logTag, "setAllIntentVariable: " + 369 + "   gameId : " + gameId + " my player : " +
                                "3" + "  matchType :  " + "public_room");

                        finish();
                    }
                }
            }
        } else {
            Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
        }
        // Every path except the missing-start_time one ends here, hiding the dialog shown by
        // onCreate or startSearch.
        progressDialog.dismiss();
    }

    /**
     * Lets the player choose which rolls a game may start on before searching; the two boxes start
     * from the game mode and each change is written straight to GamePrefs.
     */
    private void showDiceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // For example, a display 1080 pixels wide gives a dialog 972 pixels wide.
        int displayWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);

        dialog.setContentView(R.layout.dialog_dice);
        final CheckBox sixBox = dialog.findViewById(R.id.cb_six);
        final CheckBox oneBox = dialog.findViewById(R.id.cb_one);
        Button startButton = dialog.findViewById(R.id.btn_dialog_start_game);
        LinearLayout sixLayout = dialog.findViewById(R.id.ll_six);
        LinearLayout oneLayout = dialog.findViewById(R.id.ll_one);
        // 16 means the game may start on both one and six
        if (GamePrefs.getGameMode() == 16) {
            sixBox.setChecked(true);
            oneBox.setChecked(true);
        } else if (GamePrefs.getGameMode() == 1)
            oneBox.setChecked(true);
        else if (GamePrefs.getGameMode() == 6)
            sixBox.setChecked(true);
        // Unchecking six while one is also unchecked re-checks one, whose own listener then stores
        // openOn1 as true, so unchecking a box never leaves both unchecked.
        sixBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                GamePrefs.setOpenOn6(isChecked);
                if (!isChecked) {

                    if (!oneBox.isChecked()) {
                        oneBox.setChecked(true);
                    }
                }
            }
        });
        // Same rule as the six box, with the roles swapped.
        oneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                GamePrefs.setOpenOn1(isChecked);
                if (!isChecked) {

                    if (!sixBox.isChecked()) {
                        sixBox.setChecked(true);
                    }
                }
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startSearch();
            }
        });
        // The dialog can be closed only through the start button, which always goes on to
        // startSearch.
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(displayWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    private void startSearch() {

        // Game mode values other than 16, 1 and 6 leave diceMode as it was.
        if (GamePrefs.getGameMode() == 16)
            diceMode = "both";
        else if (GamePrefs.getGameMode() == 1)
            diceMode = "1";
        else if (GamePrefs.getGameMode() == 6)
            diceMode = "6";


        // A device already hosting only rewrites startOn on its own room with the new choice;
        // otherwise the listener is attached, which starts the join-or-host flow.
        if (sessionCode != 0) {
            roomRef.child(String.valueOf(sessionCode)).child("startOn").setValue(diceMode);
        } else {
            progressDialog.show();
            roomRef.addValueEventListener(roomListener);
        }

    }

    /**
     * Claims code as this device's room and starts the countdown to a computer game.
     */
    private void createSession(int code) {

        String androidId = DiceRoller.getAndroidId();
        // Setting hosting here is what ends the loop in handleRoomSnapshot.
        hosting = true;
        sessionCode = code;
        calendar = Calendar.getInstance();
        if (GamePrefs.getGameMode() == 16)
            diceMode = "both";
        else if (GamePrefs.getGameMode() == 1)
            diceMode = "1";
        else if (GamePrefs.getGameMode() == 6)
            diceMode = "6";

        Log.d("firebase", "startSession: code : " + code);
        Map<String, Object> values = new HashMap<>();
        values.put("p1_android_id", androidId);

        values.put("start_time", calendar.getTimeInMillis());
        values.put("p1name", playerName);
        values.put("startOn", diceMode);

        // updateChildren writes only these four keys under the code and leaves any other child of
        // that room in place.
        roomRef.child(String.valueOf(code)).updateChildren(values);
        progressDialog.dismiss();
        countdownTimer = new Timer();
        // when nobody joins in time, a game against the computer is started
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timerText.setText("Time : " + secondsLeft + " Sec");
                        // Trace: the first tick shows 30 and leaves 29, and the tick that shows 2
                        // leaves 1. So the computer game launches about 29 seconds after the room
                        // is created, and the label never shows 1.
                        secondsLeft--;
                        if (secondsLeft == 1) {
                            Log.d(logTag, "Lunching Game: " + " 361");

                            Intent intent = new Intent(PublicActivity.this, GameActivity.class);
                            intent.putExtra("matchType", "matchComp2");
                            intent.putExtra("vsComp", true);
                            intent.putExtra("numberOfPlayer", 2);
                            intent.putExtra("p1name", PlayerInfo.getName());
                            intent.putExtra("startOn", diceMode);
                            intent.putExtra("my_player", 3);
                            startActivity(intent);
                            // finish leads to onPause, which cancels this timer and deletes the
                            // unanswered room.
                            finish();
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onBackPressed() {
        // countdownTimer is null until createSession runs, hence the check.
        if (countdownTimer != null)
            countdownTimer.cancel();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_public_online);
        gameStarted = false;
        playerName = GamePrefs.getPlayerName();
        headerText = findViewById(R.id.tv_public_header);
        nameInput = findViewById(R.id.ed_name);
        settingIcon = findViewById(R.id.iv_setting);
        timerText = findViewById(R.id.tv_count);
        gameListView = findViewById(R.id.lv_game);
        // Shown from the start and not dismissable by the user; createSession, joinRoom or
        // onResume hide it.
        progressDialog = new ProgressDialog(PublicActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        progressDialog.show();
        shareButton = findViewById(R.id.share_btn);
        starButton = findViewById(R.id.btn_star_game);
        // Without a saved name, a typed name is required and saved before the dice dialog opens,
        // and the button then stops taking clicks; with a saved name the dialog opens directly.
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(GamePrefs.getPlayerName())) {

                    if (TextUtils.isEmpty(nameInput.getText().toString()))

                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    else {
                        starButton.setClickable(false);
                        GamePrefs.setPlayerName(nameInput.getText().toString());
                        playerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else
                    showDiceDialog();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hosting)
                    DiceRoller.shareGameCode(PublicActivity.this, sessionCode, "PublicActivity", 0);
            }
        });
        // Same flow as the start button.
        settingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(GamePrefs.getPlayerName())) {
                    if (TextUtils.isEmpty(nameInput.getText().toString()))
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    else {
                        starButton.setClickable(false);
                        GamePrefs.setPlayerName(nameInput.getText().toString());
                        playerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else
                    showDiceDialog();
            }
        });
        // Reopens a saved public game with the host's name as saved with it.
        gameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The saved GameItem supplies the same extras a live match sends, so GameActivity
                // gets seats, names, device ids and startOn as stored.
                GameItem game = (GameItem) parent.getAdapter().getItem(position);

                Intent intent = new Intent(PublicActivity.this, GameActivity.class);
                intent.putExtra("numberOfPlayer", 2);
                intent.putExtra("my_player", game.myPlayer);
                intent.putExtra("game_id", "" + game.gameId);
                intent.putExtra("matchType", "public_room");
                intent.putExtra("p3name", game.p3Name);
                intent.putExtra("p1name", game.p1Name);
                intent.putExtra("startOn", game.startOn);
                intent.putExtra("p1_android_id", game.p1AndroidId);
                intent.putExtra("p3_android_id", game.p3AndroidId);
                startActivity(intent);
            }
        });
    }

    /**
     * Removing the listener always stops callbacks while paused. When hosting, the countdown is
     * cancelled and hosting and sessionCode are cleared, so the next search hosts anew.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (sessionCode != 0) {
            if (countdownTimer != null)
                countdownTimer.cancel();
            // The room is deleted so that searchers do not join a room whose host has left.
            roomRef.child(String.valueOf(sessionCode)).getRef().removeValue();
            hosting = false;
            sessionCode = 0;
        }
        roomRef.removeEventListener(roomListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created once and reused on later resumes.
        if (roomStore == null) {
            roomStore = new GameDatabase();
        }
        ArrayList<GameItem> list = roomStore.loadGamesByType("public_room");

        // With no saved name, nothing is searched until the player enters one, so the connecting
        // dialog is hidden.
        if (TextUtils.isEmpty(GamePrefs.getPlayerName())) {
            starButton.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.VISIBLE);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            // With a name and no saved public game, searching starts at once without the dice
            // dialog, and the dialog shown by onCreate stays up until a room is hosted or joined;
            // with saved games, searching waits for the start button.
            if (list.size() == 0) {
                starButton.setVisibility(View.GONE);
                nameInput.setVisibility(View.GONE);
                roomRef.addValueEventListener(roomListener);
            } else {
                starButton.setVisibility(View.VISIBLE);
                nameInput.setVisibility(View.GONE);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
        // The adapter is kept across resumes and refilled, so the list shows games saved since the
        // last visit.
        if (gameAdapter != null) {
            gameAdapter.clear();
            gameAdapter.addAll(list);
        } else {
            gameAdapter = new GameListAdapter(PublicActivity.this, list);
        }
        gameListView.setAdapter(gameAdapter);
    }
}
