/*
 * Sets up a game against the computer. Two buttons open a color dialog for a four- or two-player
 * match. The dialog's Ok button resets the shared GameState, stores the chosen seat as both the
 * local player and the one to move, sets the turn order, and puts a ComputerFragment into
 * fl_ludo_computer under the tag "CompFragment". The computerFragment field doubles as the
 * running-game flag: while it is set, back press shows the exit dialog, and confirming exit
 * removes the fragment and clears the field so the next back press leaves the screen.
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
import app.games.ludo.board.ComputerFragment;
import app.games.ludo.game.GameState;

public class ComputerModeActivity extends AppCompatActivity {

    private Button fourPlayerButton, twoPlayerButton;
    private TextView titleView;
    /**
     * These point at the checkboxes of the most recently opened color dialog. Each showColorDialog
     * call rebinds them, so uncheckOthers always works on whichever dialog set them last.
     */
    private CheckBox checkPlayer1, checkPlayer2, checkPlayer3, checkPlayer4;
    private LinearLayout layoutPlayer1, layoutPlayer2, layoutPlayer3, layoutPlayer4;
    private Button startButton;
    /**
     * Non-null only between starting a match with Ok and confirming exit in showExitDialog.
     */
    private ComputerFragment computerFragment;

    // Only one color can be selected: checking one player unchecks the other three
    private void uncheckOthers(int keepPlayer) {
        // Unchecking fires the other boxes' listeners with isChecked false, and those listeners
        // act only on true, so this never recurses.
        if (keepPlayer == 1) {
            checkPlayer2.setChecked(false);
            checkPlayer3.setChecked(false);
            checkPlayer4.setChecked(false);
        } else if (keepPlayer == 2) {
            checkPlayer1.setChecked(false);
            checkPlayer3.setChecked(false);
            checkPlayer4.setChecked(false);
        } else if (keepPlayer == 3) {
            checkPlayer1.setChecked(false);
            checkPlayer2.setChecked(false);
            checkPlayer4.setChecked(false);
        } else if (keepPlayer == 4) {
            checkPlayer1.setChecked(false);
            checkPlayer2.setChecked(false);
            checkPlayer3.setChecked(false);
        }
    }

    private void showExitDialog() {
        final Dialog exitDialog = new Dialog(ComputerModeActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double dialogWidth = metrics.widthPixels * 0.9d;
        exitDialog.setContentView(R.layout.dialog_player_exit);
        Button cancelButton = (Button) exitDialog.findViewById(R.id.btn_dialog_no);
        ((Button) exitDialog.findViewById(R.id.btn_dialog_yes)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The fragment is notified on both answers, before the dialog closes.
                computerFragment.onExitDialogClosed();
                exitDialog.dismiss();
                // Finds the fragment by the same tag the start handler used when it added it.
                getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("CompFragment")).commit();
                // Clearing the field makes the next back press leave the activity instead of
                // asking again.
                computerFragment = null;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                computerFragment.onExitDialogClosed();
                exitDialog.dismiss();
            }
        });
        // The dialog is not cancelable, so Back or an outside tap cannot close it. One of the two
        // answers, and with it onExitDialogClosed, always runs.
        exitDialog.setCancelable(false);
        exitDialog.show();
        // Width is 90% of the screen, e.g. 1080 px gives 972 px.
        exitDialog.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        // Without a running game leave normally, otherwise ask for confirmation first
        if (computerFragment == null) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    /**
     * Main screen for playing against the computer.
     * The game itself runs in ComputerFragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ludo_activity_main_sub_comp);

        fourPlayerButton = (Button) findViewById(R.id.btnLudoVsCompMultiplayer);
        twoPlayerButton = (Button) findViewById(R.id.btnLudoVsCompTwoPlayer);
        // Four player game
        fourPlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The argument becomes totalPlayers in the start handler and picks the turn order.
                // No game state changes until Ok is pressed.
                showColorDialog(4);
            }
        });

        // Two player game
        twoPlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showColorDialog(2);
            }
        });
        // Settings
        View settingsButton = findViewById(R.id.iv_setting);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Settings open as a separate activity on top of this one.
                startActivity(new Intent(ComputerModeActivity.this, SettingActivity.class));
            }
        });


    }

    private void showColorDialog(final int totalPlayers) {
        // No dialog is created once the activity is finishing.
        if (isFinishing()) return;

        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int dialogWidth = (int) (metrics.widthPixels * 0.9);

        dialog.setContentView(R.layout.dialog_selection_player);

        // ── Find Views ────────────────────────────────────
        titleView = (TextView) dialog.findViewById(R.id.tv_dialog_select_player);
        // The selection layout is shared, so the title and button text are set here for this mode.
        titleView.setText("SELECT YOUR COLOR");

        checkPlayer1 = (CheckBox) dialog.findViewById(R.id.cb_p1);
        checkPlayer2 = (CheckBox) dialog.findViewById(R.id.cb_p2);
        checkPlayer3 = (CheckBox) dialog.findViewById(R.id.cb_p3);
        checkPlayer4 = (CheckBox) dialog.findViewById(R.id.cb_p4);

        layoutPlayer1 = (LinearLayout) dialog.findViewById(R.id.ll_p1);
        layoutPlayer2 = (LinearLayout) dialog.findViewById(R.id.ll_p2);
        layoutPlayer3 = (LinearLayout) dialog.findViewById(R.id.ll_p3);
        layoutPlayer4 = (LinearLayout) dialog.findViewById(R.id.ll_p4);

        // ── Default checked = P3 ──────────
        checkPlayer3.setChecked(true);

        startButton = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
        startButton.setText("Ok");

        // ════════════════════════════════════════════════
        // ONLY ONE CHECKBOX CAN BE CHECKED AT A TIME
        // ════════════════════════════════════════════════

        // ── P1 selected → uncheck P2,P3,P4 ──
        checkPlayer1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                // Only a check reacts; the uncheck events that uncheckOthers itself causes pass
                // through here doing nothing.
                if (isChecked) uncheckOthers(1);
            }
        });

        // ── P2 selected → uncheck P1,P3,P4 ──
        checkPlayer2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) uncheckOthers(2);
            }
        });

        // ── P3 selected → uncheck P1,P2,P4 ──
        checkPlayer3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) uncheckOthers(3);
            }
        });

        // ── P4 selected → uncheck P1,P2,P3 ──
        checkPlayer4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                if (isChecked) uncheckOthers(4);
            }
        });

        // ════════════════════════════════════════════════
        // LAYOUT CLICK — single selection
        // ════════════════════════════════════════════════
        layoutPlayer1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A row click only checks, never unchecks. The box itself can still be unchecked
                // directly, which is why the start handler checks for 0.
                if (!checkPlayer1.isChecked()) checkPlayer1.setChecked(true);
            }
        });
        layoutPlayer2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!checkPlayer2.isChecked()) checkPlayer2.setChecked(true);
            }
        });
        layoutPlayer3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!checkPlayer3.isChecked()) checkPlayer3.setChecked(true);
            }
        });
        layoutPlayer4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!checkPlayer4.isChecked()) checkPlayer4.setChecked(true);
            }
        });

        // ════════════════════════════════════════════════
        // START BUTTON
        // ════════════════════════════════════════════════
        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (isFinishing()) return;

                // ── Read selected color, 0 if none is checked ──
                int selectedPlayer = 0;
                // If several boxes were checked, the later test wins, so the highest number is
                // used; with the listeners above at most one is checked.
                if (checkPlayer1.isChecked()) selectedPlayer = 1;
                if (checkPlayer2.isChecked()) selectedPlayer = 2;
                if (checkPlayer3.isChecked()) selectedPlayer = 3;
                if (checkPlayer4.isChecked()) selectedPlayer = 4;
                // With no color the turn would stay on seat 0 for good, so Ok waits for one.
                if (selectedPlayer == 0) return;

                // Any earlier match's state is cleared first, so the seat and order written next
                // must come after the reset.
                GameState.reset();
                GameState.myPlayer = selectedPlayer;
                // The player who picked the color moves first.
                GameState.currentPlayer = selectedPlayer;

                // ── Turn Order ────────────────────────
                if (totalPlayers == 4) {
                    // In a four-player match all seats play in order 1 to 4, starting from the
                    // chosen seat rather than seat 1.
                    GameState.setTurnOrder(new int[]{1, 2, 3, 4});
                } else {
                    // In two-player games the chosen color is paired with the opposite seat: 1
                    // with 3, 2 with 4.
                    if (selectedPlayer == 1 || selectedPlayer == 3) {
                        // Example: choosing 3 gives order {1, 3}, so seats 1 and 3 play and seat
                        // 3, the human, starts.
                        GameState.setTurnOrder(new int[]{1, 3});
                    } else {
                        GameState.setTurnOrder(new int[]{2, 4});
                    }
                }

                // Marks the shared state as a computer match for any code that reads GameState.
                GameState.vsComputer = true;

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                computerFragment = new ComputerFragment();
                // replace drops any fragment already in the container. The tag is what
                // showExitDialog later uses to find and remove it.
                ft.replace(R.id.fl_ludo_computer, computerFragment, "CompFragment");
                ft.commit();
                // The dialog closes only on a valid start; the returns above keep it open.
                dialog.dismiss();
            }
        });

        dialog.show();
        // Sized to 90% of the screen width like the exit dialog, with height following the
        // content.
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
