/*
 * Hosts the dice-jump game screen. It wires up the layout's game view, score label and start
 * controls, then registers a GameManager callback through which the game thread reports dice
 * passes and collisions. Score events are posted to the UI thread, where they add random points
 * and may raise GameManager.gameSpeed. The game-over event stops the drawing thread and shows a
 * dialog that saves a new high score and then either finishes the activity or rebuilds GameManager
 * for a restart. A round begins idle because GameManager.init sets gameSpeed to 0; the start
 * button sets the speed so that objects begin to move.
 */
package app.games.ludo.diceroll;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.games.ludo.R;
import app.games.ludo.prefs.GamePrefs;

import java.util.Random;

public class DiceJumpActivity extends Activity {
    private GameView gameView;
    private TextView scoreText;
    private int score;
    private Random random;
    /**
     * Score that the total must pass before the next speed step. It is raised by 50 on each step
     * and set back to 375 on restart.
     */
    private int scoreThreshold = 375;
    private TextView readyText;
    private Button startButton;
    private String logTag = "DICE_JUMP_ACTIVITY";



    /**
     * Runs on the UI thread from onGameOver. The saved high score is replaced only when this score
     * beats it, so the label shows the larger of the two. An exception while building the dialog
     * is printed and swallowed, and no dialog appears.
     */
    public void showGameOverDialog() {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Dialog width is 90% of the screen width, truncated; for example, 1080 px gives 972
            // px.
            int dialogWidth = (int) (width * 0.90);
            dialog.setContentView(R.layout.dialog_dice_run_game_over);
            TextView scoreView = dialog.findViewById(R.id.tv_score);
            TextView highScoreView = dialog.findViewById(R.id.tv_high_score);
            TextView btnExit = dialog.findViewById(R.id.btn_exit);
            TextView btnRestart = dialog.findViewById(R.id.btn_restart);

            int highScore = GamePrefs.getHighScore();
            if (highScore < score)
                GamePrefs.setHighScore(score);

            scoreView.setText("Score : " + score);
            highScoreView.setText("High Score : " + GamePrefs.getHighScore());

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            btnRestart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GameManager.init replaces the scene and sets gameSpeed to 0, so the new
                    // round waits for the start button. startThread builds a fresh thread if the
                    // old one has terminated before starting it.
                    GameManager.init(getApplicationContext());
                    Log.d(logTag, "onClick: " + gameView.getGameThread().getState());
                    score = 0;
                    scoreThreshold = 375;
                    scoreText.setText("Score : " + score);
                    gameView.startThread();
                    readyText.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            });

            // With cancel disabled, the dialog closes only through the exit or restart button.
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setDimAmount(0.75f);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameManager.init(getApplicationContext());
        setContentView(R.layout.activity_dice_jump);
        gameView = findViewById(R.id.game_view);
        scoreText = findViewById(R.id.tv_dice_jump_score);
        readyText = findViewById(R.id.tv_ready);
        startButton = findViewById(R.id.btn_start_run);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening speed: platforms and the die move this many pixels left per frame.
                GameManager.gameSpeed = 25;
                readyText.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
            }
        });

        random = new Random();
        scoreText.setText("Score : " + score);
        // These callbacks arrive on the game thread, so every score and view update is posted to
        // the UI thread.
        GameManager.setCallback(new GameManager.GameCallback() {
            @Override
            public void onScore() {
                DiceJumpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each die that scrolls past adds 1 to 10 points, because nextInt(10)
                        // yields 0 to 9.
                        score += 1 + random.nextInt(10);
                        scoreText.setText("Score : " + score);
                        // Speed rises only when the score passes the threshold and the speed is
                        // below half the score. Example: score 380, threshold 375, speed 25 < 190
                        // gives threshold 425 and speed 26. There is at most one step per pass.
                        if (score > scoreThreshold && GameManager.gameSpeed < (score / 2)) {
                            scoreThreshold += 50;
                            GameManager.gameSpeed++;
                        }
                    }
                });
            }

            @Override
            public void onGameOver() {

                DiceJumpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGameOverDialog();
                    }
                });
                // This call runs on the game thread inside drawDice, so the loop ends after it
                // finishes the current frame; the dialog appears later, once the UI thread runs
                // the posted task.
                gameView.getGameThread().setRunning(false);
            }
        });
    }


}
