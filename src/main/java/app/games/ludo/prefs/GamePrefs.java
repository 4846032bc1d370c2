/*
 * Reads and writes the game's saved settings and progress through Android SharedPreferences:
 * names, the dice values that open a piece, scores, coins, profile, sound, screen size and
 * one-time flags. Every getter returns a fixed default when its key was never written, so a fresh
 * install still gets usable values. Most setters use apply, which updates the in-memory copy at
 * once and writes to disk later. setDailyReward, setTimestamp and setRewardCount use commit
 * instead, which writes on the calling thread before returning. Mode 0 is Context.MODE_PRIVATE.
 */
package app.games.ludo.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.games.ludo.LudoApplication;

/**
 * Static accessors that fetch the preferences again on every call, so the static fields hold only
 * the last one used. Daily reward and reward count live in the default preferences, everything else
 * in the named file. Keys must stay unchanged, or saved values read back as defaults.
 */
public class GamePrefs {
    /**
     * Each method assigns this before using it, so no method depends on what an earlier call left
     * here.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    /**
     * Combines the two opening flags into one code, using the same keys and defaults as isOpenOn1
     * and isOpenOn6. Both true gives 16, only the 1 flag gives 1, and anything else, including
     * both false, gives 6. A fresh install has open6 true and open1 false, so it returns 6.
     */
    public static int getGameMode() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        boolean open6 = prefs.getBoolean("canPlayerOpenOn6", true);
        boolean open1 = prefs.getBoolean("canPlayerOpenOn1", false);
        if (open6 && open1) {
            return 16;
        } else if (open1) {
            return 1;
        } else {
            return 6;
        }
    }

    /**
     * commit writes to disk before returning, and its boolean result is ignored. getDailyReward
     * reads this key from the same default preferences.
     */
    public static void setDailyReward(int count) {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        editor = prefs.edit();
        editor.putInt("cveg53h", count);
        editor.commit();
    }

    public static void setComputerName(String name) {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putString("getPlayerCName", name);
        editor.apply();
    }

    public static String getComputerName() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Falls back to "Computer" when no name was saved.
        return prefs.getString("getPlayerCName", "Computer");
    }

    public static void setPlayerName(String name) {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putString("gyoliu", name);
        editor.apply();
    }

    public static String getPlayerName() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // An empty string when unset. OnlineFragment puts this value into this device's slot of
        // the board labels.
        return prefs.getString("gyoliu", "");
    }

    /**
     * Returns 10 when no reward has been saved.
     */
    public static int getDailyReward() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        return prefs.getInt("cveg53h", 10);
    }

    public static void setOpenOn1(boolean open) {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putBoolean("canPlayerOpenOn1", open);
        editor.apply();
    }

    public static boolean isOpenOn1() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Default false, matching getGameMode.
        return prefs.getBoolean("canPlayerOpenOn1", false);
    }


    public static void setOpenOn6(boolean open) {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putBoolean("canPlayerOpenOn6", open);
        editor.apply();
    }

    public static boolean isOpenOn6() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Default true, matching getGameMode, so opening on 6 stays on until it is turned off.
        return prefs.getBoolean("canPlayerOpenOn6", true);
    }

    public static void setRank(int rank) {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putInt("ojcvfoap", rank);
        editor.apply();
    }

    public static int getRank() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Returns 1000 when no rank has been saved.
        return prefs.getInt("ojcvfoap", 1000);
    }

    public static int getAvatar() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Holds a resource id. The default 0 is never a valid Android resource id, so a caller can
        // tell that none was saved.
        return prefs.getInt("casvvsfvadsa", 0);
    }

    public static void setAvatar(int avatarResId) {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putInt("casvvsfvadsa", avatarResId);
        editor.apply();
    }

    public static String getProfileImage() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Empty when unset. OnlineFragment then loads the picture from storage by the device's
        // Android id instead of using this URI.
        String imagePrev = prefs.getString("dfvsdafjcoaspfj", "");
        return imagePrev;
    }

    public static void setProfileImage(String imageNew) {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putString("dfvsdafjcoaspfj", imageNew);
        editor.apply();
    }

    public static boolean isLoggedIn() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // False until the key has been written.
        boolean login = prefs.getBoolean("56dqew7ua", false);
        return login;
    }

    public static boolean isRatingShown() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        return prefs.getBoolean("rating_status", false);
    }

    /**
     * Only ever writes true, so once this is called isRatingShown returns true for as long as the
     * stored data lasts.
     */
    public static void setRatingShown() {
        prefs = LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putBoolean("rating_status", true);
        editor.apply();
    }

    public static long getTimestamp() {
        // Uses the same named file as the other accessors, reached through the application
        // context. Returns 0 when nothing was saved.
        prefs = app.games.ludo.LudoApplication.getInstance().getApplicationContext()
                .getSharedPreferences("5de6888fd433", 0);
        return prefs.getLong("taiacnaicna", 0);
    }

    public static void setTimestamp(final long timestamp) {
        prefs = app.games.ludo.LudoApplication.getInstance().getApplicationContext()
                .getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putLong("taiacnaicna", timestamp);
        // commit, so the value is on disk when this returns.
        editor.commit();
    }

    public static void setHighScore(int score) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putInt("csa897cas98", score);
        editor.apply();
    }

    public static int getHighScore() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // 0 when no score was saved.
        return prefs.getInt("csa897cas98", 0);
    }

    public static void setRewardCount(int count) {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        editor = prefs.edit();
        editor.putInt("h80v8as", count);
        // commit, like setDailyReward, and also written to the default preferences rather than the
        // named file.
        editor.commit();
    }

    public static int getRewardCount() {
        prefs = PreferenceManager.getDefaultSharedPreferences(LudoApplication.getInstance());
        // Returns 1 when no count was saved.
        return prefs.getInt("h80v8as", 1);
    }

    public static boolean isSoundEnabled() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Sound is on by default.
        return prefs.getBoolean("sound", true);
    }

    public static void setSoundEnabled(boolean isSoundEnabled) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putBoolean("sound", isSoundEnabled);
        editor.apply();
    }

    public static void setScreenHeight(int height) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putInt("f9571a983be9ddfb2b73543ed", height);
        editor.apply();
    }

    public static int getScreenHeight() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // Width and height use separate keys and both read 0 until they are stored.
        return prefs.getInt("f9571a983be9ddfb2b73543ed", 0);
    }

    public static void setCoinBalance(int coins) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putInt("yvuasuocf", coins);
        editor.apply();
    }

    public static void setScreenWidth(int width) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putInt("f957e9ddfb2b73543ed", width);
        editor.apply();
    }

    public static int getCoinBalance() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // 0 coins when no balance was saved.
        return prefs.getInt("yvuasuocf", 0);
    }

    public static int getScreenWidth() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        return prefs.getInt("f957e9ddfb2b73543ed", 0);
    }

    public static boolean isFirstRun() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        // True until clearFirstRun runs; no other method here writes this key.
        return prefs.getBoolean("facvasfcvascvvfadsfcva", true);
    }

    public static void clearFirstRun() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putBoolean("facvasfcvascvvfadsfcva", false);
        editor.apply();
    }

    /**
     * The four player-name setters each write their own key, and the matching getters return an
     * empty string when that key is unset.
     */
    public static void setPlayer1Name(String player1Name) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putString("setPlayer1Name", player1Name);
        editor.apply();
    }

    public static void setPlayer2Name(String player2Name) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putString("setPlayer2Name", player2Name);
        editor.apply();
    }

    public static void setPlayer3Name(String player3Name) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putString("setPlayer3Name", player3Name);
        editor.apply();
    }

    public static void setPlayer4Name(String player4Name) {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        editor = prefs.edit();
        editor.putString("setPlayer4Name", player4Name);
        editor.apply();
    }

    public static String getPlayer1Name() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        return prefs.getString("setPlayer1Name", "");
    }

    public static String getPlayer2Name() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        return prefs.getString("setPlayer2Name", "");
    }

    public static String getPlayer3Name() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        return prefs.getString("setPlayer3Name", "");
    }

    public static String getPlayer4Name() {
        prefs = app.games.ludo.LudoApplication.getInstance().getSharedPreferences("5de6888fd433", 0);
        return prefs.getString("setPlayer4Name", "");
    }
}
