/*
 * Robolectric tests that drive the Ludo settings screens by clicks and check that saved choices
 * reach later screens. The first test opens the settings screen with the intent the computer-mode
 * menu started. It picks the start rule and names, then tears the screen down. It reopens the
 * screen to see the name kept, then launches the board with no startOn extra and rolls until a 1
 * shows that the saved rule is in force. The second test ticks one beside the preticked six in the
 * public room's rules dialog and checks that both stay ticked when the dialog is opened again.
 */
package app.games.ludo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.games.ludo.TestHost.idle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.games.ludo.R;
import app.games.ludo.prefs.GamePrefs;

/** What the settings screen saves is what the next game plays with. */
@RunWith(RobolectricTestRunner.class)
public class SettingGameTest {

    @Test
    public void startOnOneAndComputerNameReachTheNextGame() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // respond to performClick.
        ComputerModeActivity menu = Robolectric.buildActivity(ComputerModeActivity.class).setup().get();
        menu.findViewById(R.id.iv_setting).performClick();
        // The started intent is reused rather than built by hand, so the settings screen gets
        // exactly the extras the menu passes.
        Intent settings = shadowOf(menu).getNextStartedActivity();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        SettingActivity screen = controller.get();
        screen.findViewById(R.id.rb1).performClick();   // open on 1
        screen.findViewById(R.id.rb6).performClick();   // not on 6
        ((TextView) screen.findViewById(R.id.et_pc)).setText("Robo");
        ((TextView) screen.findViewById(R.id.et_p1)).setText("Ann");
        // The names are only typed into the fields, so the reopened screen below shows them only
        // if they were stored during this pause, stop and destroy.
        controller.pause().stop().destroy();

        // opened again and left untouched, it shows and keeps the saved names
        controller = Robolectric.buildActivity(SettingActivity.class, settings).setup();
        assertEquals("Ann", ((TextView) controller.get().findViewById(R.id.et_p1)).getText().toString());
        controller.pause().stop().destroy();

        // the game against the computer as the public room opens it after 30 s alone; with no
        // startOn extra the board reads the saved rule itself
        Intent game = new Intent(screen, GameActivity.class).putExtra("matchType", "matchComp2")
                .putExtra("vsComp", true).putExtra("numberOfPlayer", 2).putExtra("p1name", "Bot")
                .putExtra("my_player", 3);
        GameActivity board = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        // The computer seat's label must show the name typed into et_pc, not the "Bot" passed as
        // p1name, so the saved name wins over the extra.
        assertEquals("Robo", ((TextView) board.findViewById(R.id.fragment_player1)).getText().toString());

        ImageView dice = board.findViewById(R.id.fragment_roll);
        boolean opened = false;
        // At most 80 passes; the loop ends as soon as a 1 has been rolled, since that roll is what
        // proves the saved rule.
        for (int i = 0; i < 80 && !opened; i++) {
            // The dice is clickable only on this device's turn; on the computer's turn the pass
            // just lets time run.
            if (dice.isClickable()) {
                dice.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                // The face is known by the drawable resource id Robolectric records for the
                // ImageView's image.
                int face = shadowOf(dice.getDrawable()).getCreatedFromResId();
                // With every piece still in base, blue1 becomes clickable only if the roll can
                // bring it out.
                boolean canOpen = board.findViewById(R.id.fragment_blue1).isClickable();
                if (face == R.drawable.six) assertFalse("a 6 opens nothing", canOpen);
                if (face == R.drawable.one) {
                    assertTrue("a 1 opens a piece", canOpen);
                    opened = true;
                }
            }
            // 1200 ms per pass gives the computer time to play and hand the dice back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        }
        assertTrue(opened);
    }

    @Test
    public void onePickedBesideTheDefaultSixStartsOnBoth() {
        // a room's rules dialog shows six ticked on a new install; the player also ticks one
        GamePrefs.setPlayerName("Asha");
        PublicActivity room = Robolectric.buildActivity(PublicActivity.class).setup().get();
        idle(100);
        room.findViewById(R.id.iv_setting).performClick();
        // The latest dialog is the rules dialog the settings icon just opened.
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) rules.findViewById(R.id.cb_six)).isChecked());
        rules.findViewById(R.id.cb_one).performClick();
        // Confirming with the start button and then reopening checks that both boxes were stored,
        // not merely left ticked on screen.
        rules.findViewById(R.id.btn_dialog_start_game).performClick();
        idle(100);

        room.findViewById(R.id.iv_setting).performClick();
        rules = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) rules.findViewById(R.id.cb_six)).isChecked());
        assertTrue(((CheckBox) rules.findViewById(R.id.cb_one)).isChecked());
    }
}
