/*
 * Lets the player choose between hosting and joining a two-player online game with a friend, and
 * asks for a name first when none is stored. Both buttons follow the same three-way rule. With the
 * name field hidden, they open the next screen directly so that screen reads the stored name. With
 * the field shown but blank, they flag an error and stay. Otherwise they pass the typed name as
 * the playerName extra. Each path that opens the next screen also finishes this one, so going back
 * does not return here.
 */
package app.games.ludo.activity.oactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.games.ludo.R;

public class FriendActivity extends AppCompatActivity {
    /**
     * Its visibility is set once in onCreate, and the click handlers test it to decide whether a
     * stored name exists; they never read the preferences again.
     */
    EditText nameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online);
        Button startBtn = findViewById(R.id.startbtn);
        Button joinBtn = findViewById(R.id.joinbtn);
        nameEditText = findViewById(R.id.ed_name);
        // The name field is only asked for when no player name has been saved yet
        if (TextUtils.isEmpty(app.games.ludo.prefs.GamePrefs.getPlayerName())) {
            nameEditText.setVisibility(View.VISIBLE);
        } else {
            nameEditText.setVisibility(View.GONE);
        }
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEditText.getVisibility() == View.GONE) {
                    startActivity(new Intent(v.getContext(), StartOnlineFriendActivity.class));
                    finish();
                } else if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    nameEditText.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    // Only an empty string is rejected above, so a name made of spaces is passed
                    // on as typed; the next screen saves it to preferences.
                    startActivity(new Intent(v.getContext(), StartOnlineFriendActivity.class).putExtra("playerName", nameEditText.getText().toString()));
                    finish();
                }
            }
        });
        joinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nameEditText.getVisibility() == View.GONE) {
                    startActivity(new Intent(v.getContext(), JoinOnlineFriendActivity.class));
                    finish();
                } else if (TextUtils.isEmpty(nameEditText.getText().toString())) {
                    nameEditText.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                } else {
                    startActivity(new Intent(v.getContext(), JoinOnlineFriendActivity.class).putExtra("playerName", nameEditText.getText().toString()));
                    finish();
                }
            }
        });

    }
}
