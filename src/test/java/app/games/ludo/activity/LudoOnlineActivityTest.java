/*
 * Plays LudoOnlineActivity with seat 1 driven by touches: against bots when game_id is "0", and as
 * two devices over the database otherwise. screen and room build the activity from the extras
 * other screens send. tap touches a custom view at the centre of a private Rect read by
 * reflection, and play records each seat that takes the turn. coinMatch starts from LoginActivity
 * so the entry fee and the win go through GamePrefs. nearlyHome moves pieces in both the Player
 * views and the static GameState that the game reads and the assertions check. TestHost's
 * nextRolls sets the dice values to come.
 */
package app.games.ludo.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.games.ludo.TestHost.idle;
import static app.games.ludo.TestHost.nextRolls;
import static app.games.ludo.TestHost.touch;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.GameState;
import app.games.ludo.model.ChatMessage;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.Dice;
import app.games.ludo.widget.Player;

/** The home screen's online match: game_id "0" plays the player (seat 1) against named bots. */
@RunWith(RobolectricTestRunner.class)
public class LudoOnlineActivityTest {

    /** Opens the screen with the extras LoginActivity's play button sends. */
    private static ActivityController<LudoOnlineActivity> screen(int totalPlayer) {
        // The online screen reads the seat count, coin bit, game id and this device's seat from
        // these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LudoOnlineActivity.class)
                .putExtra("total_player", totalPlayer).putExtra("coin_bit", 0)
                .putExtra("game_id", "0").putExtra("my_player", 1);
        // setup() brings the activity to resumed; the short idle lets work it posts on start run
        // before the caller goes on.
        ActivityController<LudoOnlineActivity> screen = Robolectric.buildActivity(LudoOnlineActivity.class, intent).setup();
        idle(100);
        return screen;
    }

    private LudoOnlineActivity open(int totalPlayer) {
        return screen(totalPlayer).get();
    }

    /** A touch at the centre of the view's own rectangle, its field {@code name} of {@code cls}. */
    private static void tap(View view, Class<?> cls, String name) throws Exception {
        // The Rect is a private field of the custom view, so it is read by reflection; a wrong
        // name throws NoSuchFieldException out of the test.
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        Rect r = (Rect) f.get(view);
        // Coordinates are the view's own, so the centre of the Rect is a point inside the drawn
        // dice or token.
        touch(view, r.centerX(), r.centerY());
    }

