/*
 * Runs a short rating flow built from three Android dialogs. showRateDialog opens a star prompt.
 * After the rating changes and a 700 ms wait, a score above 3 opens a dialog that leads to the
 * Play Store page for this package, and any other score opens a free-text dialog; either way the
 * star prompt is then dismissed. Only the store path records the prompt as handled, through
 * GamePrefs.setRatingShown.
 */
package app.games.ludo.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.prefs.GamePrefs;

public class RateDialog {
/**
 * Serves both as the owner of each Dialog window and as the starter of the store activity.
 */
private Context context;

public RateDialog(Context context) {
    this.context = context;
}

/**
 * Builds the store prompt but does not show it. The setCancelable(false) at the end overrides the
 * earlier true, so back presses and outside touches do nothing and only the two buttons close the
 * dialog. "No Thanks!" only dismisses and leaves the preference unchanged.
 */
private Dialog createConfirmRateDialog() {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_confirm_rate);
    dialog.setCancelable(true);
    ((TextView) dialog.findViewById(R.id.tvConfirmRateTitle)).setText("Thank you!");
    TextView confirmDialogText=dialog.findViewById(R.id.tvConfirmRateText);
    confirmDialogText.setText("Please post your review on PlayStore. This will help us to improve the Ludo mini game");
    TextView btCancel = (dialog.findViewById(R.id.tvConfirmDeny));
    btCancel.setText("No Thanks!");
    TextView btSubmit = (TextView) dialog.findViewById(R.id.tvConfirmSubmit);
    btSubmit.setText("Sure");
    btCancel.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
            dialog.dismiss();
        }
    });
    btSubmit.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
            // Tries the market: URI first. If startActivity throws, for instance
            // ActivityNotFoundException when no app handles that URI, the https store page is
            // opened instead. If that second call also throws, the exception leaves onClick before
            // the preference is set and the dialog is dismissed.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + LudoApplication.getInstance().getPackageName()));
                context.startActivity(intent);
            } catch (Exception e) {
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + LudoApplication.getInstance().getPackageName())));
            }
            GamePrefs.setRatingShown();
            dialog.dismiss();
        }
    });

    dialog.setOnCancelListener(new OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
        }
    });
    dialog.setCancelable(false);
    return dialog;
}

/**
 * Builds the low-score dialog. It stays cancelable, so a back press or an outside touch closes it.
 */
private Dialog createFeedbackDialog() {
    Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(true);
    dialog.setContentView(R.layout.dialog_feedback);
    ((TextView) dialog.findViewById(R.id.tvFeedbackTitle)).setText("We're Really Sorry");
    ((TextView) dialog.findViewById(R.id.tvFeedbackText)).setText("Could you tell us what problem you faced. This will help us improve.");
    TextView btCancel = (TextView) dialog.findViewById(R.id.tvFeedbackDeny);
    btCancel.setText("No Thanks!");
    EditText etFeedback=(EditText) dialog.findViewById(R.id.etFeedback);
    TextView btSubmit = (TextView) dialog.findViewById(R.id.tvFeedbackSubmit);
    btSubmit.setText("Submit");
    btCancel.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
            dialog.dismiss();
        }
    });
    btSubmit.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
            try {
                // Submit closes the dialog only when the text is non-empty. With an empty field
                // the dialog stays open and the toast asks for input.
                if(etFeedback.getText() != null && etFeedback.getText().length()>0) {
                    dialog.dismiss();
                    Toast.makeText(context, "Thanks!!!", Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(context, "Please.. Write Something", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    });
    dialog.setOnCancelListener(new OnCancelListener() {
        public void onCancel(DialogInterface dialog) {
        }
    });
    return dialog;
}

/**
 * Sizes the prompt to 90% of the screen width in pixels, so 1080 becomes 972. If creating the
 * dialog or reading the metrics throws, nothing is shown. A failure during setup is printed, and
 * show is not reached.
 */
public void showRateDialog() {
    final Dialog dialog;
    double width;
    try {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        width = LudoApplication.getInstance().getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }
    catch (Exception e) {
        e.printStackTrace();
        return;
    }
    int dialogWidth=(int) (width*0.9);
    try {
        dialog.setContentView(R.layout.dialog_rate_initial);
        final RatingBar rbRatePrompt = (RatingBar) dialog.findViewById(R.id.rbRatePromptBar);
        // The cast assumes the progress drawable is a LayerDrawable with at least three layers;
        // layers 0, 1 and 2 are tinted white, red and yellow. A failed cast lands in the catch
        // below.
        LayerDrawable stars = (LayerDrawable) rbRatePrompt.getProgressDrawable();
        stars.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);        // Empty star
        stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        rbRatePrompt.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(final RatingBar rateBar, final float rating, boolean userTriggered) {
                // new Handler() binds to the looper of the thread running this callback. Each
                // rating change posts its own delayed task, whether or not the user made it. A
                // score of exactly 3, or 0, leads to the feedback dialog.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (rating > 3.0f) { //ask to rate in play store
                            Dialog dialog = createConfirmRateDialog();
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                        else { //ask for feedback
                            Dialog dialog = createFeedbackDialog();
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                        // The dialogs declared inside the branches are out of scope here, so this
                        // dismisses the outer star prompt, after the follow-up dialog has been
                        // shown.
                        dialog.dismiss();
                    }
                }, 700);
            }
        });

        dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }
    catch (Exception e) {
        e.printStackTrace();
    }
}
}
