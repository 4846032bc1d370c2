/*
 * Starts an online board from the launching Intent. A "game_id" of "0" builds the turn order from
 * "total_player" and "my_player" and deducts the "coin_bit" entry from the stored coin balance.
 * Any other id sets a two-seat order from "my_player" and "other_player" and starts on "startOn".
 * Both paths reset GameState, set rollPending, hide fl_online_ludo and show a ChooserPagerAdapter
 * in vp_ludo_chat. Back press first steps the pager back one page and only on the first page asks
 * whether to leave; leaving notifies the adapter's fragments and finishes the activity.
 */
package app.games.ludo.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.games.ludo.R;
import app.games.ludo.game.GameState;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.ui.ChooserPagerAdapter;

public class LudoOnlineActivity extends AppCompatActivity {

    private ViewPager chatPager;
    private ChooserPagerAdapter ludoAdapter;
    private String logTag = "LudoOnlineActivity";

    private void showExitDialog() {
        final Dialog exitDialog = new Dialog(LudoOnlineActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double dialogWidth = metrics.widthPixels * 0.9d;
        exitDialog.setContentView(R.layout.dialog_player_exit);
        Button cancelButton = exitDialog.findViewById(R.id.btn_dialog_no);
        exitDialog.findViewById(R.id.btn_dialog_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // chatPager and ludoAdapter are set together in onCreate, so a non-null pager
                // means the adapter exists too.
                if (null != chatPager) {
                    // The online fragment may be absent, so it is notified only when present.
                    if (null != ludoAdapter.getOnlineFragment()) {
                        ludoAdapter.getOnlineFragment().leaveGame();
                    }
                    ludoAdapter.getPrimaryFragment().onExitDialogClosed();
                }

                exitDialog.dismiss();
                // Confirming closes the whole activity, not only the board.
                LudoOnlineActivity.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel keeps the match running and only tells the board that the dialog is gone.
                ludoAdapter.getPrimaryFragment().onExitDialogClosed();
                exitDialog.dismiss();
            }
        });
        exitDialog.setCancelable(false);
        exitDialog.show();
        exitDialog.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Public so that other code can report the local player is out; its single button finishes the
     * activity.
     */
    public void showPlayerOutDialog() {
        // Skipped when the activity is already finishing, for example after an earlier Ok press
        // here.
        if (isFinishing()) {
            return;
        }

        final Dialog exitDialog = new Dialog(LudoOnlineActivity.this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        double dialogWidth = metrics.widthPixels * 0.9d;

        exitDialog.setContentView(R.layout.dialog_player_out);
        TextView message = exitDialog.findViewById(R.id.tv_dialog_header);
        TextView title = exitDialog.findViewById(R.id.tv_dialog_header);
        Button okButton = exitDialog.findViewById(R.id.btn_dialog);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
                LudoOnlineActivity.this.finish();
            }
        });
        // Not cancelable, so the player can only leave through Ok.
        exitDialog.setCancelable(false);
        exitDialog.show();
        exitDialog.getWindow().setLayout((int) dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onBackPressed() {
        if (null == chatPager) {
            showExitDialog();
            return;
        }
        // Example: on page 2, Back moves to page 1 without animation; on page 0 it asks whether to
        // leave.
        if (chatPager.getCurrentItem() != 0) {
            chatPager.setCurrentItem(chatPager.getCurrentItem() - 1, false);
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_ludo);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Log.d(logTag, "onCreate:GAME_ID " + getIntent().getStringExtra("game_id"));
        // Only the exact id "0" takes this branch; every other id is treated as a two-seat match.
        if (getIntent().getStringExtra("game_id").equals("0")) {
            GameState.reset();
            GameState.myPlayer = getIntent().getIntExtra("my_player", 0);
            // Both values read the same extra, so the local player moves first; a missing extra
            // gives seat 0.
            GameState.currentPlayer = getIntent().getIntExtra("my_player", 0);
            // Any total_player other than 4, including a missing one, takes the two-seat branch,
            // which pairs 1 with 3 and 2 with 4.
            if (getIntent().getIntExtra("total_player", 0) == 4) {
                GameState.setTurnOrder(new int[]{1, 2, 3, 4});
            } else {
                if (GameState.myPlayer == 1 || GameState.myPlayer == 3) {
                    GameState.setTurnOrder(new int[]{1, 3});
                } else {
                    GameState.setTurnOrder(new int[]{2, 4});
                }
            }
            GameState.rollPending = true;
            // A coin match's entry leaves the balance as the match starts; a public match sends 0.
            GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() - getIntent().getIntExtra("coin_bit", 0));
            findViewById(R.id.fl_online_ludo).setVisibility(View.GONE);
            chatPager = findViewById(R.id.vp_ludo_chat);
            // The true flag is passed only on this path; the other path uses the one-argument
            // constructor.
            ludoAdapter = new ChooserPagerAdapter(getSupportFragmentManager(), true);
            chatPager.setAdapter(ludoAdapter);
        } else {
            GameState.reset();
            GameState.rollPending = true;
            GameState.myPlayer = getIntent().getIntExtra("my_player", 0);
            // The order lists the local seat first, then the opponent; who actually moves first
            // comes separately from "startOn".
            GameState.setTurnOrder(new int[]{getIntent().getIntExtra("my_player", 0), getIntent().getIntExtra("other_player", 0)});
            GameState.currentPlayer = getIntent().getIntExtra("startOn", 0);
            findViewById(R.id.fl_online_ludo).setVisibility(View.GONE);
            chatPager = findViewById(R.id.vp_ludo_chat);
            ludoAdapter = new ChooserPagerAdapter(getSupportFragmentManager());
            chatPager.setAdapter(ludoAdapter);
        }
    }
}
