/*
 * Builds and shows the game's modal dialogs: a start dialog for choosing the six and one rules,
 * two end-of-game dialogs, and a rank dialog that also changes the stored rank. Results go back
 * through two static callback slots that the host sets beforehand, and a dialog whose slot is
 * empty still dismisses on each button. Each dialog is 90% of the screen width and cannot be
 * cancelled with back or outside taps. Any exception is caught and its stack trace printed, in
 * which case the dialog may not appear.
 */
package app.games.ludo.game;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.games.ludo.R;
import app.games.ludo.prefs.GamePrefs;

public class GameDialogs {

    /**
     * A single static slot shared by every start dialog. Setting it again replaces the earlier
     * listener, and null makes the start button only close the dialog.
     */
    private static StartGameListener startListener;
    public interface StartGameListener {
        void onStartGame(boolean sixRule, boolean oneRule);
    }

    public static void setStartListener(StartGameListener l) { startListener = l; }


    /**
     * Follows the same single-slot rule as the start listener and is shared by the winner and
     * finish dialogs, whose share, replay and rating buttons report through it.
     */
    private static WinnerActions winnerActions;

    public static void setWinnerActions(WinnerActions actions) {
        winnerActions = actions;
    }

    public interface WinnerActions {
        void onRestart();
        void onShare();
        void onReplay();
    }



    /**
     * Returns at once if the activity is finishing, so no dialog is built for a closing activity.
     * The rule choices are read from the checkboxes only when start is tapped, so the listener
     * sees their final state.
     */
    public static void showStartDialog(Activity activity) {

        try{

            if (activity.isFinishing()){
                return;
            }
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int deviceWidth = displayMetrics.widthPixels;
            // The cast truncates toward zero: a 1080-pixel screen gives 972 and a 1000-pixel
            // screen gives 900.
            int width = (int) (deviceWidth *0.9);

            try{
                dialog.setContentView(R.layout.dialog_dice);
                CheckBox sixCheck = (CheckBox) dialog.findViewById(R.id.cb_six);
                CheckBox oneCheck = (CheckBox) dialog.findViewById(R.id.cb_one);
                Button startButton = (Button) dialog.findViewById(R.id.btn_dialog_start_game);
                LinearLayout llSix = (LinearLayout) dialog.findViewById(R.id.ll_six);
                LinearLayout llOne = (LinearLayout) dialog.findViewById(R.id.ll_one);

                // Tapping the whole row flips the box, which fires the checked-change listeners
                // below just as a direct tap on the box would.
                llSix.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sixCheck.setChecked(!sixCheck.isChecked());
                    }
                });

                llOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        oneCheck.setChecked(!oneCheck.isChecked());
                    }
                });


                startButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if(startListener!=null){
                            // The six box goes first, and the one box is passed as oneRule.
                            startListener.onStartGame(sixCheck.isChecked(), oneCheck.isChecked());
                        }
                        // Dismissed after the callback, so the listener runs while the dialog is
                        // still showing.
                        dialog.dismiss();
                    }
                });

                // At least one of the two options always stays checked
                oneCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Rather than refusing to clear the last checked box, this checks the
                        // other one: if only one is checked and the player clears it, six ends up
                        // as the only checked box.
                        if(!isChecked && !sixCheck.isChecked()){
                            sixCheck.setChecked(true);
                        }
                    }
                });

                // Mirrors the one-box rule: clearing six while one is unchecked turns one on, so
                // the pair goes from six-only to one-only.
                sixCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(!isChecked && !oneCheck.isChecked()){
                            oneCheck.setChecked(true);
                        }
                    }
                });

                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setDimAmount(0.75f);
                // Because the dialog cannot be cancelled, the start button is the only way out,
                // and that button is what reports the rules.
                dialog.setCancelable(false);
                dialog.show();
            }catch (Exception e){
                // Any failure while wiring views, such as a view id absent from the layout, is
                // printed and swallowed, and the caller is not told.
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Shows the end-of-game dialog for winnerColor, with a win message when it equals finishColor
     * and a loss message otherwise. Unlike the start dialog, it does not check whether the
     * activity is finishing.
     */
    public static void showWinnerDialog(Activity context, int winnerColor, int finishColor) {
        try{
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int deviceWidth = displayMetrics.widthPixels;
            int width = (int) (deviceWidth *0.9);

            try{
                dialog.setContentView(R.layout.dialog_game_finish);
                TextView tvMessage = (TextView)dialog.findViewById(R.id.tv_dialog_message_winner);

                if(winnerColor==finishColor) tvMessage.setText("You Won the Game");
                else tvMessage.setText("oops!! You loss Won the Game");


                ImageView ivWin = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);
                LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_share);
                LinearLayout llReplay = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_replay);
                ImageButton imRating = (ImageButton) dialog.findViewById(R.id.ib_dialog_winning_rating);

                llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (winnerActions != null) winnerActions.onShare();
                        dialog.dismiss();
                    }
                });

                llReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (winnerActions != null) {
                            winnerActions.onReplay();
                        }
                        dialog.dismiss();
                    }
                });


                // Once the preference says the rating was shown, the rating button is hidden.
                // Otherwise a tap on it calls onRestart and closes the dialog.
                if(GamePrefs.isRatingShown()){
                    imRating.setVisibility(View.GONE);
                }else{
                    imRating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (winnerActions != null) {
                                winnerActions.onRestart();
                            }
                            dialog.dismiss();
                        }
                    });
                }


                // Colours 1 to 4 pick the winner's piece image; any other value leaves whatever
                // image the layout supplies.
                switch(winnerColor){
                    case 1: ivWin.setImageResource(R.drawable.red06); break;
                    case 2: ivWin.setImageResource(R.drawable.blue06); break;
                    case 3: ivWin.setImageResource(R.drawable.yellow06); break;
                    case 4: ivWin.setImageResource(R.drawable.green06); break;
                    default:break;
                }
                // With no cancel path, share, replay or rating is the only way to close this
                // dialog, and each one dismisses it after its callback.
                dialog.setCancelable(false);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setDimAmount(0.75f);
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Uses the same layout and button wiring as the winner dialog but sets no message text, so the
     * layout's own text shows; only the image follows winnerColor.
     */
    public static void showFinishDialog(Activity activity, int winnerColor) {
        try{
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int deviceWidth = displayMetrics.widthPixels;
            int width = (int) (deviceWidth *0.9);

            try{
                dialog.setContentView(R.layout.dialog_game_finish);
                ImageView ivWin = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);
                LinearLayout llShare = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_share);
                LinearLayout llReplay = (LinearLayout) dialog.findViewById(R.id.ll_dialog_winning_replay);
                ImageButton imRating = (ImageButton) dialog.findViewById(R.id.ib_dialog_winning_rating);


                llShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (winnerActions != null) winnerActions.onShare();
                        dialog.dismiss();
                    }
                });

                llReplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (winnerActions != null) winnerActions.onReplay();
                        dialog.dismiss();
                    }
                });

                // Same rating rule as the winner dialog: the button is hidden once the rating was
                // shown, and otherwise is wired to onRestart.
                if(GamePrefs.isRatingShown()){
                    imRating.setVisibility(View.GONE);
                }else{
                    imRating.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (winnerActions != null) {
                                winnerActions.onRestart();
                            }
                            dialog.dismiss();
                        }
                    });
                }


                switch(winnerColor){
                    case 1: ivWin.setImageResource(R.drawable.red06); break;
                    case 2: ivWin.setImageResource(R.drawable.blue06); break;
                    case 3: ivWin.setImageResource(R.drawable.yellow06); break;
                    case 4: ivWin.setImageResource(R.drawable.green06); break;
                    default:break;
                }
                dialog.setCancelable(false);
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setDimAmount(0.75f);
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the result for the local player and adjusts the stored rank by the outcome. Each call
     * changes the rank once, so showing it twice for one game applies the change twice. The image
     * follows playerColor, not winnerColor.
     */
    public static void showRankDialog(Activity activity,int playerColor, int winnerColor,
                                       String winnerName){
        try{

            Dialog dialog;
            // Checked before the Dialog is built, so nothing is created for a closing activity.
            if (activity.isFinishing()){
                return;
            }
            dialog = new Dialog(activity);


            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int deviceWidth = displayMetrics.widthPixels;
            int width = (int) (deviceWidth *0.9);

            try{
                dialog.setContentView(R.layout.dialog_game_finish);
                TextView messageHeader = (TextView)dialog.findViewById(R.id.tv_dialog_header_winner);
                TextView tvMessage = (TextView)dialog.findViewById(R.id.tv_dialog_message_winner);
                TextView tvRank=(TextView)dialog.findViewById(R.id.tv_dialog_rank);

                ImageView ivWin = (ImageView) dialog.findViewById(R.id.iv_dialog_winner);


                // Winning lowers the rank number, losing raises it
                if(winnerColor==playerColor){
                    messageHeader.setText("Congratulation "+GamePrefs.getPlayerName());
                    // For the stored rank a win subtracts 50 and a
                    // loss adds 75, so 1000 becomes 950 or 1075.
                    int rank=GamePrefs.getRank();
                    rank=rank-50;
                    GamePrefs.setRank(rank);
                    // Reads the rank back from the preferences rather than using the local value,
                    // so the text shows what was stored.
                    tvRank.setText("Your #Rank "+GamePrefs.getRank());
                }else{
                    messageHeader.setText("Opps!!! "+GamePrefs.getPlayerName());
                    // Only the loss branch sets the message; on a win the layout's own message
                    // text stays.
                    tvMessage.setText(winnerName+" Won the Game");
                    int rank=GamePrefs.getRank();
                    rank=rank+75;
                    GamePrefs.setRank(rank);
                    tvRank.setText("Your #Rank "+GamePrefs.getRank());
                }


                switch(playerColor){
                    case 1: ivWin.setImageResource(R.drawable.circle1); break;
                    case 2: ivWin.setImageResource(R.drawable.circle2); break;
                    case 3: ivWin.setImageResource(R.drawable.circle3); break;
                    case 4: ivWin.setImageResource(R.drawable.circle4); break;
                    default:break;
                }
                // No caller sets winnerActions for a rank dialog, so each button only closes it.
                View.OnClickListener close = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                };
                dialog.findViewById(R.id.ll_dialog_winning_share).setOnClickListener(close);
                dialog.findViewById(R.id.ll_dialog_winning_replay).setOnClickListener(close);
                dialog.findViewById(R.id.ib_dialog_winning_rating).setOnClickListener(close);
                dialog.setCancelable(false);
                dialog.show();
                // The size is applied after show here, while the other dialogs set it before. No
                // transparent background or dim amount is set, so the theme's defaults apply.
                dialog.getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

            }catch (Exception e){
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }



}
