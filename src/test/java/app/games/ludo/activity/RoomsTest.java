/*
 * Matches players in PublicActivity and CoinActivity rooms and plays the GameActivity boards they
 * start, all against the database FirebaseDatabase provides on the host. onDevice switches which
 * device the next screens act as, so host and joiner run in one process and share one GamePrefs,
 * and next() takes the intent a screen started. rooms seeds room nodes, and read takes one
 * snapshot of a path. face and margins reduce the dice image and a piece's place to values two
 * boards can be compared on. Database events reach the screens only when idle runs the looper, so
 * each assertion follows an idle.
 */
package app.games.ludo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.games.ludo.TestHost.idle;
import static app.games.ludo.TestHost.next;
import static app.games.ludo.TestHost.nextRolls;
import static app.games.ludo.TestHost.onDevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.games.ludo.R;
import app.games.ludo.db.GameDatabase;
import app.games.ludo.model.GameItem;
import app.games.ludo.prefs.GamePrefs;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {

    // the drawable the dice shows
    private static int face(ImageView dice) {
        // The resource id the drawable was created from, so two dice can be compared by face.
        return shadowOf(dice.getDrawable()).getCreatedFromResId();
    }

    private static String margins(ImageView piece) {
        // A piece's place is its left and top margins, as "left,top", so two places compare as
        // strings.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece.getLayoutParams();
        return params.leftMargin + "," + params.topMargin;
    }

    /** The node at {@code path} as the database holds it now. */
    private static DataSnapshot read(String path) {
        // A one-slot array lets the anonymous listener hand back the snapshot.
        final DataSnapshot[] read = new DataSnapshot[1];
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // The current value arrives once the looper runs, which idle(0) does; the listener is then
        // removed so later changes are not kept. If nothing arrived, null is returned.
        ref.addValueEventListener(listener);
        idle(0);
        ref.removeEventListener(listener);
        return read[0];
    }

    /** Under {@code node}: a day-old room, a taken one, this device's own, one without start_time, then two waiting hosts. */
    private static void rooms(String node) {
        long now = System.currentTimeMillis();
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(node);
        // 2 * 86400000 ms puts this room two days before now.
        ref.child("1001").updateChildren(Map.<String, Object>of("p1_android_id", "old-device", "start_time", now - 2 * 86400000L, "p1name", "Old"));
        // Has a second device, so the room is taken.
        ref.child("1002").updateChildren(Map.<String, Object>of("p1_android_id", "busy-device", "start_time", now, "p2_android_id", "busy-joiner"));
        // Owned by joiner-device, the searcher's own device in the first test.
        ref.child("1003").updateChildren(Map.<String, Object>of("p1_android_id", "joiner-device", "start_time", now - 60000));
        // Has neither a start_time nor a host.
        ref.child("1004").updateChildren(Map.<String, Object>of("p2name", "Late"));
        // Two live hosts, in key order 2001 before 2002.
        ref.child("2001").updateChildren(Map.<String, Object>of("p1_android_id", "host-a", "start_time", now, "p1name", "Asha"));
        ref.child("2002").updateChildren(Map.<String, Object>of("p1_android_id", "host-b", "start_time", now, "p1name", "Bela"));
    }

    @Test
    public void aSearcherClearsOnlyTheDeadRoomsItMeetsAndJoinsTheFirstWaitingHost() {
        onDevice("joiner-device");
        GamePrefs.setPlayerName("Ravi");
        // Enough coins for the stake of 9.
        GamePrefs.setCoinBalance(100);
        // The same rooms go under both nodes the two searchers read.
        rooms("public_room");
        rooms("public_room3");
        PublicActivity searcher = Robolectric.buildActivity(PublicActivity.class).setup().get();
        idle(100);
        CoinActivity coinSearcher = Robolectric.buildActivity(CoinActivity.class).setup().get();
        Dialog bet = ShadowDialog.getLatestDialog();
        ((EditText) bet.findViewById(R.id.et_dialog_bit_coin)).setText("9");
        bet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        idle(100);
        // Both searchers join room 2001 as seat 3, with its host's name.
        for (Intent joined : new Intent[]{next(searcher), next(coinSearcher)}) {
            assertEquals("2001", joined.getStringExtra("game_id"));
            assertEquals("Asha", joined.getStringExtra("p1name"));
            assertEquals(3, joined.getIntExtra("my_player", 0));
        }
        for (String node : new String[]{"public_room", "public_room3"}) {
            DataSnapshot left = read(node);
            // Every dead room met before 2001 is gone from both nodes.
            for (String code : new String[]{"1001", "1002", "1003", "1004"}) {
                assertFalse(node + "/" + code, left.child(code).exists());
            }
            // Room 2002, after the joined one, is untouched.
            assertEquals("Bela", left.child("2002/p1name").getValue(String.class));
        }
    }

    @Test
    public void withSavedGamesListedTheJoinersGameReopensAsSavedAndStartHostsAgainAfterAPause() {
        onDevice("joiner-device");
        GamePrefs.setPlayerName("Ravi");
        GameItem saved = new GameItem();
        // A saved record of room 4321 with this device as seat 3.
        saved.gameId = 4321;
        saved.matchType = "public_room";
        saved.myPlayer = 3;
        saved.p1Name = "Asha";
        saved.p3Name = "Ravi";
        new GameDatabase().saveGame(saved);
        ActivityController<PublicActivity> screen = Robolectric.buildActivity(PublicActivity.class).setup();
        PublicActivity rooms = screen.get();
        ListView list = rooms.findViewById(R.id.lv_game);
        // Robolectric lays out no list items by itself; populateItems creates them so the first
        // can be clicked.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The resume intent carries both names from the saved record.
        Intent resume = next(rooms);
        assertEquals("Asha", resume.getStringExtra("p1name"));
        assertEquals("Ravi", resume.getStringExtra("p3name"));

        // start hosts a room; a pause closes it, and start after the return hosts one again
        for (int i = 0; i < 2; i++) {
            rooms.findViewById(R.id.btn_star_game).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_start_game).performClick();
            idle(100);
            DataSnapshot hosted = read("public_room");
            // One room under public_room, hosted by this device as p1.
            assertEquals(1, hosted.getChildrenCount());
            assertEquals("joiner-device", hosted.getChildren().iterator().next().child("p1_android_id").getValue(String.class));
            screen.pause();
            // Pausing removes the hosted room.
            assertEquals(0, read("public_room").getChildrenCount());
            screen.resume();
        }
        // A final pause leaves public_room empty.
        screen.pause();
    }

    @Test
    public void hostAndJoinerMatchedInAPublicRoomOpenOneGame() {
        onDevice("host-device");
        GamePrefs.setPlayerName("Asha");
        ActivityController<PublicActivity> hostScreen = Robolectric.buildActivity(PublicActivity.class).setup();
        PublicActivity host = hostScreen.get();
        idle(100);
        // The host waits with this header while no one has joined.
        assertEquals("Please Wait, Searching new Player", ((TextView) host.findViewById(R.id.tv_public_header)).getText().toString());

        // the host opens only on one: tick one, untick six
        host.findViewById(R.id.iv_setting).performClick();
        Dialog dice = ShadowDialog.getLatestDialog();
        dice.findViewById(R.id.cb_one).performClick();
        dice.findViewById(R.id.cb_six).performClick();
        dice.findViewById(R.id.btn_dialog_start_game).performClick();
        idle(100);

        // Share starts a chooser; its EXTRA_INTENT carries the text with the link.
        host.findViewById(R.id.share_btn).performClick();
        Intent share = next(host).getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The regex keeps only the digits after game_number=, the room's code; (?s) lets it match
        // across line breaks.
        String code = text.replaceAll("(?s).*game_number=(\\d+).*", "$1");
        assertTrue(text.contains("utm_campaign=PublicActivity"));

        // The joiner acts as another device, under another name.
        onDevice("joiner-device");
        GamePrefs.setPlayerName("Ravi");
        ActivityController<PublicActivity> joinScreen = Robolectric.buildActivity(PublicActivity.class).setup();
        idle(100);
        // Both screens start GameActivity once matched.
        Intent hostIntent = next(host);
        Intent joinerIntent = next(joinScreen.get());
        hostScreen.pause();
        joinScreen.pause();
        for (Intent intent : new Intent[]{hostIntent, joinerIntent}) {
            assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("public_room", intent.getStringExtra("matchType"));
            assertEquals(code, intent.getStringExtra("game_id"));
            // startOn "1" follows the host's choice of opening on one only.
            assertEquals("1", intent.getStringExtra("startOn"));
            assertEquals("Asha", intent.getStringExtra("p1name"));
            assertEquals("Ravi", intent.getStringExtra("p3name"));
        }
        // The host is seat 1 and the joiner seat 3.
        assertEquals(1, hostIntent.getIntExtra("my_player", 0));
        assertEquals(3, joinerIntent.getIntExtra("my_player", 0));

        // both boards play game_public/<code>: the host's roll shows on the joiner's dice
        GameActivity hostGame = Robolectric.buildActivity(GameActivity.class, hostIntent).setup().get();
        GameActivity joinerGame = Robolectric.buildActivity(GameActivity.class, joinerIntent).setup().get();
        idle(100);
        ImageView hostDice = hostGame.findViewById(R.id.fragment_roll);
        ImageView joinerDice = joinerGame.findViewById(R.id.fragment_roll);
        // The host's click shows a face at once, while the joiner's dice still shows the icon
        // until the looper delivers the database change.
        hostDice.performClick();
        assertNotEquals(R.drawable.icon, face(hostDice));
        assertEquals(R.drawable.icon, face(joinerDice));
        idle(100);
        // After the idle, both dice show the same face.
        assertEquals(face(hostDice), face(joinerDice));
    }

    @Test
    public void nobodyJoiningInTimeStartsAGameAgainstTheComputer() throws Exception {
        onDevice("host-device");
        GamePrefs.setPlayerName("Asha");
        ActivityController<PublicActivity> screen = Robolectric.buildActivity(PublicActivity.class).setup();
        PublicActivity host = screen.get();
        idle(100);
        // the countdown runs on a java.util.Timer (wall clock): start it at its last two seconds
        Field secondsLeft = PublicActivity.class.getDeclaredField("secondsLeft");
        secondsLeft.setAccessible(true);
        // With two seconds left, the countdown ends within the loop's real-time sleeps.
        secondsLeft.setInt(host, 2);
        Intent intent = null;
        // Up to 60 rounds of 50 ms of wall time, running the looper each round so the timer's
        // posted work reaches the activity.
        for (int i = 0; i < 60 && intent == null; i++) {
            Thread.sleep(50);
            idle(0);
            intent = next(host);
        }
        screen.pause();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        // The game against the computer is flagged and uses the matchComp2 type.
        assertTrue(intent.getBooleanExtra("vsComp", false));
        assertEquals("matchComp2", intent.getStringExtra("matchType"));
        String[] boys = host.getResources().getStringArray(R.array.boys_name);
        String[] girls = host.getResources().getStringArray(R.array.girls_name);
        // The computer's seat 1 gets a name from the boy or girl names.
        String bot = intent.getStringExtra("p1name");
        assertTrue(Arrays.asList(boys).contains(bot) || Arrays.asList(girls).contains(bot));
        // The searching screen finishes once the game starts.
        assertTrue(host.isFinishing());
    }

    @Test
    public void aPublicGameLeftAndReopenedFromTheListHasItsPiecesBack() throws Exception {
        onDevice("host-device");
        GamePrefs.setPlayerName("Asha");
        // the extras PublicActivity sends the host of room 4321 when Ravi joins
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("matchType", "public_room").putExtra("game_id", "4321").putExtra("my_player", 1)
                .putExtra("numberOfPlayer", 2).putExtra("p3name", "Ravi").putExtra("p1name", "Asha")
                .putExtra("startOn", "6").putExtra("p1_android_id", "host-device")
                .putExtra("p3_android_id", "joiner-device");
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, intent).setup();
        idle(100);
        ImageView red1 = game.get().findViewById(R.id.fragment_red1);
        String base = margins(red1);
        // A 6 is rolled, then red 1 is tapped to bring it out.
        nextRolls(6, 1);
        game.get().findViewById(R.id.fragment_roll).performClick();
        red1.performClick();
        idle(1000);
        String moved = margins(red1);
        assertNotEquals(base, moved);
        // The game screen is destroyed, so the game can only come back through the saved list.
        game.pause().stop().destroy();

        PublicActivity rooms = Robolectric.buildActivity(PublicActivity.class).setup().get();
        ListView list = rooms.findViewById(R.id.lv_game);
        // One saved game is listed.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        // The item shows when it was last played.
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("Last Play : "));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent resume = next(rooms);
        assertEquals("4321", resume.getStringExtra("game_id"));
        assertEquals("Ravi", resume.getStringExtra("p3name"));
        GameActivity reopened = Robolectric.buildActivity(GameActivity.class, resume).setup().get();
        idle(100);
        // The reopened board places red 1 where it was left.
        assertEquals(moved, margins((ImageView) reopened.findViewById(R.id.fragment_red1)));
    }

    @Test
    public void aRollAndMovesMadeBeforeTheOtherBoardOpensAreAllReplayed() throws Exception {
        onDevice("host-device");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("matchType", "public_room").putExtra("game_id", "4321").putExtra("my_player", 1)
                .putExtra("numberOfPlayer", 2).putExtra("p3name", "Ravi").putExtra("p1name", "Asha")
                .putExtra("startOn", "6");
        GameActivity host = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle(100);
        ImageView red1 = host.findViewById(R.id.fragment_red1);
        String base = margins(red1);
        // red rolls a 6 and brings red 1 out, then rolls a 2, which moves red 1 on by itself
        nextRolls(6, 1);
        host.findViewById(R.id.fragment_roll).performClick();
        red1.performClick();
        idle(1000);
        // Only the dice is clicked for the 2; red 1 is the only red piece out.
        nextRolls(2, 1);
        host.findViewById(R.id.fragment_roll).performClick();
        idle(1000);

        // the other board opens on all three moves and ends with red 1 where red left it
        onDevice("joiner-device");
        // The same extras with seat 3, as the joiner.
        GameActivity joiner = Robolectric.buildActivity(GameActivity.class, new Intent(intent).putExtra("my_player", 3)).setup().get();
        // Time for the three stored steps to replay on the new board.
        idle(3000);
        assertNotEquals(base, margins(red1));
        // The joiner's red 1 matches the host's.
        assertEquals(margins(red1), margins((ImageView) joiner.findViewById(R.id.fragment_red1)));
    }

    @Test
    public void aCoinRoomIsPlayedOnlineForTheSmallerStakeAndLeavingPaysThePot() {
        GamePrefs.setCoinBalance(100);
        onDevice("host-device");
        GamePrefs.setPlayerName("Asha");
        CoinActivity host = Robolectric.buildActivity(CoinActivity.class).setup().get();
        Dialog bet = ShadowDialog.getLatestDialog();
        EditText stake = bet.findViewById(R.id.et_dialog_bit_coin);
        stake.setText("150");
        bet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        // A stake of 150 is over the 100 balance, so it is refused and the dialog stays open.
        assertEquals("You Can't bit more then 100", stake.getError().toString());
        assertTrue(bet.isShowing());
        // 12 is within the balance, so the dialog closes.
        stake.setText("12");
        bet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        assertFalse(bet.isShowing());
        idle(100);
        // Nothing is taken while the host waits.
        assertEquals(100, GamePrefs.getCoinBalance());

        onDevice("joiner-device");
        GamePrefs.setPlayerName("Ravi");
        CoinActivity joiner = Robolectric.buildActivity(CoinActivity.class).setup().get();
        Dialog joinerBet = ShadowDialog.getLatestDialog();
        ((EditText) joinerBet.findViewById(R.id.et_dialog_bit_coin)).setText("9");
        // The joiner stakes 9.
        joinerBet.findViewById(R.id.btn_dialog_bit_ok).performClick();
        idle(100);
        Intent hostIntent = next(host);
        Intent joinerIntent = next(joiner);
        // the smaller stake is played: each side pays 9 (one balance, as both run here)
        assertEquals(82, GamePrefs.getCoinBalance());
        for (Intent intent : new Intent[]{hostIntent, joinerIntent}) {
            // Both intents carry the stake of 9, the smaller one.
            assertEquals(9, intent.getIntExtra("coin", 0));
            assertEquals("public_room", intent.getStringExtra("matchType"));
        }
        // Both sides are in the same room.
        assertEquals(hostIntent.getStringExtra("game_id"), joinerIntent.getStringExtra("game_id"));

        // one board online with both names: the host's roll shows on the joiner's dice
        GameActivity hostGame = Robolectric.buildActivity(GameActivity.class, hostIntent).setup().get();
        GameActivity joinerGame = Robolectric.buildActivity(GameActivity.class, joinerIntent).setup().get();
        idle(100);
        for (Activity game : new Activity[]{hostGame, joinerGame}) {
            // Both boards show the seat 1 and seat 3 names.
            assertEquals("Asha", ((TextView) game.findViewById(R.id.fragment_player1)).getText().toString());
            assertEquals("Ravi", ((TextView) game.findViewById(R.id.fragment_player3)).getText().toString());
        }
        ImageView hostDice = hostGame.findViewById(R.id.fragment_roll);
        hostDice.performClick();
        idle(100);
        assertEquals(face(hostDice), face((ImageView) joinerGame.findViewById(R.id.fragment_roll)));

        // the joiner leaves: its screen closes, and the host is told and paid the pot
        joinerGame.onBackPressed();
        idle(100);
        assertTrue(joinerGame.isFinishing());
        Dialog left = ShadowDialog.getLatestDialog();
        assertEquals("Friend Left the Game", ((TextView) left.findViewById(R.id.tv_dialog_header)).getText().toString());
        // The pot of 18 is paid to the host: 82 + 18 = 100.
        assertEquals(100, GamePrefs.getCoinBalance());
        left.findViewById(R.id.btn_dialog).performClick();
        // The host's dialog button finishes its board.
        assertTrue(hostGame.isFinishing());
    }
}
