/*
 * Hosts a friend game. On the first sessions update it reserves a random four-digit code, writes
 * the host's device id, start time, name and start rule under it, and shows the code. The same
 * listener keeps watching. When a second player's device id appears under that code, it opens the
 * game screen as player 1 and closes. The share buttons build a shortened link carrying the code
 * and hand it to a share chooser, which can be limited to one app. The first share after the code
 * exists creates the link and later shares reuse it. Leaving the screen deletes the session and
 * stops listening.
 */
package app.games.ludo.activity.oactivity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.activity.FriendGameActivity;
import app.games.ludo.game.DiceRoller;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Calendar;

public class StartOnlineFriendActivity extends AppCompatActivity {

    FirebaseDatabase database;
    DatabaseReference sessionsRef = (database = FirebaseDatabase.getInstance()).getReference("sessions");
    /**
     * Set by publishSession; it ends the code search loop and switches the listener to waiting for
     * the second player.
     */
    boolean gameReady = false;
    /**
     * Zero until a code is reserved; a reserved code always lies between 1000 and 9999.
     */
    int gameCode = 0;
    /**
     * Null until shortening succeeds; the share buttons create a link only while this is empty.
     */
    private String shareLink;
    private ProgressBar progressBar;
    Calendar calendar;
    private String playerName;
    private String p2Name;
    ProgressDialog progressDialog;
    /**
     * Stays empty unless the stored game mode is one of the three handled in publishSession.
     */
    private String startOn = "";
    ValueEventListener sessionsListener;


