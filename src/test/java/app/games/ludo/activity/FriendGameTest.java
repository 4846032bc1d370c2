/*
 * Robolectric tests of the two-player friend game. They cover making and sharing a code, joining
 * from the shared link, moves relayed between two boards, chat, replaying moves made before the
 * friend's board opens, a code with no waiting host, and reusing old codes. Host and joiner
 * screens run side by side in one process. Device ids, dice faces, time and touches are driven
 * through TestHost. Screens are chained by taking each started intent and building the next
 * activity from it.
 */
package app.games.ludo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static app.games.ludo.TestHost.idle;
import static app.games.ludo.TestHost.next;
import static app.games.ludo.TestHost.nextRolls;
import static app.games.ludo.TestHost.onDevice;
import static app.games.ludo.TestHost.touch;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.activity.oactivity.FriendActivity;
import app.games.ludo.activity.oactivity.JoinOnlineFriendActivity;
import app.games.ludo.activity.oactivity.StartOnlineFriendActivity;
import app.games.ludo.game.BoardPoints;
import app.games.ludo.game.BoardPositions;
import app.games.ludo.game.GameState;
import app.games.ludo.model.ChatMessage;

import com.google.firebase.database.FirebaseDatabase;

@RunWith(RobolectricTestRunner.class)
public class FriendGameTest {

