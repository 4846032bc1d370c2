/*
 * Joins a friend's game by a four-digit code. A live listener on the whole sessions node keeps the
 * latest snapshot, and each typed code is checked against that snapshot. A join succeeds only when
 * the session exists, has no second player yet, was started less than a day ago and was not
 * created from this device. On success it writes the joiner's name and device id into the session
 * and opens the game screen. A join tried before the first snapshot arrives is marked pending and
 * replayed by the listener, and a game_number extra fills in the code and tries to join
 * automatically.
 */
package app.games.ludo.activity.oactivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.games.ludo.R;
import app.games.ludo.activity.FriendGameActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;

public class JoinOnlineFriendActivity extends AppCompatActivity {

    /**
     * Copied from the session when joining and forwarded to the game screen; it stays empty when
     * the session lacks that child.
     */
    private String startOn = "";
    private String p1Name = "";


    private Button submitButton;
    private EditText codeEditText;
    FirebaseDatabase database;
    /**
     * The field initializer also assigns database, so both are set before onCreate runs; every
     * read and write here goes through the sessions node.
     */
    DatabaseReference sessionsRef = (database = FirebaseDatabase.getInstance()).getReference("sessions");
    ProgressDialog progressDialog;
    /**
     * Latest copy of the whole sessions node, replaced on every change; it is null until the first
     * read arrives, which connectGame treats as not yet loaded.
     */
    DataSnapshot snapshot;
    ValueEventListener sessionsListener;
    private String playerName;
    /**
     * Set when connectGame runs before snapshot exists; the listener clears it and calls
     * connectGame once more.
     */
    private boolean pendingJoin;
    private String gameCode;
    Calendar calendar;


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_join_online);
        codeEditText = findViewById(R.id.code_edittext);
        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = app.games.ludo.prefs.GamePrefs.getPlayerName();
        }
        // The resolved name is written back to preferences, so a name typed on the previous screen
        // becomes the stored one.
        app.games.ludo.prefs.GamePrefs.setPlayerName(playerName);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        pendingJoin = false;
        sessionsListener = sessionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Cancelled", "Failed to read value.", databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Updates that arrive once the screen is finishing, such as the one caused by a
                // successful join's own writes, are ignored so no second join runs.
                if (isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
                snapshot = dataSnapshot;
                // A join attempted before the sessions were loaded is retried now
                if (pendingJoin) {
                    pendingJoin = false;
                    connectGame();
                }
            }
        });


        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                connectGame();
            }
        });


    }

    private void connectGame() {
        // Codes that are not exactly four characters long are ignored without any message and
        // without a pending join.
        if (codeEditText.getText().length() == 4) {
            Log.d("code_editText", "connectGame: " + codeEditText.getText());
            gameCode = codeEditText.getText().toString();
            if (snapshot == null) {
                pendingJoin = true;
                return;
            }
            // All checks use the cached snapshot, so they reflect the last update received rather
            // than a fresh read.
            if (snapshot.child(gameCode).exists()) {
                if (snapshot.child(gameCode).child("p1name").exists())
                    p1Name = snapshot.child(gameCode).child("p1name").getValue(String.class);
                if (snapshot.child(gameCode).child("start_on").exists()) {
                    startOn = snapshot.child(gameCode).child("start_on").getValue(String.class);
                }
                if (snapshot.child(gameCode).child("p2_android_id").exists()) {
                    Toast.makeText(getBaseContext(), "The Game has already started. Please generate a new code.", Toast.LENGTH_LONG).show();
                } else {

                    // Example: a session with start_time 1000 ms is accepted while the current
                    // time is below 1000 + 86,400,000 ms, and rejected from then on.
                    calendar = Calendar.getInstance();
                    // Codes are valid for one day
                    if (calendar.getTimeInMillis() - snapshot.child(gameCode).child("start_time").getValue(Long.class) >= DateUtils.DAY_IN_MILLIS) {
                        Toast.makeText(getBaseContext(), "The code has expired. Please generate a new code.", Toast.LENGTH_LONG).show();
                    } else {
                        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Comparing device ids stops a host from joining their own code from the
                        // same device.
                        if (android_id.equals(snapshot.child(gameCode).child("p1_android_id").getValue(String.class))) {
                            Toast.makeText(getBaseContext(), "You can't join a game started by you.", Toast.LENGTH_LONG).show();
                        } else {
                            // The host screen watches for p2_android_id; once it appears there,
                            // the host also moves to the game screen.
                            sessionsRef.child(gameCode).child("p2name").setValue(playerName);
                            sessionsRef.child(gameCode).child("p2_android_id").setValue(android_id);
                            Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_LONG).show();
                            // The joiner starts as player 3 in a two-player game and receives the
                            // host's name, start rule and device id from the same cached snapshot.
                            startActivity(new Intent(getBaseContext(), FriendGameActivity.class)
                                    .putExtra("matchType", "matchFriend")
                                    .putExtra("game_id", gameCode)
                                    .putExtra("my_player", 3)
                                    .putExtra("numberOfPlayer", 2)
                                    .putExtra("p1name", p1Name)
                                    .putExtra("startOn", startOn)
                                    .putExtra("p1_android_id", snapshot.child(gameCode).child("p1_android_id").getValue(String.class))
                            );
                            finish();
                        }
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), "Invalid Code! or Your Friend left the Game", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so returning with the same intent fills in and
        // tries the code again.
        if (getIntent().hasExtra("game_number")) {
            codeEditText.setText(getIntent().getStringExtra("game_number"));
            // The call is posted 500 ms later on the view's queue; if the snapshot has not arrived
            // by then, connectGame marks the join pending and the listener completes it.
            codeEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectGame();
                }
            }, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops snapshot updates and pending retries after the screen is
        // gone.
        sessionsRef.removeEventListener(sessionsListener);
    }
}
