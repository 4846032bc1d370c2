/*
 * Follows LoginActivity's home screen through its first run, invite links and a profile picture
 * upload, each on a fresh Robolectric activity. GamePrefs holds the coins, name, avatar and
 * first-run flag between steps. The first run shows its dialogs one after another (profile,
 * joining bonus, then reward), and each step reads the newest dialog, so the order of clicks and
 * idle calls matters. A view intent's query parameters choose which screen the activity starts
 * next. The upload test provides content streams for the picked and stored images, then runs
 * MyUploadService by hand and listens for its local broadcast.
 */
package app.games.ludo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static app.games.ludo.TestHost.idle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.games.ludo.R;
import app.games.ludo.activity.oactivity.JoinOnlineFriendActivity;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.service.MyUploadService;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void firstRunGoesFromProfileThroughJoiningBonusToReward() {
        // Installed from an invite link: its screen opens once the joining bonus is taken.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.games.ludo"
                + "&game_number=0&utm_campaign=PublicActivity&utm_coin=0&utm_referral=x&utm_referral_from=app.games.ludo"));
        // The link's query parameters carry the game number, the campaign naming the screen to
        // open, and coin and referral values.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        idle(100);
        // Nothing starts before the first-run dialogs are answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog profile = ShadowDialog.getLatestDialog();
        RecyclerView avatars = profile.findViewById(R.id.rv_avtar);
        // The profile dialog lists 17 avatars; the third, at position 2, is face_02 and is saved
        // in GamePrefs as soon as it is clicked.
        assertEquals(17, avatars.getAdapter().getItemCount());
        avatars.getChildAt(2).findViewById(R.id.civ_avater).performClick();
        assertEquals(R.drawable.face_02, GamePrefs.getAvatar());
        ((EditText) profile.findViewById(R.id.et_dialog_name)).setText("Asha");
        // OK with a name closes the profile and brings up the joining bonus.
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        idle(400);

        Dialog bonus = ShadowDialog.getLatestDialog();
        assertEquals("5", ((TextView) bonus.findViewById(R.id.tv_dialog_joining_coin)).getText().toString());
        bonus.findViewById(R.id.btn_dialog_splash_ok).performClick();
        idle(100);
        // The screen named by utm_campaign, PublicActivity, starts only after the bonus is taken.
        assertEquals(PublicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Dialog reward = ShadowDialog.getLatestDialog();
        // Taking the bonus also shows a reward dialog, for 10 coins.
        assertEquals("10 Coins\nRewarded", ((TextView) reward.findViewById(R.id.tv_reward_detail)).getText().toString());
        reward.findViewById(R.id.btn_reward_dialog_ok).performClick();
        idle(100);
        // no rating is asked for before five rewards
        assertEquals(reward, ShadowDialog.getLatestDialog());

        // The balance is the bonus plus the reward: 5 + 10 = 15.
        assertEquals("15", ((TextView) activity.findViewById(R.id.tv_splash_coin_balance)).getText().toString());
        assertEquals("Welcome Asha", ((TextView) activity.findViewById(R.id.tv_login_name)).getText().toString());
        assertFalse(GamePrefs.isFirstRun());

        // the profile opened again from the avatar closes on OK without a second joining bonus
        activity.findViewById(R.id.iv_profile).performClick();
        profile = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.btn_dialog_splash_ok).performClick();
        idle(400);
        // The profile is still the newest dialog after OK, so no bonus dialog followed it.
        assertEquals(profile, ShadowDialog.getLatestDialog());
    }

    @Test
    public void friendInviteLinkOpensTheJoinScreenWithItsCode() {
        // With the first-run state cleared, the link is acted on as soon as the activity starts,
        // with no profile dialog in between.
        GamePrefs.clearFirstRun();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=app.games.ludo"
                + "&game_number=4821&utm_campaign=FriendActivity&utm_coin=0&utm_referral=x&utm_referral_from=app.games.ludo"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        idle(100);

        // The campaign FriendActivity starts JoinOnlineFriendActivity; its intent is then used to
        // build the join screen.
        Intent join = shadowOf(activity).getNextStartedActivity();
        assertEquals(JoinOnlineFriendActivity.class.getName(), join.getComponent().getClassName());
        JoinOnlineFriendActivity joinScreen = Robolectric.buildActivity(JoinOnlineFriendActivity.class, join).setup().get();
        // The join screen's code field shows the link's game_number.
        assertEquals("4821", ((TextView) joinScreen.findViewById(R.id.code_edittext)).getText().toString());
    }

    @Test
    public void pickedPictureIsUploaded() {
        // The permission is granted on the host application so the picture path can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A device always has an ANDROID_ID, the player's object name in storage; the host has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle(100);
        final List<String> received = new ArrayList<>();
        // Collects, in order, every action LocalBroadcastManager delivers through
        // MyUploadService's filter.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, MyUploadService.getIntentFilter());

        // An 8 by 8 picture encoded as PNG, served as the picked image's content.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery/photo/7");
        // The content resolver returns those bytes when the picked Uri is opened.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The host has no MediaStore: the first image inserted gets this row, kept in memory here.
        Uri stored = Uri.parse("content://media/external/images/media/1");
        final ByteArrayOutputStream storedBytes = new ByteArrayOutputStream();
        // Whatever the app writes to the stored row collects in storedBytes.
        shadowOf(activity.getContentResolver()).registerOutputStream(stored, storedBytes);
        // Each open of the stored row reads the bytes written so far, so a read after the write
        // sees the saved image.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStreamSupplier(stored, () -> new ByteArrayInputStream(storedBytes.toByteArray()));

        // The first run's profile dialog is the newest one; its picture link opens a progress
        // dialog and the image chooser.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_load_profile_pic).performClick();
        assertEquals("Finding Images...", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        // The chooser was started for a result; answering it with the picked Uri hands the image
        // to the activity.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));

        // The activity passes the upload to MyUploadService with action_upload.
        Intent upload = shadowOf(activity).getNextStartedService();
        assertEquals("action_upload", upload.getAction());
        // Robolectric does not run started services by itself, so the service is built from that
        // intent and given one start command.
        MyUploadService service = Robolectric.buildService(MyUploadService.class, upload).create().startCommand(0, 1).get();
        idle(100);
        // Exactly one broadcast arrives, upload_completed.
        assertEquals(List.of("upload_completed"), received);
        assertEquals("Upload Successfully", ShadowToast.getTextOfLatestToast());
        // The service stops itself after the upload.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The stored row's Uri is saved as the profile image.
        assertEquals(stored.toString(), GamePrefs.getProfileImage());
    }
}
