/*
 * Sets up pass-and-play games on one device. The four-player button starts a GameFragment at once
 * with order 1 to 4. The two- and three-player buttons open a selection dialog whose checkbox
 * listeners call balanceSelection. That method holds the checked-seat count at the required
 * number, updates the title and button text, and enables start only on a match. The start handler
 * turns the checked seats, in ascending order, into the turn order, resets GameState and puts a
 * GameFragment into fl_ludo_fragment under the tag "ludo_fragment". The ludoFragment field marks a
 * running game: back press then asks to confirm exit, and confirming removes the fragment and
 * clears the field.
 */
package app.games.ludo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.games.ludo.R;
import app.games.ludo.board.GameFragment;
import app.games.ludo.game.GameState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultiPlayerActivity extends AppCompatActivity {

    private Button multiplayerButton, twoPlayerButton, threePlayerButton;
    private TextView titleView;
    private CheckBox checkPlayer1, checkPlayer2, checkPlayer3, checkPlayer4;
    private LinearLayout layoutPlayer1, layoutPlayer2, layoutPlayer3, layoutPlayer4;
    private Button startButton;
    private GameFragment ludoFragment;

    // Keeps exactly requiredPlayers checked; unchecks a random other player when too many are selected
    private void balanceSelection(int requiredPlayers, int changedId) {
        // Counts the checked boxes among the four, from 0 to 4.
        int selected = 0;
        if (checkPlayer1.isChecked()) {
            selected++;
        }
        if (checkPlayer2.isChecked()) {
            selected++;
        }
        if (checkPlayer3.isChecked()) {
            selected++;
        }
        if (checkPlayer4.isChecked()) {
            selected++;
        }
        // With too few checked, the start button stays disabled, because every listener disables
        // it before calling here. The text shows how many are missing, e.g. 1 of 2 checked gives
        // "Select 1 more player".
        if (selected < requiredPlayers) {
            titleView.setText("Select any " + (requiredPlayers - selected) + " more player");
            startButton.setText("Select " + (requiredPlayers - selected) + " more player");
        } else if (selected == requiredPlayers) {
            titleView.setText("Start " + selected + " player Game");
            startButton.setEnabled(true);
            startButton.setText("Start Game");
        } else {
            // rand is drawn from 1..selected, so with 3 checked, seat 4 is never drawn even if it
            // is checked. Example: needing 2 with seats 1 and 3 checked, checking 2 makes 3
            // selected. A draw of 2 equals changedId and unchecks nothing, while a draw of 1
            // unchecks seat 1.
            int rand = new Random().nextInt(selected) + 1;
            // The box just changed is never the one removed, so the user's latest click is kept.
            if (rand != changedId) {
                if (rand == 1) {
                    // Unchecking a checked box fires its listener, which disables start and runs
                    // balanceSelection again with that box's number. On an already unchecked box
                    // nothing fires.
                    checkPlayer1.setChecked(false);
                } else if (rand == 2) {
                    checkPlayer2.setChecked(false);
                } else if (rand == 3) {
                    checkPlayer3.setChecked(false);
                } else if (rand == 4) {
                    checkPlayer4.setChecked(false);
                }
            }
            // Repeats until the count no longer exceeds requiredPlayers; each pass either unchecks
            // one box or draws again.
            balanceSelection(requiredPlayers, changedId);
        }

    }

    private void showExitDialog() {
        final Dialog exitDialog = new Dialog(MultiPlayerActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double dialogWidth = metrics.widthPixels * 0.9d;
        exitDialog.setContentView(R.layout.dialog_player_exit);
        Button cancelButton = (Button) exitDialog.findViewById(R.id.btn_dialog_no);
        ((Button) exitDialog.findViewById(R.id.btn_dialog_yes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fragment is told on both answers, before the dialog closes.
                ludoFragment.onExitDialogClosed();
                exitDialog.dismiss();
                // Found by the tag used when the fragment was added.
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("ludo_fragment")).commit();
                // Clearing the field makes the next back press leave the activity.
                ludoFragment = null;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ludoFragment.onExitDialogClosed();
                exitDialog.dismiss();
            }
        });
        // Back or an outside tap cannot close it, so one of the two answers always runs.
        exitDialog.setCancelable(false);
        exitDialog.show();
        exitDialog.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void onBackPressed() {
        if (null == ludoFragment) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }


    /**
     * ============================
     * MAIN SCREEN FOR PLAY WITH FRIEND IN SINGLE DEVICE
     * <p>
     * SubFragment : GameFragment.java
     * ============================
     */


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_activity_main_sub);

        multiplayerButton = (Button) findViewById(R.id.btnLudoMultiplayer);
        multiplayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No dialog here: all four seats play.
                GameState.reset();
                int[] players = new int[]{1, 2, 3, 4};
                GameState.setTurnOrder(players);
                // Reads back the order just set, so seat 1, its first entry, moves first.
                GameState.currentPlayer = GameState.getTurnOrder()[0];
                FragmentManager fm = MultiPlayerActivity.this.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ludoFragment = new GameFragment();

                // replace removes any game already in the container.
                ft.replace(R.id.fl_ludo_fragment, ludoFragment, "ludo_fragment");
                ft.commit();
            }
        });

        twoPlayerButton = (Button) findViewById(R.id.btnLudoTwoPlayer);
        twoPlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Two or three becomes requiredPlayers in the dialog and in its listeners.
                MultiPlayerActivity.this.showPlayerSelectionDialog(2);
            }
        });
        threePlayerButton = (Button) findViewById(R.id.btnLudoThreePlayer);
        threePlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiPlayerActivity.this.showPlayerSelectionDialog(3);
            }
        });

        // Settings
        View settingsButton = findViewById(R.id.iv_setting);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MultiPlayerActivity.this, SettingActivity.class));
            }
        });

    }


    private void showPlayerSelectionDialog(final int requiredPlayers) {
        if (isFinishing()) {
            return;
        }


        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = (int) (metrics.widthPixels * 0.9d);
        dialog.setContentView(R.layout.dialog_selection_player);
        // These fields are rebound to the newest dialog's views, and balanceSelection and the
        // start handler read them from here.
        this.titleView = (TextView) dialog.findViewById(R.id.tv_dialog_select_player);
        this.checkPlayer1 = (CheckBox) dialog.findViewById(R.id.cb_p1);
        this.checkPlayer2 = (CheckBox) dialog.findViewById(R.id.cb_p2);
        this.checkPlayer3 = (CheckBox) dialog.findViewById(R.id.cb_p3);
        this.checkPlayer4 = (CheckBox) dialog.findViewById(R.id.cb_p4);
        this.layoutPlayer1 = (LinearLayout) dialog.findViewById(R.id.ll_p1);
        this.layoutPlayer2 = (LinearLayout) dialog.findViewById(R.id.ll_p2);
        this.layoutPlayer3 = (LinearLayout) dialog.findViewById(R.id.ll_p3);
        this.layoutPlayer4 = (LinearLayout) dialog.findViewById(R.id.ll_p4);

        // Defaults are set before the listeners are attached, so they do not run balanceSelection.
        // Two players start on seats 1 and 3; three start on seats 1 to 3.
        if (requiredPlayers == 2) {
            checkPlayer1.setChecked(true);
            checkPlayer3.setChecked(true);
        } else {
            checkPlayer1.setChecked(true);
            checkPlayer2.setChecked(true);
            checkPlayer3.setChecked(true);
        }

        this.startButton = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        // Start stays enabled with the defaults, since they already match requiredPlayers. The
        // first checkbox change disables it until balanceSelection enables it again.
        this.startButton.setText("Ok");

        this.checkPlayer1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Disabled first, so only an exact count reached in balanceSelection turns it back
                // on.
                MultiPlayerActivity.this.startButton.setEnabled(false);
                MultiPlayerActivity.this.balanceSelection(requiredPlayers, 1);
            }
        });
        this.checkPlayer2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MultiPlayerActivity.this.startButton.setEnabled(false);
                MultiPlayerActivity.this.balanceSelection(requiredPlayers, 2);
            }
        });
        this.checkPlayer3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MultiPlayerActivity.this.startButton.setEnabled(false);
                MultiPlayerActivity.this.balanceSelection(requiredPlayers, 3);
            }
        });
        this.checkPlayer4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MultiPlayerActivity.this.startButton.setEnabled(false);
                MultiPlayerActivity.this.balanceSelection(requiredPlayers, 4);
            }
        });

        this.layoutPlayer1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A row click toggles its box and goes through the same listener as tapping the
                // box.
                MultiPlayerActivity.this.checkPlayer1.setChecked(!MultiPlayerActivity.this.checkPlayer1.isChecked());
            }
        });

        this.layoutPlayer2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiPlayerActivity.this.checkPlayer2.setChecked(!MultiPlayerActivity.this.checkPlayer2.isChecked());
            }
        });

        this.layoutPlayer3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiPlayerActivity.this.checkPlayer3.setChecked(!MultiPlayerActivity.this.checkPlayer3.isChecked());
            }
        });

        this.layoutPlayer4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MultiPlayerActivity.this.checkPlayer4.setChecked(!MultiPlayerActivity.this.checkPlayer4.isChecked());
            }
        });

        this.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Seats are collected in ascending order, so the turn order runs 1 to 4 among
                    // the checked seats whatever the click order.
                    List<Integer> selectedPlayer = new ArrayList<>();
                    if (MultiPlayerActivity.this.checkPlayer1.isChecked()) {
                        selectedPlayer.add(1);
                    }
                    if (MultiPlayerActivity.this.checkPlayer2.isChecked()) {
                        selectedPlayer.add(2);
                    }
                    if (MultiPlayerActivity.this.checkPlayer3.isChecked()) {
                        selectedPlayer.add(3);
                    }
                    if (MultiPlayerActivity.this.checkPlayer4.isChecked()) {
                        selectedPlayer.add(4);
                    }
                    // Sized by requiredPlayers, which balanceSelection keeps equal to the checked
                    // count whenever start is enabled.
                    int[] preSelectedPlayers = new int[requiredPlayers];
                    for (int i = 0; i < selectedPlayer.size(); i++) {
                        preSelectedPlayers[i] = selectedPlayer.get(i);
                    }
                    GameState.reset();
                    // The lowest checked seat moves first, e.g. seats 2 and 4 start on 2.
                    GameState.currentPlayer = preSelectedPlayers[0];
                    GameState.setTurnOrder(preSelectedPlayers);

                    GameState.rollPending = false;
                    FragmentManager fm = MultiPlayerActivity.this.getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ludoFragment = new GameFragment();
                    ft.replace(R.id.fl_ludo_fragment, ludoFragment, "ludo_fragment");
                    ft.commit();
                    // The dialog closes only after the commit. An exception above skips this line,
                    // prints its stack trace and leaves the dialog open.
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