    // a friend game's screen with the extras Start- and JoinOnlineFriendActivity send
    private static ActivityController<FriendGameActivity> screen(String code, int myPlayer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendGameActivity.class)
                .putExtra("matchType", "matchFriend").putExtra("game_id", code).putExtra("my_player", myPlayer)
                .putExtra("numberOfPlayer", 2).putExtra("startOn", "6");
        // setup runs the screen through to resumed and visible before it is returned.
        return Robolectric.buildActivity(FriendGameActivity.class, intent).setup();
    }

    private static FriendGameActivity game(String code, int myPlayer) {
        return screen(code, myPlayer).get();
    }

    @Test
    public void hostAndJoinerPlayOneGameByItsCode() throws Exception {
        // The host's screens read this device id.
        onDevice("host-device");
        FriendActivity friend = Robolectric.buildActivity(FriendActivity.class).setup().get();
        friend.findViewById(R.id.startbtn).performClick();
        // With the name left empty, the start button opens nothing and puts an error on the name
        // field.
        assertNull(next(friend));
        EditText name = friend.findViewById(R.id.ed_name);
        assertNotNull(name.getError());
        name.setText("Asha");
        friend.findViewById(R.id.startbtn).performClick();
        // The start screen is built from the intent FriendActivity started, so it receives
        // whatever extras FriendActivity passes.
        StartOnlineFriendActivity start = Robolectric.buildActivity(StartOnlineFriendActivity.class, next(friend)).setup().get();
        idle(100);
        String code = ((TextView) start.findViewById(R.id.code_text)).getText().toString();
        // Four digits with no leading zero is the 1000 to 9999 range that
        // DiceRoller.generateGameCode gives.
        assertTrue(code.matches("[1-9]\\d{3}"));
        start.findViewById(R.id.share_btn).performClick();
        idle(100);
        // The started intent is a chooser, and its EXTRA_INTENT holds the send intent inside it.
        Intent share = next(start).getParcelableExtra(Intent.EXTRA_INTENT);
        // The link found in the message stays in the matcher and is later opened on the joiner's
        // side.
        Matcher shared = Pattern.compile("https://share\\.example/\\S+").matcher(share.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(shared.find());
        start.findViewById(R.id.share_whatsapp_btn).performClick();
        idle(100);
        Intent whatsapp = next(start).getParcelableExtra(Intent.EXTRA_INTENT);
        // The second share button's inner intent is bound to one package, so only that app handles
        // it.
        assertEquals("com.whatsapp", whatsapp.getPackage());

        // the friend installs from the shared link: on the first run the home screen opens the
        // join screen with the host's code once the joining bonus is taken
        onDevice("joiner-device");
        // The shared link reaches the home screen as a view intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(shared.group()));
        // the start screen's storage permission request, left unanswered
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(start).getAction());
        LoginActivity home = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        idle(100);
        // The first-run profile dialog asks for a name. After it is confirmed and 400 ms pass, the
        // next dialog is confirmed too.
        Dialog profile = ShadowDialog.getLatestDialog();
        ((EditText) profile.findViewById(R.id.et_dialog_name)).setText("Ravi");
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        idle(400);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_splash_ok).performClick();
        idle(100);
        Intent joinIntent = next(home);
        // The host's code arrives in the game_number extra.
        assertEquals(code, joinIntent.getStringExtra("game_number"));
        JoinOnlineFriendActivity join = Robolectric.buildActivity(JoinOnlineFriendActivity.class, joinIntent).setup().get();
        // This gives the join screen time to find the host's session and gives both screens time
        // to start the game.
        idle(600);
        // The permission request was already taken off the start screen's queue above, so this
        // intent is the game screen.
        Intent hostIntent = next(start);
        Intent joinerIntent = next(join);
        assertEquals(FriendGameActivity.class.getName(), hostIntent.getComponent().getClassName());
        assertEquals(FriendGameActivity.class.getName(), joinerIntent.getComponent().getClassName());
        assertEquals(code, hostIntent.getStringExtra("game_id"));
        assertEquals(code, joinerIntent.getStringExtra("game_id"));

        // The host's controller is kept so its lifecycle can be run down at the end.
        ActivityController<FriendGameActivity> hostScreen = Robolectric.buildActivity(FriendGameActivity.class, hostIntent).setup();
        FriendGameActivity host = hostScreen.get();
        FriendGameActivity joiner = Robolectric.buildActivity(FriendGameActivity.class, joinerIntent).setup().get();
        idle(100);
        // Both boards run in this one process and share the static GameState, which the joiner's
        // board (built last) set to its side, player 3: the database's news is read as player 3,
        // and the host's touches are made as player 1. The dice waits at the host's corner.
        View joinerRed1 = joiner.findViewById(R.id.player_red_1);
        int cell = LudoApplication.getInstance().cellSize / 2;
        Point base = BoardPoints.getPoint(0, 1);
        Point square1 = BoardPoints.getPoint(1, 1);
        Point dice = BoardPositions.getCornerPoint(1);
        int half = LudoApplication.getInstance().diceSize / 2;
        // Before any move, red 1 on the joiner's board takes a touch at its base; the checks at
        // the end compare against this.
        assertTrue(touch(joinerRed1, base.x + cell, base.y + cell));
        // Fixes the host's next roll to 6.
        nextRolls(6, 1);
        // Each host touch is wrapped by setting myPlayer to 1 and back to 3, so the touch is made
        // as the host and the waiting time runs as the joiner.
        GameState.myPlayer = 1;
        touch(host.findViewById(R.id.dice), dice.x + half, dice.y + half);
        GameState.myPlayer = 3;
        // A second of looper time lets the roll reach the joiner's board.
        idle(1000);
        GameState.myPlayer = 1;
        touch(host.findViewById(R.id.player_red_1), base.x + cell, base.y + cell);
        GameState.myPlayer = 3;
        // Likewise, this second carries the move of red 1.
        idle(1000);
        // on the joiner's board red 1 has left its base for square 1
        assertTrue(touch(joinerRed1, square1.x + cell, square1.y + cell));
        assertFalse(touch(joinerRed1, base.x + cell, base.y + cell));

        // Back is pressed as player 1, so it is the host's side that leaves.
        GameState.myPlayer = 1;
        host.onBackPressed();
        assertTrue(host.isFinishing());
        // The host is run down to destroyed, then the looper idles as player 3 so the leave
        // reaches the joiner, which shows a toast.
        hostScreen.pause().stop().destroy();
        GameState.myPlayer = 3;
        idle(100);
        assertEquals("Your friend left the game", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChatLineFromOneSideIsListedOnTheOther() {
        // Two screens on code 4321, as players 1 and 3, act as host and joiner in one process.
        FriendGameActivity host = game("4321", 1);
        FriendGameActivity joiner = game("4321", 3);
        idle(100);
        ((EditText) host.findViewById(R.id.et_dialog_chat)).setText("ready?");
        host.findViewById(R.id.ib_chat_done).performClick();
        idle(100);
        ListView joinerChat = joiner.findViewById(R.id.lv_chat);
        ListView hostChat = host.findViewById(R.id.lv_chat);
        // The joiner lists the line once, marked other, and the host lists its own copy, marked
        // me.
        assertEquals(1, joinerChat.getAdapter().getCount());
        ChatMessage heard = (ChatMessage) joinerChat.getAdapter().getItem(0);
        assertEquals("ready?", heard.word);
        assertEquals("other", heard.by);
        ChatMessage sent = (ChatMessage) hostChat.getAdapter().getItem(0);
        assertEquals("ready?", sent.word);
        assertEquals("me", sent.by);

        // the joiner's chat page loses its view and gets a new one, as a pager does with a page it
        // leaves: the next line is still listed once
        FragmentManager fm = joiner.getSupportFragmentManager();
        // This is the tag that FragmentPagerAdapter gives page 1 of the vp_match_chat pager.
        Fragment chat = fm.findFragmentByTag("android:switcher:" + R.id.vp_match_chat + ":1");
        // Detaching and attaching with commitNow destroys and rebuilds the page's view
        // immediately.
        fm.beginTransaction().detach(chat).commitNow();
        fm.beginTransaction().attach(chat).commitNow();
        ((EditText) host.findViewById(R.id.et_dialog_chat)).setText("go");
        host.findViewById(R.id.ib_chat_done).performClick();
        idle(100);
        // The ListView is looked up again because the old one went away with the old view.
        joinerChat = joiner.findViewById(R.id.lv_chat);
        int heardGo = 0;
        // Lines are counted by text because the list also holds earlier lines. Exactly one go
        // means the rebuilt page did not list the line twice.
        for (int i = 0; i < joinerChat.getAdapter().getCount(); i++) {
            if ("go".equals(((ChatMessage) joinerChat.getAdapter().getItem(i)).word)) heardGo++;
        }
        assertEquals(1, heardGo);
    }

    @Test
    public void aRollAndAMoveMadeBeforeTheFriendsBoardOpensAreBothReplayed() throws Exception {
        // The host plays alone, with no joiner screen open while it rolls and moves.
        ActivityController<FriendGameActivity> hostScreen = screen("4321", 1);
        idle(100);
        int cell = LudoApplication.getInstance().cellSize / 2;
        int half = LudoApplication.getInstance().diceSize / 2;
        Point base = BoardPoints.getPoint(0, 1);
        Point square1 = BoardPoints.getPoint(1, 1);
        Point dice = BoardPositions.getCornerPoint(1);
        // the host rolls a 6 and brings red 1 out, and its screen is closed
        nextRolls(6, 1);
        touch(hostScreen.get().findViewById(R.id.dice), dice.x + half, dice.y + half);
        idle(1000);
        touch(hostScreen.get().findViewById(R.id.player_red_1), base.x + cell, base.y + cell);
        idle(1000);
        // The host is destroyed before the joiner opens, so everything the joiner sees must come
        // from what was stored.
        hostScreen.pause().stop().destroy();

        // the friend's board opens on both moves: the roll is shown, then red 1 comes out
        FriendGameActivity joiner = game("4321", 3);
        // Two seconds cover both replays: the roll, then the move.
        idle(2000);
        View joinerRed1 = joiner.findViewById(R.id.player_red_1);
        // As in the first test, red 1 is found at square 1 and not at its base.
        assertTrue(touch(joinerRed1, square1.x + cell, square1.y + cell));
        assertFalse(touch(joinerRed1, base.x + cell, base.y + cell));
    }

    @Test
    public void aCodeWithNoWaitingHostIsAnsweredAndOpensNoGame() {
        JoinOnlineFriendActivity join = Robolectric.buildActivity(JoinOnlineFriendActivity.class).setup().get();
        // setup plus 100 ms lets the sessions load before the code is sent.
        idle(100);
        ((EditText) join.findViewById(R.id.code_edittext)).setText("1234");
        join.findViewById(R.id.submit_btn).performClick();
        // 1234 belongs to no waiting host, so the screen answers with a toast, starts nothing and
        // stays open.
        assertEquals("Invalid Code! or Your Friend left the Game", ShadowToast.getTextOfLatestToast());
        assertNull(next(join));
        assertFalse(join.isFinishing());
    }

    @Test
    public void aJoinAskedBeforeTheSessionsLoadIsAnsweredOnce() {
        // the tap comes before the sessions have arrived
        JoinOnlineFriendActivity join = Robolectric.buildActivity(JoinOnlineFriendActivity.class).create().get();
        ((EditText) join.findViewById(R.id.code_edittext)).setText("1234");
        // The screen was built with create only and no idling, so the sessions have not arrived
        // when the button is tapped.
        join.findViewById(R.id.submit_btn).performClick();
        // There is no answer yet, because the request waits for the sessions.
        assertEquals(0, ShadowToast.shownToastCount());
        idle(100);
        // Once the looper runs, the waiting request is answered.
        assertEquals("Invalid Code! or Your Friend left the Game", ShadowToast.getTextOfLatestToast());
        // another friend's game made meanwhile does not answer it again
        FirebaseDatabase.getInstance().getReference("sessions/5678/p1name").setValue("Bela");
        // Writing a new session fires the listeners again. The toast count staying at 1 shows the
        // request is not answered a second time.
        idle(100);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void withEveryCodeTakenADayOldSessionsCodeIsUsedAgain() {
        // codes 1000-9999 all taken: day-old sessions, and 5000 still being made (no start_time yet)
        Map<String, Object> sessions = new HashMap<>();
        // Fills every code from 1000 to 9999. Each code gets a device id, and each one except 5000
        // gets a start time two days old, which is 2 × 86,400,000 ms.
        for (int code = 1000; code <= 9999; code++) {
            sessions.put(code + "/p1_android_id", "gone-device");
            if (code != 5000) sessions.put(code + "/start_time", System.currentTimeMillis() - 2 * 86400000L);
        }
        // updateChildren with slash paths writes each child under its code in one update.
        FirebaseDatabase.getInstance().getReference("sessions").updateChildren(sessions);
        onDevice("host-device");
        StartOnlineFriendActivity start = Robolectric.buildActivity(StartOnlineFriendActivity.class).setup().get();
        idle(100);
        // The start screen must still show a code. It has to be one of the day-old ones, not 5000.
        String code = ((TextView) start.findViewById(R.id.code_text)).getText().toString();
        assertTrue(code.matches("[1-9]\\d{3}") && !code.equals("5000"));
    }
}
