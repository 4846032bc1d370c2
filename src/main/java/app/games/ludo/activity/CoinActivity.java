/*
 * Pairs two players for a coin-staked online match through the Firebase Realtime Database node
 * public_room3, whose child keys are four-digit room codes. Once a name is known and a stake is
 * accepted, roomListener is attached. Each snapshot then either tries the existing rooms as player
 * two through joinRoom or, finding none, hosts a new room with tryCreateRoom and startSession and
 * waits for a p2_android_id to appear. Whichever side completes the pairing deducts the smaller
 * stake, launches GameActivity and finishes. onPause deletes the hosted room and detaches the
 * listener, and onResume attaches it again.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.prefs.GamePrefs;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public class CoinActivity extends AppCompatActivity {

    /**
     * The stake this player entered. When the opponent stakes less, it is lowered to that amount
     * before being passed to GameActivity.
     */
    int coin;
    /**
     * Stake read from a room's coin child. The host sees the joiner's stake because the joiner
     * overwrites that child.
     */
    int opponentCoin;
    Calendar calendar;
    EditText nameInput;
    Button starButton, shareButton;
    ProgressDialog progressDialog;
    FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    DatabaseReference roomRef = firebaseDatabase.getReference("public_room3");
    /**
     * Set by startSession. While it is true, snapshots go to tryCreateRoom, which skips room
     * creation and only checks whether a second player has arrived.
     */
    boolean isHosting = false;
    /**
     * Set while a snapshot's rooms are being tried as a joiner. While it is true, a snapshot that
     * reaches the else branch does not lead to hosting.
     */
    boolean isSearching = false;
    /**
     * Code of the room this device hosts, where 0 means none has been created yet. startMatching
     * uses this to choose between attaching the listener and updating start_on.
     */
    int roomCode = 0;
    /**
     * Opening rule sent to the game: "both", "1" or "6", taken from game modes 16, 1 and 6.
     */
    private String startOn = "";
    private String p1Name = "";
    /**
     * Key of the room currently being joined.
     */
    private String gameCode = "";
    private String playerName, opponentName;
    private boolean gameStarted;
    private TextView statusText;
    /**
     * Receives the whole public_room3 node on attach and again after every change beneath it,
     * including this device's own writes.
     */
    ValueEventListener roomListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError error) {
            Log.w("Cancelled", "Failed to read value.", error.toException());
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // A host's own room also makes the child count non-zero. The isHosting check therefore
            // keeps a host from joining rooms, and its snapshots fall through to tryCreateRoom
            // instead.
            if (dataSnapshot.getChildrenCount() > 0 && !CoinActivity.this.isHosting)
            {
                isSearching = true;
                statusText.setText("Finding Player");
                progressDialog.setMessage((TextUtils.isEmpty(GamePrefs.getPlayerName()) ? "You" : GamePrefs.getPlayerName()) + " vs new Ludo Master");
                Iterator<DataSnapshot> iterator = dataSnapshot.getChildren().iterator();

                // Every room is tried in turn. Once one is joined the activity finishes, and
                // joinRoom returns at once for the remaining rooms.
                while (iterator.hasNext()) {
                    DataSnapshot child = iterator.next();
                    Log.d("firebase", "onDataChange: " + child.getKey());
                    Log.d("firebase", "onDataChange: " + child.getValue());
                    joinRoom(child);
                }
            } else if (!isSearching) {
                tryCreateRoom(dataSnapshot);
            }
        }
    };

    /**
     * Hosts a new room when none is hosted. On this and later snapshots it then checks whether a
     * second player has joined.
     */
    private void tryCreateRoom(DataSnapshot dataSnapshot) {
        int randomNumber;
        // try random four-digit room codes until a room has been created
        while (!isHosting) {
            statusText.setText("Generated new Game");

            Random r = new Random();
            // nextInt(9000) yields 0 to 8999, so codes run from 1000 to 9999.
            randomNumber = r.nextInt(9000) + 1000;
            // A code is taken if no room has it, if its room has no p1_android_id, or if its
            // start_time is at least one day old. A room with a host and a younger or missing
            // start_time is passed over, and the loop draws another code.
            if (dataSnapshot.child(String.valueOf(randomNumber)).exists()) {
                if (dataSnapshot.child(String.valueOf(randomNumber)).child("p1_android_id").exists()) {
                    calendar = Calendar.getInstance();
                    if (dataSnapshot.child(String.valueOf(randomNumber)).child("start_time").exists() && calendar.getTimeInMillis() - dataSnapshot.child(String.valueOf(randomNumber)).child("start_time").getValue(Long.class) >= DateUtils.DAY_IN_MILLIS)
                    {
                        startSession(randomNumber);
                    }
                } else {
                    startSession(randomNumber);
                }
            } else {
                startSession(randomNumber);
            }
        }
        // The joiner announces itself by writing p2_android_id into this room. Until that happens,
        // each snapshot ends here and the host keeps waiting.
        if (isHosting && !gameStarted) {
            statusText.setText("Please Wait, Searching new Player");
            if (dataSnapshot.child(String.valueOf(roomCode)).child("p2_android_id").exists()) {
                Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                if (dataSnapshot.child(String.valueOf(roomCode)).child("p2name").exists()) {
                    opponentName = dataSnapshot.child(String.valueOf(roomCode)).child("p2name").getValue(String.class);
                } else {
                    opponentName = "";
                }
                if (dataSnapshot.child(String.valueOf(roomCode)).child("coin").exists()) {
                    opponentCoin = dataSnapshot.child(String.valueOf(roomCode)).child("coin").getValue(Integer.class);
                }
                // the match is played for the smaller of the two stakes
                if (coin == opponentCoin || opponentCoin <= 0)
                    GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() - coin);
                else if (coin < opponentCoin)
                    GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() - coin);
                else if (opponentCoin < coin) {
                    // Example: coin 50 against opponentCoin 30 deducts 30 and sets coin to 30.
                    // Coin 20 against 30 deducts 20 and leaves coin unchanged. An opponentCoin of
                    // 0 or less deducts the full own stake.
                    GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() - opponentCoin);
                    coin = opponentCoin;
                }
                // The room is deleted before the game launches, so no other player can find and
                // join it.
                roomRef.child(String.valueOf(roomCode)).getRef().removeValue();
                gameStarted = true;
                // The host plays as player 1 and the opponent fills the p3 slot. coin carries the
                // settled stake.
                startActivity(new Intent(getBaseContext(), GameActivity.class).putExtra("matchType", "public_room").putExtra("game_id", String.valueOf(roomCode)).putExtra("my_player", 1).putExtra("numberOfPlayer", 2).putExtra("p1name", playerName).putExtra("p3name", opponentName).putExtra("startOn", startOn).putExtra("coin", coin));
                finish();
            }
        }
    }

    /**
     * Tries to become player two in one room. Rooms that already have a second player, are at
     * least a day old or were hosted from this same device are deleted instead. Otherwise this
     * device writes its name, stake and id into the room and starts the game.
     */
    private void joinRoom(DataSnapshot roomSnapShot) {
        // A finish() triggered by an earlier room in the same snapshot loop makes later calls stop
        // here.
        if (isFinishing()) {
            return;
        }
        if (roomSnapShot.exists()) {
            gameCode = roomSnapShot.getKey();

            if (roomSnapShot.child("p1name").exists()) {
                p1Name = roomSnapShot.child("p1name").getValue(String.class);
            }
            if (roomSnapShot.child("coin").exists()) {
                opponentCoin = roomSnapShot.child("coin").getValue(Integer.class);
            }
            if (roomSnapShot.child("start_on").exists()) {
                startOn = roomSnapShot.child("start_on").getValue(String.class);
            }
            // A room that already holds a second player is full and is removed. isSearching is
            // cleared so that a later snapshot can lead to hosting.
            if (roomSnapShot.child("p2_android_id").exists()) {
                isSearching = false;
                roomRef.child(gameCode).removeValue();
            } else {
                calendar = Calendar.getInstance();
                Log.d("findARoom: ", "" + roomSnapShot.child("start_time").getValue(Long.class));
                // The try block only logs. A missing or non-numeric start_time makes the unboxing
                // throw. The catch then deletes the room and, once the deletion succeeds,
                // reattaches roomListener so the search restarts with fresh data.
                try {
                    if (calendar.getTimeInMillis() - roomSnapShot.child("start_time").getValue(Long.class) >= DateUtils.DAY_IN_MILLIS) {
                        Log.d("ad", "findARoom: ");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    roomRef.child(gameCode).removeValue().addOnSuccessListener(CoinActivity.this, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            isSearching = false;
                            roomRef.removeEventListener(roomListener);
                            roomRef.addValueEventListener(roomListener);
                        }
                    });
                    return;
                }
                // Example: a room started 25 hours ago is older than DAY_IN_MILLIS, so it is
                // removed rather than joined.
                if (calendar.getTimeInMillis() - roomSnapShot.child("start_time").getValue(Long.class) >= DateUtils.DAY_IN_MILLIS)
                {
                    isSearching = false;
                    roomRef.child(gameCode).removeValue();
                } else {
                    String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    // A room carrying this device's own ANDROID_ID is a leftover of its own
                    // hosting, so it is deleted rather than joined.
                    if (android_id.equals(roomSnapShot.child("p1_android_id").getValue(String.class))) {
                        isSearching = false;
                        roomRef.child(gameCode).removeValue();
                    } else if (!gameStarted) {
                        // These writes are what the host's tryCreateRoom waits for. The coin
                        // written here replaces the host's stake, which is how the host learns the
                        // joiner's.
                        roomRef.child(gameCode).child("p2name").setValue(playerName);
                        roomRef.child(gameCode).child("coin").setValue(coin);
                        roomRef.child(gameCode).child("p2_android_id").setValue(android_id);

                        // the match is played for the smaller of the two stakes
                        if (coin == opponentCoin || opponentCoin <= 0)
                            GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() - coin);
                        else if (coin < opponentCoin)
                            GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() - coin);
                        else if (opponentCoin < coin) {
                            GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() - opponentCoin);
                            coin = opponentCoin;
                        }

                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                        gameStarted = true;
                        // The joiner plays as player 3 under the host's room key, with the host's
                        // name as p1name and the host's opening rule.
                        startActivity(new Intent(getBaseContext(), GameActivity.class).putExtra("matchType", "public_room").putExtra("game_id", gameCode).putExtra("my_player", 3).putExtra("numberOfPlayer", 2).putExtra("p1name", p1Name).putExtra("p3name", playerName).putExtra("startOn", startOn).putExtra("coin", coin));
                        finish();
                    }
                }
            }
        } else {
            Toast.makeText(getBaseContext(), "Invalid Code!", Toast.LENGTH_SHORT).show();
        }
        // Reached on every path except the catch branch, including after finish().
        progressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * playerName comes from the "playerName" extra when present, otherwise from the saved name.
     * The progress dialog shown here cannot be cancelled and stays up until a room is created or
     * joined, or until the name form is needed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_public_online);
        gameStarted = false;
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = GamePrefs.getPlayerName();
        }
        statusText = findViewById(R.id.tv_public_header);

        nameInput = findViewById(R.id.ed_name);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Connecting to server");
        progressDialog.show();
        shareButton = findViewById(R.id.share_btn);
        starButton = findViewById(R.id.btn_star_game);
        starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nameInput.getText().toString())) {
                    nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    // Disabling the button stops a second tap from saving the name again and
                    // opening another stake dialog.
                    starButton.setClickable(false);
                    GamePrefs.setPlayerName(nameInput.getText().toString());
                    playerName = nameInput.getText().toString();
                    showBitDialog();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a hosted room has a code to share. Before startSession, roomCode is 0.
                if (isHosting) {
                    DiceRoller.shareGameCode(CoinActivity.this, CoinActivity.this.roomCode, "CoinActivity", coin);
                }
            }
        });
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dice dialog opens only once a player name is saved. When none is stored, the
                // name is taken from the input first.
                if (TextUtils.isEmpty(GamePrefs.getPlayerName())) {
                    if (TextUtils.isEmpty(nameInput.getText().toString())) {
                        nameInput.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                    } else {
                        starButton.setClickable(false);
                        GamePrefs.setPlayerName(nameInput.getText().toString());
                        playerName = nameInput.getText().toString();
                        showDiceDialog();
                    }
                } else {
                    showDiceDialog();
                }

            }
        });
    }

    /**
     * Shows the opening-rule choice with the boxes set from the saved game mode, and starts
     * matching when confirmed.
     */
    private void showDiceDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Example: a 1080-pixel-wide screen gives a 972-pixel dialog. The size is applied after
        // show().
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_dice);
        CheckBox cbSix = dialog.findViewById(R.id.cb_six);
        CheckBox cbOne = dialog.findViewById(R.id.cb_one);
        Button startBtn = dialog.findViewById(R.id.btn_dialog_start_game);
        LinearLayout llSix = dialog.findViewById(R.id.ll_six);
        LinearLayout llOne = dialog.findViewById(R.id.ll_one);
        if (GamePrefs.getGameMode() == 16) {
            cbSix.setChecked(true);
            cbOne.setChecked(true);
        } else if (GamePrefs.getGameMode() == 1)
            cbOne.setChecked(true);
        else if (GamePrefs.getGameMode() == 6)
            cbSix.setChecked(true);
        // The two listeners keep at least one box ticked. Unticking one while the other is off
        // ticks the other, whose own listener then saves its state as well.
        cbSix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                GamePrefs.setOpenOn6(isChecked);
                if (!isChecked && !cbOne.isChecked())
                    cbOne.setChecked(true);
            }
        });
        cbOne.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                GamePrefs.setOpenOn1(isChecked);
                if (!isChecked && !cbSix.isChecked())
                    cbSix.setChecked(true);
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startMatching();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks for the stake and starts listening for rooms only once the stake passes the checks.
     * This ensures coin is set before any room is created or joined.
     */
    private void showBitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        dialog.setContentView(R.layout.dialog_public_bit_game);
        TextView header = dialog.findViewById(R.id.tv_dialog_bit_header);
        TextView dialogMessage = dialog.findViewById(R.id.tv_dialog_bit_message);
        Button ok = dialog.findViewById(R.id.btn_dialog_bit_ok);
        final EditText coinInput = dialog.findViewById(R.id.et_dialog_bit_coin);
        header.setText("You Have " + GamePrefs.getCoinBalance() + " Coin in your wallet");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(coinInput.getText())) {
                    coinInput.setError("Please Bit Coin In This Game");
                } else {
                    // Inputs of three or more characters are rejected, so an accepted stake has at
                    // most two digits, is never zero and never exceeds the balance.
                    if (coinInput.getText().toString().length() < 3) {
                        coin = Integer.parseInt(coinInput.getText().toString());
                        if (coin > GamePrefs.getCoinBalance()) {
                            coinInput.setError("You Can't bit more then " + GamePrefs.getCoinBalance());
                        } else if (coin == 0) {
                            coinInput.setError("You must put Coin for this match");
                        } else {
                            dialog.dismiss();
                            progressDialog.show();
                            roomRef.addValueEventListener(roomListener);
                        }
                    } else {
                        coinInput.setError("You Can't bit more then " + GamePrefs.getCoinBalance());
                    }
                }
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setLayout(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Maps the saved mode to startOn; any other mode keeps the previous value. Before a room
     * exists it attaches the listener; afterwards it only updates the hosted room's start_on.
     */
    private void startMatching() {
        if (GamePrefs.getGameMode() == 16)
            startOn = "both";
        else if (GamePrefs.getGameMode() == 1)
            startOn = "1";
        else if (GamePrefs.getGameMode() == 6)
            startOn = "6";
        if (roomCode == 0) {
            progressDialog.show();
            roomRef.addValueEventListener(roomListener);
        } else {
            roomRef.child(String.valueOf(roomCode)).child("start_on").setValue(startOn);
        }
    }

    /**
     * Leaving the screen deletes the hosted room so no one joins an absent player. Clearing
     * isHosting makes the first snapshot after onResume host afresh; roomCode keeps its old value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (roomCode != 0) {
            roomRef.child(String.valueOf(roomCode)).getRef().removeValue();
            isHosting = false;
        }
        roomRef.removeEventListener(roomListener);
    }

    /**
     * Without a saved name, the name form is shown and the progress dialog is dropped. With a
     * name, a coin of 0 means no stake was entered yet, so the stake dialog comes first; otherwise
     * matching resumes at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(GamePrefs.getPlayerName())) {
            starButton.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.VISIBLE);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } else {
            starButton.setVisibility(View.GONE);
            nameInput.setVisibility(View.GONE);
            if (coin == 0)
                showBitDialog();
            else {
                progressDialog.show();
                roomRef.addValueEventListener(roomListener);
            }
        }
    }

    /**
     * Claims a room code. isHosting is set before the writes, which ends the creation loop in
     * tryCreateRoom and sends the snapshots these writes trigger straight to its waiting branch.
     */
    private void startSession(int code) {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        isHosting = true;
        roomCode = code;
        roomRef.child(String.valueOf(code)).child("p1_android_id").setValue(android_id);
        calendar = Calendar.getInstance();
        // Other devices compare this epoch-millisecond start_time against one day to decide
        // whether the room is stale.
        roomRef.child(String.valueOf(code)).child("start_time").setValue(calendar.getTimeInMillis());
        roomRef.child(String.valueOf(code)).child("p1name").setValue(playerName);
        if (GamePrefs.getGameMode() == 16)
            startOn = "both";
        else if (GamePrefs.getGameMode() == 1)
            startOn = "1";
        else if (GamePrefs.getGameMode() == 6)
            startOn = "6";
        Log.d("firebase", "startSession: code : " + code);
        roomRef.child(String.valueOf(code)).child("start_on").setValue(startOn);
        roomRef.child(String.valueOf(code)).child("coin").setValue(coin);
        progressDialog.dismiss();
    }
}
