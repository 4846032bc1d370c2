/*
 * Runs the game's home screen. It sends each menu button to a game screen and shows the profile,
 * daily reward, joining bonus and online seat and stake dialogs. It also routes an incoming
 * dynamic link by its utm_campaign parameter, and turns a picked profile picture into a stored
 * image that is handed to an upload service. Most state lives in GamePrefs: coin balance,
 * first-run flag, next-reward timestamp, daily reward size, reward count, player name, profile
 * image and avatar. On first run, onCreate sets the balance to 5 and opens the profile dialog. Its
 * OK button leads to the joining bonus, and closing that routes any saved link, clears first run
 * and grants the first daily reward. The upload receiver listens only between onStart and onStop,
 * and the service's broadcasts close the upload spinner.
 */
package app.games.ludo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.games.ludo.R;
import app.games.ludo.activity.oactivity.FriendActivity;
import app.games.ludo.activity.oactivity.JoinOnlineFriendActivity;
import app.games.ludo.diceroll.DiceJumpActivity;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.RateDialog;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.service.ImagePickerUtils;
import app.games.ludo.service.MyUploadService;
import app.games.ludo.snl.SnakeActivity;
import app.games.ludo.ui.AvatarAdapter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

public class LoginActivity extends AppCompatActivity {
    /**
     * Read from the link's utm_referral query parameter on every received link, first run or not.
     */
    private String referralCode;
    /**
     * Holds the received link so first-run routing can wait until the joining bonus dialog is
     * closed; stays null when the launch intent had no link.
     */
    private Uri pendingDynamicLinkUri = null;
    private ImageButton shareButton;
    private TextView loginNameText;
    private TextView coinBalanceText;
    private Button vsComputerButton, multiplayerButton, snakeLadderButton, ratingButton;
    /**
     * Both are rebuilt on each show call. openImagePicker and the upload receiver act on the
     * latest profileDialog.
     */
    private Dialog profileDialog, rewardDialog;
    /**
     * profileImage sits on the main screen. dialogProfileImage sits inside the latest profile
     * dialog and is null until that dialog has been built once.
     */
    private ImageView profileImage, dialogProfileImage;

    /**
     * Point into the most recently built online selection dialog; the checkbox and +/- listeners
     * write through them.
     */
    private TextView entryCoinsText, winCoinsText;
    /**
     * playerMultiplier is the seat count (2 or 4) used for the win figure, entry × multiplier. It
     * is not reset when a new selection dialog opens, so the first win figure shown uses the value
     * left from the last dialog. entryCoins is reset to 5 only for coin matches.
     */
    private int playerMultiplier = 2, entryCoins;
    /**
     * True for 5 seconds after the first back press, during which a second press closes the
     * screen.
     */
    private boolean backPressedOnce = false;

    /**
     * Single spinner, created lazily by showProgress, used for uploads and closed by the upload
     * receiver.
     */
    private ProgressDialog progressDialog;
    private Uri pendingUploadUri = null;
    private BroadcastReceiver uploadReceiver;
    /**
     * Shown while the picker chooser is starting and closed in onPause, which runs once the
     * chooser covers this screen.
     */
    private ProgressDialog pickerProgressDialog;

