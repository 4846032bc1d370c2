/*
 * Edits settings kept in GamePrefs: four player names, the computer's name, sound, and whether a
 * game may start on a roll of one or of six. onCreate fills the fields and controls from
 * GamePrefs. Sound changes are stored and passed to Analytics at once, while a checkbox change is
 * stored at once only when it checks a box. onPause writes both checkbox states and all names, and
 * replaces blank names with defaults.
 */
package app.games.ludo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import app.games.ludo.R;
import app.games.ludo.game.Analytics;
import app.games.ludo.prefs.GamePrefs;

public class SettingActivity extends AppCompatActivity {
    CheckBox oneCheckBox;
    CheckBox sixCheckBox;
    EditText player1Input;
    EditText player2Input;
    EditText player3Input;
    EditText player4Input;
    EditText computerNameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        oneCheckBox = (CheckBox) findViewById(R.id.rb1);
        sixCheckBox = (CheckBox) findViewById(R.id.rb6);
        player1Input = (EditText) findViewById(R.id.et_p1);
        player2Input = (EditText) findViewById(R.id.et_p2);
        player3Input = (EditText) findViewById(R.id.et_p3);
        player4Input = (EditText) findViewById(R.id.et_p4);
        computerNameInput = (EditText) findViewById(R.id.et_pc);
        // The stored names fill the fields, so leaving without retyping keeps them.
        player1Input.setText(GamePrefs.getPlayer1Name());
        player2Input.setText(GamePrefs.getPlayer2Name());
        player3Input.setText(GamePrefs.getPlayer3Name());
        player4Input.setText(GamePrefs.getPlayer4Name());
        computerNameInput.setText(GamePrefs.getComputerName());
        ToggleButton soundToggle = (ToggleButton) findViewById(R.id.btn_sound);
        soundToggle.setChecked(GamePrefs.isSoundEnabled());

        // Analytics gets the stored sound setting each time the screen opens, before any toggle
        // change.
        Analytics.setSoundEnabled(SettingActivity.this, GamePrefs.isSoundEnabled());

        // Each toggle change goes both to Analytics and to GamePrefs.
        soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Analytics.setSoundEnabled(SettingActivity.this, b);
                GamePrefs.setSoundEnabled(b);
            }
        });

        oneCheckBox.setChecked(GamePrefs.isOpenOn1());

        sixCheckBox.setChecked(GamePrefs.isOpenOn6());

        // at least one of the two start options stays checked
        oneCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only a check is stored here. Unchecking writes nothing until onPause, so if one
                // is unchecked while six is checked, openOn1 stays true until then.
                if (b)
                    GamePrefs.setOpenOn1(b);
                else {
                    if (!sixCheckBox.isChecked()) {
                        sixCheckBox.setChecked(true);
                    }
                }
            }
        });
        sixCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same as the one box: an uncheck forces the other box on if needed and is saved
                // only in onPause.
                if (b)
                    GamePrefs.setOpenOn6(b);
                else {
                    if (!oneCheckBox.isChecked()) {
                        oneCheckBox.setChecked(true);
                    }
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Writing both states here stores the unchecks that the listeners skip.
        if (sixCheckBox.isChecked())
            GamePrefs.setOpenOn6(true);
        else
            GamePrefs.setOpenOn6(false);

        if (oneCheckBox.isChecked())
            GamePrefs.setOpenOn1(true);
        else
            GamePrefs.setOpenOn1(false);

        Log.d("text", "onPause: " + player1Input.getText().toString());
        Log.d("text", "onPause: " + player2Input.getText().toString());
        Log.d("text", "onPause: " + player3Input.getText().toString());
        Log.d("text", "onPause: " + player4Input.getText().toString());

        Log.d("text","onPause: " +  computerNameInput.getText().toString());

        Log.d("text","onPause: " +  (TextUtils.isEmpty(player1Input.getText())?"Player1":player1Input.getText().toString()));
        Log.d("text","onPause: " +  (TextUtils.isEmpty(player2Input.getText())?"Player2":player2Input.getText().toString()));
        Log.d("text","onPause: " +  (TextUtils.isEmpty(player3Input.getText())?"Player3":player3Input.getText().toString()));
        Log.d("text","onPause: " +  (TextUtils.isEmpty(player4Input.getText())?"Player4":player4Input.getText().toString()));
        Log.d("text","onPause: " +  (TextUtils.isEmpty(computerNameInput.getText())?"Computer":computerNameInput.getText().toString()));

        // A blank field falls back to a fixed default; for example, an empty third field saves
        // "Player3".
        GamePrefs.setPlayer1Name(!TextUtils.isEmpty(player1Input.getText()) ? player1Input.getText().toString() : "Player1");
        GamePrefs.setPlayer2Name(!TextUtils.isEmpty(player2Input.getText()) ? player2Input.getText().toString() : "Player2");
        GamePrefs.setPlayer3Name(!TextUtils.isEmpty(player3Input.getText()) ? player3Input.getText().toString() : "Player3");
        GamePrefs.setPlayer4Name(!TextUtils.isEmpty(player4Input.getText()) ? player4Input.getText().toString() : "Player4");
        GamePrefs.setComputerName(!TextUtils.isEmpty(computerNameInput.getText()) ? computerNameInput.getText().toString() : "Computer");
    }

}
