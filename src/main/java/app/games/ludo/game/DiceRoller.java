/*
 * Holds static helpers that the game screens share: dice rolls, number parsing, bitmap encoding,
 * plain avatars, date formatting and the share message for a game code. The device id serves as
 * both the avatar name and the referral name. Dice rolls come from one shared Random, while game
 * codes use a fresh Random each time.
 */
package app.games.ludo.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;

import app.games.ludo.LudoApplication;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class DiceRoller {
    /**
     * This is one static field, so TestHost.nextRolls can reseed it and fix the next faces.
     */
    private static final Random random = new Random();

    public static int roll() {
        // nextInt(6) gives 0 to 5, so the faces are 1 to 6.
        return random.nextInt(6) + 1;
    }

    // null or text that is not a number gives 0.
    public static int parseId(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) return true;
        }
        return false;
    }

    public static byte[] encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    // A piece at rest: out on the board it sits above the pieces still in a base (0).
    public static float elevationFor(int position) {
        return position == 0 ? 0f : 1f;
    }

    // Sends the same link that StartOnlineFriendActivity builds, as plain text through a chooser.
    public static void shareGameCode(Activity activity, int gameCode, String campaign, int coin) {
        // The referral field carries this device's id from getReferralId. The package name is used
        // twice: once for the store page and once as the referral source.
        String link = "https://play.google.com/store/apps/details?id=" + activity.getPackageName() + "&game_number=" + gameCode + "&utm_campaign=" + campaign + "&utm_coin=" + coin + "&utm_referral=" + getReferralId() + "&utm_referral_from=" + activity.getPackageName();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
        share.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " + link + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");
        activity.startActivity(Intent.createChooser(share, "Select"));
    }

    // nextInt(9000) gives 0–8999, so codes span 1000–9999.
    public static int generateGameCode() {
        // This code has its own Random, so picking a game code leaves the shared dice sequence
        // untouched.
        return new Random().nextInt(9000) + 1000;
    }

    public static String getAndroidId() {
        // Reads the id through the application's content resolver, which is where
        // TestHost.onDevice writes it.
        return Settings.Secure.getString(LudoApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // One's own photo is stored under the device's id.
    public static String getAvatarName() {
        return getAndroidId();
    }

    public static String getReferralId() {
        return getAndroidId();
    }

    // A plain square whose colour comes from the id, so each device gets its own.
    public static Bitmap createAvatarBitmap(String id) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The low 24 bits of the id's hash become red, green and blue, and the top byte makes the
        // colour fully opaque. A hash of 0x12345678 gives 0xFF345678. A null id hashes to 0, which
        // gives opaque black.
        bitmap.eraseColor(0xFF000000 | (Objects.hashCode(id) & 0xFFFFFF));
        return bitmap;
    }

    public static String formatGameTime(long time) {
        // A new formatter is made on each call, so no formatter is shared between threads. hh is
        // the 12-hour clock and a is the AM/PM marker, so 13:05 reads 01:05 PM in an English
        // locale.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    public static String formatChatTime(long time) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }
}