    /**
     * Plays seat 1 by touch (the dice, then a red piece when a choice is asked) while the bots play
     * themselves, and returns the seats whose turn it was, in order, until {@code turns} are seen.
     */
    private List<Integer> play(LudoOnlineActivity activity, int turns) throws Exception {
        Dice dice = activity.findViewById(R.id.dice);
        int[] reds = {R.id.player_red_1, R.id.player_red_2, R.id.player_red_3, R.id.player_red_4};
        // The list starts with the seat holding the turn, so only later changes of turn are added.
        List<Integer> seen = new ArrayList<>(Arrays.asList(GameState.currentPlayer));
        // At most 1200 rounds of 100 ms; the list may come back shorter than turns, which then
        // fails the caller's comparison.
        for (int i = 0; i < 1200 && seen.size() < turns; i++) {
            // On seat 1's turn, a roll that is due is made by touching the dice.
            if (GameState.currentPlayer == 1 && GameState.canMove) {
                tap(dice, Dice.class, "bounds");
            } else if (GameState.currentPlayer == 1) {
                // Otherwise seat 1 is waiting for a piece, so every red piece is touched in turn.
                for (int id : reds) {
                    Player piece = activity.findViewById(id);
                    tap(piece, Player.class, "tokenRect");
                }
            }
            idle(100);
            // An entry is added only when the seat differs from the last one recorded, so a seat
            // that keeps the turn adds nothing.
            if (GameState.currentPlayer != seen.get(seen.size() - 1)) {
                seen.add(GameState.currentPlayer);
                // Seat 2 holds a bot only in the four-seat game; its turn line must show one of
                // the boy or girl names followed by " Turn".
                if (GameState.currentPlayer == 2) {
                    String name = ((TextView) activity.findViewById(R.id.tv_playing_info)).getText().toString();
                    List<String> names = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.boys_name)));
                    names.addAll(Arrays.asList(activity.getResources().getStringArray(R.array.girls_name)));
                    assertTrue(name, names.contains(name.replace(" Turn", "")));
                }
            }
        }
        return seen;
    }

    @Test
    public void publicFourPlayersBotsTakeTheirTurnsAfterThePlayer() throws Exception {
        LudoOnlineActivity activity = open(4);
        // All four seats play, in order.
        assertArrayEquals(new int[]{1, 2, 3, 4}, GameState.getTurnOrder());

        // Five entries: seat 1, the three bots, then seat 1 again.
        assertEquals(Arrays.asList(1, 2, 3, 4, 1), play(activity, 5));
    }

    @Test
    public void twoPlayersSeatThePlayerAgainstOneBot() throws Exception {
        LudoOnlineActivity activity = open(2);
        // Two players sit at seats 1 and 3, and blue's pieces are not shown.
        assertArrayEquals(new int[]{1, 3}, GameState.getTurnOrder());
        assertNotEquals(View.VISIBLE, activity.findViewById(R.id.player_blue_1).getVisibility());

        assertEquals(Arrays.asList(1, 3, 1, 3), play(activity, 4));
    }

    @Test
    public void thePlayerOutDialogClosesWithItsScreen() {
        LudoOnlineActivity activity = open(2);
        // The dialog's button both closes the dialog and finishes the screen.
        activity.showPlayerOutDialog();
        Dialog out = ShadowDialog.getLatestDialog();
        out.findViewById(R.id.btn_dialog).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(out.isShowing());
    }

    @Test
    public void aBotMoveStillWaitingWhenThePlayerLeavesIsNotMade() throws Exception {
        ActivityController<LudoOnlineActivity> screen = screen(2);
        // the player's 2 moves nothing; the bot rolls a 6 and waits to bring yellow 1 out
        nextRolls(2, 1);
        tap(screen.get().findViewById(R.id.dice), Dice.class, "bounds");
        nextRolls(6, 1);
        // Waits up to 100 rounds of 50 ms for seat 3 to hold the turn with a 6 showing.
        for (int i = 0; i < 100 && (GameState.currentPlayer != 3 || LudoApplication.getInstance().diceValue != 6); i++) idle(50);
        // Back asks whether to leave; yes confirms, and the controller then destroys the screen.
        screen.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        screen.pause().stop().destroy();
        // Gives any delayed bot move time to run.
        idle(3000);
        // Index 8 is piece 9, yellow's first, still at base 0.
        assertEquals(0, GameState.piecePositions[8]);
    }

    @Test
    public void theChatBotPlaysItsWholeScript() {
        LudoOnlineActivity activity = open(2);
        EditText input = activity.findViewById(R.id.et_dialog_chat);
        // Four messages, each followed by time for the bot's reply.
        for (int i = 0; i < 4; i++) {
            input.setText("ok");
            activity.findViewById(R.id.ib_chat_done).performClick();
            idle(2500);
        }
        ListView chat = activity.findViewById(R.id.lv_chat);
        // Four of the player's messages and four replies make eight entries; index 7 is the last
        // of them, the script's final line.
        assertEquals("let Play another game in Night ???", ((ChatMessage) chat.getAdapter().getItem(7)).word);
    }

    /** A two-seat game over the database, as this device's seat, red (seat 1) to start. */
    private static ActivityController<LudoOnlineActivity> room(int myPlayer) {
        // The other seat is 4 - myPlayer, so seat 1 faces seat 3 and seat 3 faces seat 1, both on
        // the same game id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LudoOnlineActivity.class)
                .putExtra("game_id", "4321").putExtra("my_player", myPlayer)
                .putExtra("other_player", 4 - myPlayer).putExtra("startOn", 1);
        ActivityController<LudoOnlineActivity> screen = Robolectric.buildActivity(LudoOnlineActivity.class, intent).setup();
        idle(100);
        return screen;
    }

    @Test
    public void aRollAndAMoveMadeBeforeTheOtherBoardOpensAreBothReplayed() throws Exception {
        // red rolls a 6 and brings red 1 out, and its screen is closed
        ActivityController<LudoOnlineActivity> host = room(1);
        nextRolls(6, 1);
        tap(host.get().findViewById(R.id.dice), Dice.class, "bounds");
        idle(1000);
        tap(host.get().findViewById(R.id.player_red_1), Player.class, "tokenRect");
        idle(1000);
        // The host's screen is gone before the other side opens, so the roll and the move can
        // reach it only through the database.
        host.pause().stop().destroy();

        // the other board opens on both moves: the roll is shown, then red 1 comes out
        room(3);
        idle(2000);
        // Red 1 is on square 1, its start square.
        assertEquals(1, GameState.piecePositions[0]);
    }

    /** Home screen -> Coin Match -> 2 players, entry 8 -> Play, from a balance of 15. */
    private static LudoOnlineActivity coinMatch(ActivityController<LoginActivity> home) {
        // No first-run dialogs on the home screen.
        GamePrefs.clearFirstRun();
        GamePrefs.setTimestamp(Long.MAX_VALUE);
        // The balance is 15 before the match.
        GamePrefs.setCoinBalance(15);
        home.setup().get().findViewById(R.id.btn_coin_match).performClick();
        Dialog selection = ShadowDialog.getLatestDialog();
        ((CheckBox) selection.findViewById(R.id.cb_dialog_two_player)).setChecked(true);
        // One click on add sets the entry to 8; the win shown is 16, both seats' entries.
        selection.findViewById(R.id.ib_dialog_add_coin).performClick();
        assertEquals("16", ((TextView) selection.findViewById(R.id.ib_dialog_win_coin)).getText().toString());
        selection.findViewById(R.id.btn_dialog_play).performClick();
        // The play intent is taken from the home screen and the online screen is built from it.
        Intent play = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped so the caller can restart it later and see the new balance.
        home.pause().stop();
        LudoOnlineActivity activity = Robolectric.buildActivity(LudoOnlineActivity.class, play).setup().get();
        idle(100);
        return activity;
    }

    /** Three of a seat's pieces at its last square, the fourth {@code behind} squares before it. */
    private static void nearlyHome(LudoOnlineActivity activity, int[] ids, int last, int behind) throws Exception {
        // Player keeps its square in a private field, so both the view and GameState are set;
        // GameState is indexed by the piece's 1-based playerIndex.
        Field position = Player.class.getDeclaredField("boardPosition");
        Field index = Player.class.getDeclaredField("playerIndex");
        position.setAccessible(true);
        index.setAccessible(true);
        for (int i = 0; i < 4; i++) {
            Player piece = activity.findViewById(ids[i]);
            // The fourth piece stands behind squares short of the last one: with last 57 and
            // behind 1 it stands on 56.
            int at = i < 3 ? last : last - behind;
            position.setInt(piece, at);
            GameState.piecePositions[index.getInt(piece) - 1] = at;
        }
    }

    @Test
    public void aCoinMatchTakesItsEntryAndPaysTheWinWhenThePlayersSeatFinishes() throws Exception {
        ActivityController<LoginActivity> home = Robolectric.buildActivity(LoginActivity.class);
        LudoOnlineActivity activity = coinMatch(home);
        // The entry is taken: 15 - 8 = 7.
        assertEquals(7, GamePrefs.getCoinBalance());

        // red 1 to 3 are home and red 4 one square short: a roll of 1 brings seat 1 home
        nearlyHome(activity, new int[]{R.id.player_red_1, R.id.player_red_2, R.id.player_red_3, R.id.player_red_4}, 57, 1);
        nextRolls(1, 2);
        Dice dice = activity.findViewById(R.id.dice);
        tap(dice, Dice.class, "bounds");
        idle(2000);
        Player red4 = activity.findViewById(R.id.player_red_4);
        tap(red4, Player.class, "tokenRect");
        idle(2000);
        // The win of 16 is paid: 7 + 16 = 23.
        assertEquals(23, GamePrefs.getCoinBalance());

        // Restarting and resuming home shows the balance from GamePrefs.
        home.restart().resume();
        assertEquals("23", ((TextView) home.get().findViewById(R.id.tv_splash_coin_balance)).getText().toString());
    }

    @Test
    public void aCoinMatchThatTheBotWinsPaysNothing() throws Exception {
        LudoOnlineActivity activity = coinMatch(Robolectric.buildActivity(LoginActivity.class));
        // the player's 2 moves nothing out of base; the bot's 2 brings seat 3 home
        nearlyHome(activity, new int[]{R.id.player_yellow_1, R.id.player_yellow_2, R.id.player_yellow_3, R.id.player_yellow_4}, 58, 2);
        nextRolls(2, 2);
        Dice dice = activity.findViewById(R.id.dice);
        tap(dice, Dice.class, "bounds");
        // Eight seconds for the bot's roll and move.
        idle(8000);
        // Red 1 never left base on the 2.
        assertEquals(0, GameState.piecePositions[0]);
        assertEquals(58, GameState.piecePositions[11]);
        // The balance stays at 7: the entry was taken and nothing was paid.
        assertEquals(7, GamePrefs.getCoinBalance());
    }
}
