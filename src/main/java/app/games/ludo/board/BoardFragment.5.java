package app.games.ludo.board;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import app.games.ludo.db.GameDatabase;
import app.games.ludo.model.GameSnapshot;
import app.games.ludo.prefs.GamePrefs;

public class BoardFragment extends Fragment {

    private String friendName;
    private boolean isOnline;
    private DatabaseReference gameRef;
    private GameSnapshot gameState;
    private int myPlayerIndex;
    private ImageView bounceView;
    private ObjectAnimator firstPlayerAnimator2;
    private int gameId;
    private int diceCountdown;
    private int coinAmount;
    private int boardWidth;
    private int diceStepIndex;
    private int diceStepTotal;

    private void submitMove(int moveFor) {
        int animateTo = 0;
        switch (moveFor) {
            case R.id.fragment_red1:
                animateTo = 1;
                break;
            case R.id.fragment_blue1:
                animateTo = 9;
                break;
            case R.id.fragment_blue2:
                animateTo = 10;
                break;
            case R.id.fragment_blue3:
                animateTo = 11;
                break;
            case R.id.fragment_blue4:
                animateTo = 12;
                break;
            case R.id.fragment_red2:
                animateTo = 2;
                break;
            case R.id.fragment_red3:
                animateTo = 3;
                break;
            case R.id.fragment_red4:
                animateTo = 4;
                break;
            case R.id.fragment_green1:
                animateTo = 5;
                break;
            case R.id.fragment_green2:
                animateTo = 6;
                break;
            case R.id.fragment_green3:
                animateTo = 7;
                break;
            case R.id.fragment_green4:
                animateTo = 8;
                break;
            case R.id.fragment_yellow1:
                animateTo = 13;
                break;
            case R.id.fragment_yellow2:
                animateTo = 14;
                break;
            case R.id.fragment_yellow3:
                animateTo = 15;
                break;
            case R.id.fragment_yellow4:
                animateTo = 16;
                break;
            case R.id.fragment_roll:
                gameState.dice = DiceRoller.roll();
                animateTo = 17;
                break;
            default:

        }
        // -1 matches no view id and marks this player as leaving. Any other unmatched id leaves
        // viewId as it was.
        if (moveFor == -1) {
            gameState.playerOut = true;
        } else if (animateTo != 0) {
            gameState.viewId = animateTo;
        }
        gameState.my_player = myPlayerIndex;
        if (isOnline) {
            // The child key is a running counter bumped on every call, retries included, so each
            // attempt is written under a new key.
            gameRef.child(++boardWidth + "").setValue(gameState).addOnFailureListener(getActivity(), new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.d("on Fail", "onFailure: " + e.getMessage());
                    // A failed write re-runs the whole method, so a roll is rolled again and sent
                    // under the next key.
                    submitMove(moveFor);
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    if (moveFor == -1) {
                        // The listener is detached before finishing so no more snapshots arrive
                        // for a game this player has left.
                        gameRef.removeEventListener(valueListener);
                        if (getActivity() != null)
                            getActivity().finish();
                    }

                }
            }).addOnCanceledListener(getActivity(), new OnCanceledListener() {
                @Override
                public void onCanceled() {


                }
            });
        }

        // The local state is refreshed right away, online or not, without waiting for the write to
        // finish.
        handleGameSnapshot(null);

    }

    private void showPlayerLeftDialog() {

        // Without an attached activity there is nothing to show the dialog in or finish.
        if (getActivity() == null)
            return;
        GameDatabase gameDatabase = new GameDatabase();
        gameDatabase.deleteGame(gameId + "");
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int deviceWidth = displayMetrics.widthPixels;
        final double ratio = 0.9;
        // The dialog takes 90% of the screen width, e.g. 1080 px gives 972 px.
        deviceWidth = (int) (deviceWidth * ratio);
        mDialog.setContentView(R.layout.dialog_player_out);
        TextView catName = mDialog.findViewById(R.id.tv_dialog_header);
        TextView catDesc = mDialog.findViewById(R.id.tv_dialog_header);
        Button btnContinue = mDialog.findViewById(R.id.btn_dialog);

        // Each time an opponent leaves, the stored turn timeout drops by 100.
        GamePrefs.setTurnTimeout(GamePrefs.getTurnTimeout() - 100);

        catName.setText((TextUtils.isEmpty(friendName) ? "Friend" : friendName) + " Left the Game");
        if (coinAmount > 0) {
            // The stake is paid back doubled, e.g. 50 coins adds 100 to the level.
            GamePrefs.setLevel(GamePrefs.getLevel() + (coinAmount * 2));
        }
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gameRef.n();
                getActivity().finish();
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
        mDialog.getWindow().setLayout(deviceWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

    }


    private final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            // Queued copies of this task are dropped first, so one scheduled roll cannot fire
            // twice.
            delayHandler.removeCallbacks(cleanupTask);
            Log.d("GAME VIEW", "removeCallbacks: ");
            rollDice();

        }
    };


    ValueEventListener valueListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot value) {

            handleGameSnapshot(value);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            // Failed to read value
            Log.w("Cancelled", "Failed to read value.", error.toException());
        }
    };

    // Moves one square along the 52-square track, switching to the home column at the player's entry square.
    private void advanceStep() {
        diceStepTotal++;
        // Squares run 1 to 52, so stepping past 52 wraps to 1 (52 + 1 = 53 becomes 1).
        if (diceStepTotal == 53) {
            diceStepTotal -= 52;
        }
        // Each player leaves the ring at its own entry square and continues at player × 100 + 1.
        // Player 2 goes from 12 straight to 201 and never stands on 13. Home values never reach
        // 53, so later steps just count up (101, 102, …).
        switch (diceStepIndex) {
            case 1:
                if (diceStepTotal == 52) {
                    diceStepTotal = 101;
                }
                break;
            case 2:
                if (diceStepTotal == 13) {
                    diceStepTotal = 201;
                }
                break;
            case 3:
                if (diceStepTotal == 26) {
                    diceStepTotal = 301;
                }
                break;
            case 4:
                if (diceStepTotal == 39) {
                    diceStepTotal = 401;
                }
                break;

        }
    }

    private void showMarker(final int myPlayerIndex) {
        // The marker is shown at most five times, while the counter goes 0 to 4.
        if (diceCountdown > 4)
            return;
        diceCountdown++;

        switch (myPlayerIndex % 4) {
            case 1:
                bounceView.setColorFilter(Color.parseColor("#f11e46"));
                break;

            case 2:
                bounceView.setColorFilter(Color.parseColor("#4b15d2"));

                break;

            case 3:
                bounceView.setColorFilter(Color.parseColor("#17d417"));

                break;

            case 0:
                bounceView.setColorFilter(Color.parseColor("#ffd800"));
                break;
        }

        // setZ exists only from API 21.
        if (Build.VERSION.SDK_INT > 20) {
            bounceView.setZ(2);
        }
        bounceView.setVisibility(View.VISIBLE);
        // The parameter hides the field, so this compares the given player's seat with the local
        // player's. Only the local player's marker bounces.
        if ((myPlayerIndex % 4) == this.myPlayerIndex)
            bounceScale();

    }

    private void refreshPieces(ImageView piece, int moveBy, int totalMoves) {
        ArrayList<ImageView> pieces = collectPiecesAt(totalMoves);
        selectToken(piece, totalMoves, pieces);
    }

}