    private boolean hasStoragePermission() {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Builds a link whose game_number parameter carries the code, shortens it, and shares once
     * shortening succeeds. On failure the progress bar is hidden and the user is told.
     */
    private void createShareLink(final boolean isSharingWhatsApp) {
        try {
            DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
            // The long link carries the code in its game_number parameter, along with referral
            // data taken from DiceRoller.
            builder.setLink(Uri.parse("https://play.google.com/store/apps/details?id=" + LudoApplication.getInstance().getPackageName() + "&game_number=" + gameCode + "&utm_campaign=FriendActivity&utm_coin=0&utm_referral=" + DiceRoller.getReferralId() + "&utm_referral_from=" + LudoApplication.getInstance().getPackageName()));
            builder.setDomainUriPrefix("share.example");
            builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder("app.games.ludo").build());

            final DynamicLink dynamicLink = builder.buildDynamicLink();

            final Uri dynamicUri = dynamicLink.getUri();

            Log.e("DL", dynamicLink.getUri().toString());

            // Shorten the long link before sharing it
            DynamicLink.Builder shortenOption = FirebaseDynamicLinks.getInstance().createDynamicLink();
            shortenOption.setLongLink(dynamicUri);
            // Shortening is asynchronous: sharing happens only in the success callback, and the
            // failure callback hides the progress bar that the click showed.
            shortenOption.buildShortDynamicLink().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.e("SL COMPLETED", "" + e);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getBaseContext(), "Could not make the link. Please try again.", Toast.LENGTH_LONG).show();
                }
            }).addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                @Override
                public void onSuccess(ShortDynamicLink shortDynamicLink) {
                    shareLink = shortDynamicLink.getShortLink().toString();
                    shareGame(isSharingWhatsApp);

                }
            }).addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                @Override
                public void onComplete(Task<ShortDynamicLink> task) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareGame(boolean isSharingWhatsApp) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // With storage permission, the share sends a bundled image saved to the media store along
        // with the text; without it, only the text is sent.
        if (hasStoragePermission()) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.share_image);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            // insertImage returns the new item's content URI as a string, which is parsed for the
            // stream extra.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), icon, "Title", null);
            Uri imageUri = Uri.parse(path);
            share.setType("image/jpeg");
            share.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
            share.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " + shareLink + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        } else {
            share.setType("text/html");
            share.putExtra(Intent.EXTRA_SUBJECT, "LUDO Game");
            share.putExtra(Intent.EXTRA_TEXT, "I want to play Ludo Game with you!!!\nPlease click the link " + shareLink + " join my game.\n\n I am waiting for you.\n\nBelieve me this is awesome game");
        }

        // Setting the package limits the chooser to that single app instead of every app that
        // accepts the share.
        if (isSharingWhatsApp)
            share.setPackage("com.whatsapp");

        startActivity(Intent.createChooser(share, "Select"));
        // The bar is hidden as soon as the chooser is launched, not when the user finishes
        // sharing.
        progressBar.setVisibility(View.GONE);
    }

    private void requestStoragePermission() {
        // The answer matters only through later hasStoragePermission checks in shareGame.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_start_online);

        if (getIntent().hasExtra("playerName")) {
            playerName = getIntent().getStringExtra("playerName");
        } else {
            playerName = app.games.ludo.prefs.GamePrefs.getPlayerName();
        }
        // The resolved name is written back to preferences, so a name typed on the previous screen
        // becomes the stored one.
        app.games.ludo.prefs.GamePrefs.setPlayerName(playerName);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Generating Code");
        progressDialog.show();
        // The listener covers the whole sessions node, so it fires for changes to any session;
        // each call checks the reserved code again for a second player.
        sessionsListener = sessionsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Cancelled", "Failed to read value.", databaseError.toException());
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Draw random four-digit codes until one is reserved for this game
                while (!gameReady) {
                    SecureRandom r = new SecureRandom();
                    // nextInt(9000) yields 0 to 8999, so adding 1000 gives codes 1000 to 9999,
                    // always the four digits the join screen requires.
                    int code = r.nextInt(9000) + 1000;
                    // A code is taken when it is free, when its node has no host device id, or
                    // when its start_time is at least a day old. For example, a node started 25
                    // hours ago is overwritten, while one started 23 hours ago is skipped and
                    // another code is drawn.
                    if (dataSnapshot.child(String.valueOf(code)).exists()) {
                        if (dataSnapshot.child(String.valueOf(code)).child("p1_android_id").exists()) {
                            calendar = Calendar.getInstance();
                            if (dataSnapshot.child(String.valueOf(code)).child("start_time").exists() && calendar.getTimeInMillis() - dataSnapshot.child(String.valueOf(code)).child("start_time").getValue(Long.class) >= DateUtils.DAY_IN_MILLIS) {
                                publishSession(code);
                            }
                        } else {
                            publishSession(code);
                        }
                    } else {
                        publishSession(code);
                    }
                }
                // The loop exits only with gameReady set, so every update checks whether the
                // joiner has written p2_android_id under the reserved code.
                if (gameReady) {
                    // The check uses the snapshot passed in, which does not include writes made by
                    // publishSession during this same call.
                    if (dataSnapshot.child(String.valueOf(gameCode)).child("p2_android_id").exists()) {
                        Toast.makeText(getBaseContext(), "Game Started!", Toast.LENGTH_SHORT).show();
                        if (dataSnapshot.child(String.valueOf(gameCode)).child("p2name").exists())
                            p2Name = dataSnapshot.child(String.valueOf(gameCode)).child("p2name").getValue(String.class);
                        else
                            p2Name = "";


                        // The host opens as player 1 and gets the joiner's name and device id
                        // under p3 keys, matching the joiner's player number 3.
                        startActivity(new Intent(getBaseContext(), FriendGameActivity.class)
                                .putExtra("matchType", "matchFriend")
                                .putExtra("game_id", String.valueOf(gameCode))
                                .putExtra("my_player", 1)
                                .putExtra("numberOfPlayer", 2)
                                .putExtra("p3name", p2Name)
                                .putExtra("startOn", startOn)
                                .putExtra("p3_android_id", dataSnapshot.child(String.valueOf(gameCode)).child("p2_android_id").getValue(String.class)));
                        finish();
                    }
                }
            }
        });

        progressBar = findViewById(R.id.pb_start_friend);
        findViewById(R.id.share_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // A link is created only once a code is reserved and no link exists yet; in every
                // other case shareGame runs with the current shareLink.
                if (gameReady && TextUtils.isEmpty(shareLink)) {
                    createShareLink(false);
                } else {
                    shareGame(false);
                }
            }
        });

        findViewById(R.id.share_whatsapp_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                if (gameReady && TextUtils.isEmpty(shareLink)) {
                    createShareLink(true);
                } else {
                    shareGame(true);
                }
            }
        });

        // Asked once on start; the answer decides later whether shares carry the image.
        if (!hasStoragePermission())
            requestStoragePermission();

    }

    /**
     * Sets gameReady and gameCode first so the caller's loop stops, then writes the device id,
     * start time, name and start rule under the code and shows it.
     */
    private void publishSession(final int code) {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        gameReady = true;
        gameCode = code;
        sessionsRef.child(String.valueOf(gameCode)).child("p1_android_id").setValue(android_id);
        calendar = Calendar.getInstance();
        // The join screen and later code searches compare this timestamp against the one-day
        // limit.
        sessionsRef.child(String.valueOf(gameCode)).child("start_time").setValue(calendar.getTimeInMillis());
        sessionsRef.child(String.valueOf(gameCode)).child("p1name").setValue(playerName);
        // Game mode 16 maps to both, 1 to 1 and 6 to 6; any other mode writes the current startOn,
        // which is empty by default.
        if (app.games.ludo.prefs.GamePrefs.getGameMode() == 16)
            startOn = "both";
        else if (app.games.ludo.prefs.GamePrefs.getGameMode() == 1) {
            startOn = "1";
        } else if (app.games.ludo.prefs.GamePrefs.getGameMode() == 6) {
            startOn = "6";
        }
        sessionsRef.child(String.valueOf(gameCode)).child("start_on").setValue(startOn);
        ((TextView) findViewById(R.id.code_text)).setText(String.valueOf(code));
        // Ends the blocking dialog from onCreate once the code is on screen.
        progressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session under the reserved code is deleted on every exit, including after the game
        // screen has been opened.
        sessionsRef.child(String.valueOf(gameCode)).getRef().removeValue();
        // Removing the listener stops updates from starting the game screen after this screen is
        // gone.
        sessionsRef.removeEventListener(sessionsListener);
    }
}