    /**
     * Asks the dynamic links library for a link carried by the launch intent. The listener is
     * bound to this activity, so it is dropped if the activity stops first. A link is routed at
     * once only when this is not the first run; on first run it is only stored.
     */
    private void handleDynamicLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(LoginActivity.this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // The callback still runs with null when the intent carries no link.
                        if (pendingDynamicLinkData != null) {
                            pendingDynamicLinkUri = pendingDynamicLinkData.getLink();

                            Log.d("MainActivity.this", "pendingDynamicLinkData : " + pendingDynamicLinkData.getLink());
                            try {
                                referralCode = pendingDynamicLinkUri.getQueryParameter("utm_referral");
                                if (!GamePrefs.isFirstRun()) {
                                    // Campaigns are matched by substring in this order:
                                    // PublicActivity, FriendActivity, LoginActivity (which stays
                                    // on this screen), CoinActivity. A campaign containing none of
                                    // these opens nothing.
                                    if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("PublicActivity")) {
                                        startActivity(new Intent(LoginActivity.this,PublicActivity.class));
                                    } else if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("FriendActivity")) {
                                        // The friend screen gets game_number as a string, or null
                                        // if the link has no such parameter.
                                        startActivity(new Intent(LoginActivity.this,JoinOnlineFriendActivity.class).putExtra("game_number",pendingDynamicLinkUri.getQueryParameter("game_number")));
                                    } else if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("LoginActivity")) {
                                    } else if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("CoinActivity")) {
                                        startActivity(new Intent(LoginActivity.this,CoinActivity.class));
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while reading or routing the link, for example an
                                // absent utm_campaign, is only logged and the screen stays as it
                                // is.
                                Log.e("FAIL", "getDynamicLink:Not Received", e);
                            }
                        } else {
                            Log.d("MainActivity.this", "pendingDynamicLinkData : " + "null");
                        }
                    }
                });
    }

    /**
     * Can be called whether or not the spinner was ever created or shown.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Tag for the picker, upload and permission log lines.
     */
    private String logTag = "Splash";

    /**
     * Open image picker, to pick profile image
     */
    private void openImagePicker() {
        // From API 23 the storage write permission must be granted at runtime; older systems grant
        // it at install. The request uses code 1, and onRequestPermissionsResult reopens the
        // profile dialog and the picker once it is granted.
        if ((Build.VERSION.SDK_INT > 22) && (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            Log.v(logTag, "Permission is not granted");
            // The profile dialog is closed while the permission prompt is up. This relies on
            // profileDialog already being built, since the picker is reached from that dialog.
            if (profileDialog.isShowing()) {
                profileDialog.dismiss();
            }
        } else {
            try {
                // Built inside try so that a failure to show the spinner does not stop the picker
                // from opening.
                pickerProgressDialog = new ProgressDialog(this);
                pickerProgressDialog.setMessage("Please Wait...");
                pickerProgressDialog.setTitle("Finding Images...");
                pickerProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(logTag, "launchCamera");
            // A GET_CONTENT chooser limited to images. The pick comes back to onActivityResult
            // under request code 1981.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);

            // Start the Intent
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1981);

        }

    }


    /**
     * Rereads the balance from GamePrefs into the main screen label. The rating prompt keeps
     * appearing on later calls until GamePrefs reports the rating as shown; for example, a reward
     * count of 6 prompts and 5 does not.
     */
    private void refreshCoinBalance() {
        coinBalanceText.setText(GamePrefs.getCoinBalance() + "");
        if (GamePrefs.getRewardCount() > 5 && !GamePrefs.isRatingShown()) {
            new RateDialog(this).showRateDialog();
        }
    }

    /**
     * Builds and shows the daily reward dialog, then grants the reward right after show rather
     * than on OK. The coins and counters are therefore stored even if the dialog is closed another
     * way. Nothing is shown or granted if the activity is already finishing.
     */
    private void showRewardDialog() {
        if (isFinishing()) {
            return;
        }
        int dialogWidth;

        rewardDialog = new Dialog(this);
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dialog width is 90% of screen width, for example 1080 px gives 972 px.
        dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        rewardDialog.setContentView(R.layout.dialog_reward);

        Button OKButton = (Button) rewardDialog.findViewById(R.id.btn_reward_dialog_ok);
        TextView loginNext = (TextView) rewardDialog.findViewById(R.id.tv_reward_next_day);
        TextView loginReward = (TextView) rewardDialog.findViewById(R.id.tv_reward_detail);

        // Both texts are set before the reward is added and the daily amount raised below, so they
        // describe the reward now being granted.
        loginReward.setText(GamePrefs.getDailyReward() + " Coins\nRewarded");
        loginNext.setText("Next Day Bonus : " + (GamePrefs.getDailyReward() + 2) + " Coins");


        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardDialog.dismiss();
            }
        });


        // Window size and look can only be set after setContentView has attached the layout.
        rewardDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        rewardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        rewardDialog.getWindow().setDimAmount(0.75f);
        rewardDialog.show();
        // Registered after show, but it still fires when the dialog is later closed. The main
        // screen balance label is refreshed only then.
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // refreshCoinBalance alone asks for a rating, once more than five rewards were
                // counted.
                refreshCoinBalance();
            }
        });
        // The next reward is due 86,400,000 ms (24 hours) from now. onCreate shows the reward only
        // once the clock passes this stored time.
        GamePrefs.setTimestamp(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        // The reward is getDailyReward(), read before the increase below. With a count of 10, the
        // balance grows by 10, the dialog text reads "10 Coins Rewarded" and "Next Day Bonus : 12
        // Coins", and the count becomes 12.
        GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() + GamePrefs.getDailyReward());

        GamePrefs.setDailyReward(GamePrefs.getDailyReward() + 2);

        // getRewardCount() goes up by one for each reward shown. refreshCoinBalance compares it
        // against 5 to decide whether to prompt for a rating.
        GamePrefs.setRewardCount(GamePrefs.getRewardCount() + 1);
    }

    /**
     * show the joining bonus dialog
     */

    private void showJoiningBonus(int coin) {
        // Shows the coin amount passed in, normally the starting balance. The dialog cannot be
        // cancelled, so only OK closes it, and its dismiss listener carries out the rest of the
        // first-run steps.
        int dialogWidth;
        final Dialog dialog;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        dialog.setContentView(R.layout.dialog_joining_bonus);

        Button OKButton = (Button) dialog.findViewById(R.id.btn_dialog_splash_ok);
        TextView coinBalanceText = (TextView) dialog.findViewById(R.id.tv_dialog_joining_coin);
        TextView loginNameText = (TextView) dialog.findViewById(R.id.tv_dialog_welcome);

        coinBalanceText.setText("" + coin);
        loginNameText.setText("Welcome");
        this.coinBalanceText.setText(GamePrefs.getCoinBalance() + "");

        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.setCancelable(false);
        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The greeting is refreshed from the saved name set by the profile dialog's OK
                // button.
                LoginActivity.this.loginNameText.setText("Welcome " + GamePrefs.getPlayerName());
                // Routes a link saved during first run, with the same campaign matching as
                // handleDynamicLink.
                if (pendingDynamicLinkUri != null) {
                    if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("PublicActivity")) {
                        startActivity(new Intent(LoginActivity.this,PublicActivity.class));
                    } else if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("FriendActivity")) {
                        startActivity(new Intent(LoginActivity.this,JoinOnlineFriendActivity.class).putExtra("game_number",pendingDynamicLinkUri.getQueryParameter("game_number")));
                    } else if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("LoginActivity")) {
                    } else if (pendingDynamicLinkUri.getQueryParameter("utm_campaign").contains("CoinActivity")) {
                        startActivity(new Intent(LoginActivity.this,CoinActivity.class));
                    }
                }
                // Clearing the flag here ends first run, so onCreate's timestamp check governs
                // later rewards. The profile dialog's OK also stops offering the joining bonus.
                if (GamePrefs.isFirstRun()) {
                    GamePrefs.clearFirstRun();
                    // On first run the first daily reward follows the bonus right away and sets
                    // the next one 24 hours ahead.
                    showRewardDialog();
                }
            }
        });
        // The dialog appears 300 ms later, and not at all if the activity is finishing by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        }, 300);
    }


    /**
     * Builds a new profile dialog on each call and replaces profileDialog and dialogProfileImage.
     * Any exception while building it is printed and no dialog is shown.
     */
    private void showProfileDialog() {
        try {
            if (isFinishing()) {
                return;
            }
            int dialogWidth;
            profileDialog = new Dialog(this);
            profileDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
            try {
                profileDialog.setContentView(R.layout.dialog_profile);

                Button OKButton = (Button) profileDialog.findViewById(R.id.btn_dialog_splash_ok);
                TextView coinBalanceText = (TextView) profileDialog.findViewById(R.id.tv_dialog_coin);
                TextView rankText = (TextView) profileDialog.findViewById(R.id.tv_dialog_rank);
                TextView loadpic = (TextView) profileDialog.findViewById(R.id.tv_load_profile_pic);
                final EditText nameText = (EditText) profileDialog.findViewById(R.id.et_dialog_name);
                dialogProfileImage = (ImageView) profileDialog.findViewById(R.id.iv_dialog_profile);

                // Picture choice: a picked image URI first; otherwise a saved avatar resource id,
                // where 0 means none.
                if (!TextUtils.isEmpty(GamePrefs.getProfileImage())) {
                    // Clearing first makes ImageView load the URI again even when it equals the
                    // one it already holds.
                    dialogProfileImage.setImageURI(null);
                    dialogProfileImage.setImageURI(Uri.parse(GamePrefs.getProfileImage()));
                } else if (GamePrefs.getAvatar() != 0) {
                    dialogProfileImage.setImageResource(GamePrefs.getAvatar());
                }

                RecyclerView rvAvtar = (RecyclerView) profileDialog.findViewById(R.id.rv_avtar);
                AvatarAdapter adapter = new AvatarAdapter(new AvatarAdapter.OnAvatarSelectedListener() {
                    @Override
                    public void onAvatarSelected(int mipmap) {
                        // Selecting an avatar also updates the main screen picture.
                        if (dialogProfileImage != null) {
                            dialogProfileImage.setImageResource(mipmap);
                            profileImage.setImageResource(mipmap);
                            // The avatar resource id is kept in the avatar preference. Emptying the
                            // profile image lets that avatar win over a previously picked picture
                            // on the next load.
                            GamePrefs.setAvatar(mipmap);
                            GamePrefs.setProfileImage("");
                        }
                    }
                });
                rvAvtar.setAdapter(adapter);
                rvAvtar.setLayoutManager(new LinearLayoutManager(LoginActivity.this, LinearLayoutManager.HORIZONTAL, false));

                // Pre-fills the saved name; an empty saved name leaves the field blank.
                if (!TextUtils.isEmpty(GamePrefs.getPlayerName())) {
                    nameText.setText(GamePrefs.getPlayerName());
                }

                if (!TextUtils.isEmpty(GamePrefs.getProfileImage())) {
                    dialogProfileImage.setImageURI(null);
                    dialogProfileImage.setImageURI(Uri.parse(GamePrefs.getProfileImage()));

                } else if (GamePrefs.isLoggedIn()) {
                    // Uses the device's ANDROID_ID string as the input to
                    // DiceRoller.createAvatarBitmap.
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    Bitmap bitmap = DiceRoller.createAvatarBitmap(deviceId);
                    dialogProfileImage.setImageBitmap(bitmap);
                }

                rankText.setText("#Rank " + GamePrefs.getRank());
                coinBalanceText.setText(GamePrefs.getCoinBalance() + "");
                // Tapping the picture or the load text both lead to openImagePicker, which may ask
                // for storage permission first.
                dialogProfileImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePicker();
                    }
                });

                loadpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImagePicker();
                    }
                });
                OKButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name sets an error on the field and keeps the dialog open.
                        if (TextUtils.isEmpty(nameText.getText().toString())) {
                            nameText.setError(Html.fromHtml("<font color='black'>Please Enter</font>"));
                        } else {
                            // The name is saved and the main greeting updated before the dialog
                            // closes.
                            GamePrefs.setPlayerName(nameText.getText().toString());
                            loginNameText.setText("Welcome " + GamePrefs.getPlayerName());
                            profileDialog.dismiss();
                            // The joining bonus is welcomed once, on the first run only.
                            if (GamePrefs.isFirstRun()) showJoiningBonus(GamePrefs.getCoinBalance());
                        }
                    }
                });
                profileDialog.show();
                // Here the window size is set after show.
                profileDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the seat and stake dialog. The coin box is visible only for coin matches, and Play
     * starts LudoOnlineActivity with the chosen seats and stake.
     */
    private void showOnlineSelectionDialog(final boolean isCoinMatch) {
        final Dialog onlineSelectionDialog;
        onlineSelectionDialog = new Dialog(this);
        onlineSelectionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);

        onlineSelectionDialog.setContentView(R.layout.dialog_online_selection_player);

        final CheckBox twoPlayerBox = (CheckBox) onlineSelectionDialog.findViewById(R.id.cb_dialog_two_player);
        final CheckBox fourPlayerBox = (CheckBox) onlineSelectionDialog.findViewById(R.id.cb_dialog_four_player);

        LinearLayout coinEntryLayout = (LinearLayout) onlineSelectionDialog.findViewById(R.id.ll_coin_box);
        coinEntryLayout.setVisibility(isCoinMatch ? View.VISIBLE : View.GONE);
        final ImageButton subButton = (ImageButton) onlineSelectionDialog.findViewById(R.id.ib_dialog_sub_coin);
        ImageButton addButton = (ImageButton) onlineSelectionDialog.findViewById(R.id.ib_dialog_add_coin);

        entryCoinsText = (TextView) onlineSelectionDialog.findViewById(R.id.ib_dialog_coin);
        winCoinsText = (TextView) onlineSelectionDialog.findViewById(R.id.ib_dialog_win_coin);
        TextView coinBalanceText = (TextView) onlineSelectionDialog.findViewById(R.id.tv_online_coin_balance);

        coinBalanceText.setText(GamePrefs.getCoinBalance() + "");

        Button playButton = (Button) onlineSelectionDialog.findViewById(R.id.btn_dialog_play);

        if (isCoinMatch) {
            // Each coin match dialog starts at a 5 coin entry; with 2 seats the win shows 10.
            entryCoins = 5;
            entryCoinsText.setText("Entry:  " + entryCoins);
            winCoinsText.setText("" + entryCoins * playerMultiplier);
        }

        // Checking one seat box unchecks the other. Unchecking does nothing, so both can end up
        // unchecked.
        twoPlayerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fourPlayerBox.setChecked(false);
                    playerMultiplier = 2;
                    entryCoinsText.setText("Entry:  " + entryCoins);
                    winCoinsText.setText("" + (entryCoins * playerMultiplier));
                }
            }
        });
        fourPlayerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    twoPlayerBox.setChecked(false);
                    playerMultiplier = 4;
                    entryCoinsText.setText("Entry:  " + entryCoins);
                    winCoinsText.setText("" + (entryCoins * playerMultiplier));
                }
            }
        });
        // The entry can go down to 1 but not below; from 2 it goes to 1, and from 1 it stays at 1.
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels are rewritten even when the value did not change.
                if (entryCoins > 1) {
                    entryCoins -= 1;
                }
                entryCoinsText.setText("Entry:  " + entryCoins);
                winCoinsText.setText("" + (entryCoins * playerMultiplier));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stake rises in steps of 3 only while the new stake stays strictly below the
                // balance from GamePrefs.getCoinBalance(). For example, with a balance of 20 and a start
                // of 5, it goes 8, 11, 14, 17 and then stops, because 17 + 3 = 20 is not below 20.
                if (entryCoins + 3 < GamePrefs.getCoinBalance()) {
                    entryCoins += 3;
                }
                entryCoinsText.setText("Entry:  " + entryCoins);
                winCoinsText.setText("" + (entryCoins * playerMultiplier));
            }
        });
        // Closes the dialog first, then opens the game screen.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineSelectionDialog.dismiss();
                Intent intent = new Intent(LoginActivity.this, LudoOnlineActivity.class);
                // Game id "0" is LudoOnlineActivity's game against the device, from seat 1.
                intent.putExtra("game_id", "0");
                intent.putExtra("my_player", 1);
                // Two seats only when the two-player box is checked; in any other state, including
                // both unchecked, four are sent.
                intent.putExtra("total_player", twoPlayerBox.isChecked() ? 2 : 4);
                // A match opened from the public button always sends a stake of 0, whatever
                // entryCoins holds.
                intent.putExtra("coin_bit", isCoinMatch ? entryCoins : 0);
                startActivity(intent);
            }
        });

        onlineSelectionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        onlineSelectionDialog.getWindow().setDimAmount(0.75f);
        onlineSelectionDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        onlineSelectionDialog.show();
    }

    /**
     * Reuses one indeterminate spinner and only swaps its message.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();

    }

    /**
     * Saves the URI and starts the upload service with action_upload. The spinner stays up until
     * the receiver gets upload_completed or upload_error.
     */
    private void uploadFromUri(Uri fileUri) {
        Log.d(logTag, "uploadFromUri:src:" + fileUri.toString());
        // Save the File URI
        pendingUploadUri = fileUri;
        startService(new Intent(LoginActivity.this, MyUploadService.class)
                        .putExtra("extra_file_uri", fileUri)
                        .setAction("action_upload"));
        // Show loading spinner
        showProgress(getString(R.string.progress_uploading));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Log.d(logTag, "onActivityResult:" + requestCode + ":" + resultCode + ":" + data);

            if (requestCode == 1981) {
                if (resultCode == Activity.RESULT_OK) {
                    // A successful result that carries no data URI is only logged.
                    pendingUploadUri = data.getData();
                    if (pendingUploadUri != null) {
                        Bitmap bitmap = ImagePickerUtils.getImageFromResult(LoginActivity.this, resultCode, data);
                        if (bitmap != null) {
                            // insertImage copies the bitmap into MediaStore and returns the new
                            // entry's URI as a string. That string, not the picked URI, is what
                            // GamePrefs keeps.
                            String path =
                                    MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                                            "asbd", null);
                            GamePrefs.setProfileImage(path);

                            Uri selectimage = Uri.parse(path);
                            // Cleared first so ImageView reloads even if the URI is unchanged.
                            profileImage.setImageURI(null);
                            profileImage.setImageURI(selectimage);
                            uploadFromUri(selectimage);
                        } else {
                            Toast.makeText(LoginActivity.this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Log.w(logTag, "File URI is null");
                    }
                } else {
                    // A cancelled or failed pick shows the same message as a failed decode.
                    Toast.makeText(LoginActivity.this, "Taking picture failed.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first press only shows a toast and arms the flag. A second press within 5 seconds
     * finishes the screen; after that the handler disarms it.
     */
    @Override
    public void onBackPressed() {
        if (backPressedOnce) {
            finish();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 5000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        vsComputerButton = (Button) findViewById(R.id.btnLudoVsComp);
        multiplayerButton = (Button) findViewById(R.id.btnLudoMultiplayer);
        snakeLadderButton = (Button) findViewById(R.id.btnSnkLad);
        coinBalanceText = (TextView) findViewById(R.id.tv_splash_coin_balance);
        shareButton = (ImageButton) findViewById(R.id.ib_share);
        loginNameText = (TextView) findViewById(R.id.tv_login_name);
        profileImage = (ImageView) findViewById(R.id.iv_profile);
        ratingButton = (Button) findViewById(R.id.ib_rating);
        // Main screen picture choice: a picked image first, otherwise a generated bitmap when
        // logged in. The saved avatar is not read here.
        if (!TextUtils.isEmpty(GamePrefs.getProfileImage())) {
            profileImage.setImageURI(null);
            profileImage.setImageURI(Uri.parse(GamePrefs.getProfileImage()));
        } else if (GamePrefs.isLoggedIn()) {
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Bitmap bitmap = DiceRoller.createAvatarBitmap(deviceId);
            profileImage.setImageBitmap(bitmap);
        }
        multiplayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, MultiPlayerActivity.class));
            }
        });
        vsComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ComputerModeActivity.class));
            }
        });
        snakeLadderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SnakeActivity.class));
            }
        });
        findViewById(R.id.btn_with_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, FriendActivity.class));
            }
        });

        // The public and coin match buttons open the same dialog; only the coin match shows the
        // stake controls.
        findViewById(R.id.btn_public).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOnlineSelectionDialog(false);
            }
        });
        findViewById(R.id.btn_coin_match).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOnlineSelectionDialog(true);
            }
        });

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileDialog();
            }
        });
        loginNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileDialog();
            }
        });

        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SettingActivity.class));
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes game number 0 and the "LoginActivity" label to the share helper.
                DiceRoller.shareGameCode(LoginActivity.this, 0, "LoginActivity", 0);
            }
        });
        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RateDialog(LoginActivity.this).showRateDialog();
            }
        });
        findViewById(R.id.btn_dice_run).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, DiceJumpActivity.class));
            }
        });
        // Local broadcast receiver
        uploadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(logTag, "onReceive:" + intent);
                dismissProgressDialog();

                switch (intent.getAction()) {
                    case "upload_completed":
                        // The dialog picture is refreshed only if the profile dialog is open; the
                        // main screen picture was already set when the pick came back.
                        if (profileDialog != null && profileDialog.isShowing()) {
                            dialogProfileImage.setImageURI(null);
                            dialogProfileImage.setImageURI(Uri.parse(GamePrefs.getProfileImage()));
                        }
                        Toast.makeText(context, "Upload Successfully", Toast.LENGTH_SHORT).show();
                        break;
                    case "upload_error":
                        Toast.makeText(context, "Failed To UpLoad Retry", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Link handling runs before the reward check, so on later runs a routed link can open
        // another screen while the reward is still scheduled.
        handleDynamicLink();
        // On later runs the reward appears 1 second after creation once its due time has passed.
        // On first run it comes only through the joining bonus dialog.
        if (System.currentTimeMillis() > GamePrefs.getTimestamp() && !GamePrefs.isFirstRun()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRewardDialog();
                }
            }, 1000);
        }

        // Set before the first-run dialog, so the greeting shows whatever name is stored, possibly
        // empty, until the profile OK updates it.
        loginNameText.setText("Welcome " + GamePrefs.getPlayerName());
        // On first run the balance is set to 5 before the profile dialog opens. The dialog's OK
        // button passes GamePrefs.getCoinBalance() to showJoiningBonus, so the joining bonus shown is
        // this 5.
        if (GamePrefs.isFirstRun()) {
            GamePrefs.setCoinBalance(5);
            showProfileDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the picker spinner once the chooser covers the screen, so it is gone when the
        // user returns.
        if (pickerProgressDialog != null && pickerProgressDialog.isShowing()) {
            pickerProgressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(logTag, "Permission: " + permissions[0] + "was " + grantResults[0]);
            showProfileDialog();
            openImagePicker();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the balance whenever the screen comes back to the front, so a balance saved in
        // GamePrefs while another screen was open shows here.
        coinBalanceText.setText(GamePrefs.getCoinBalance() + "");

        // Once rated, the rating button stays hidden.
        if (GamePrefs.isRatingShown()) {
            ratingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered with the service's own filter for the time the screen is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver,
                MyUploadService.getIntentFilter());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Broadcasts sent while the screen is stopped are not received here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }

}
