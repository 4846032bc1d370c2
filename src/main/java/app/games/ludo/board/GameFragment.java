/*
 * Runs one Ludo board screen on which up to four colors take turns, each with four pieces. On view
 * creation it looks up the dice, the arrow and the pieces of every color in GameState's turn
 * order, then registers callbacks on the dice and on GameState. A finished roll stores diceValue
 * and asks each piece of the current color whether it can move. When none can, the turn passes;
 * when exactly one can, on a non-start value, it moves on its own. GameState calls back to report
 * a win, a ready turn, a capture or stacked pieces. State is shared through diceValue, four
 * per-slot flags and the static GameState fields.
 */
package app.games.ludo.board;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.game.GameState;
import app.games.ludo.game.RateDialog;
import app.games.ludo.listener.SelectionListener;
import app.games.ludo.model.MoveRecord;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.Arrow;
import app.games.ludo.widget.Dice;
import app.games.ludo.widget.Player;

import java.util.ArrayList;

public  class GameFragment extends Fragment implements SelectionListener {

    /**
     * Always looked up in setupViews; its listener reports roll start, finish and value.
     */
    protected Dice dice;
    /**
     * Shown at the dice bounds when a turn is ready, and stopped when a roll starts.
     */
    protected Arrow arrow;

    /**
     * Each piece field stays null unless its color was in the turn order when setupViews ran,
     * which is why most switches below check for null.
     */
    private Player redPlayer1;
    private Player redPlayer2;
    private Player redPlayer3;
    private Player redPlayer4;

    private Player bluePlayer1;
    private Player bluePlayer2;
    private Player bluePlayer3;
    private Player bluePlayer4;
    private Player yellowPlayer1;
    private Player yellowPlayer2;
    private Player yellowPlayer3;
    private Player yellowPlayer4;
    private Player greenPlayer1;
    private Player greenPlayer2;
    private Player greenPlayer3;
    private Player greenPlayer4;
    /**
     * Value of the last finished roll, read by updateMovablePlayers and set back to 0 by onReset.
     */
    public  int diceValue;
    /**
     * These four flags hold whether slot 1 to 4 of the current color can move with diceValue. Only
     * updateMovablePlayers sets them, and it reassigns a flag only when that slot's piece exists.
     */
    protected boolean firstCanMove = false;
    protected boolean secondCanMove = false;
    protected boolean thirdCanMove = false;
    protected boolean fourthCanMove = false;
    /**
     * Set in onViewCreated and read by setupViews for every view lookup.
     */
    protected View rootView;
    private String logTag = "LUDO FRAGMENT";

    /**
     * rootView has to be assigned before setupViews, since every findViewById there goes through
     * it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        setupViews();
    }

    /**
     * Pieces get this fragment as their listener in setupViews, but a selection has no effect
     * here.
     */
    @Override
    public void onItemSelected(int selectedIndex) {

    }

    /**
     * Called from the dice's onValueSelected callback; it does nothing in this class.
     */
    protected void onDiceRolled(int diceValue) {

    }

    // Moves the first piece of the current player that can move
    protected void highlightCurrentPlayer() {


        // currentPlayer 1 to 4 selects red, blue, yellow or green, and any other value does
        // nothing. Within a color the flags are tried in slot order, and only the first true one
        // moves. For example, with the flags false, true, true, false, only piece 2 moves.
        switch (GameState.currentPlayer) {
            case 1:

                {
                    if (firstCanMove) {
                        if (redPlayer1 != null)
                            redPlayer1.moveByDice();
                    } else if (secondCanMove) {
                        if (redPlayer2 != null)
                            redPlayer2.moveByDice();
                    } else if (thirdCanMove) {
                        if (redPlayer3 != null)
                            redPlayer3.moveByDice();
                    } else if (fourthCanMove) {
                        if (redPlayer4 != null)
                            redPlayer4.moveByDice();
                    }

                    break;
                }
            case 2:

                {
                    if (firstCanMove) {
                        if (bluePlayer1 != null)
                            bluePlayer1.moveByDice();
                    } else if (secondCanMove) {
                        if (bluePlayer2 != null)
                            bluePlayer2.moveByDice();
                    } else if (thirdCanMove) {
                        if (bluePlayer3 != null)
                            bluePlayer3.moveByDice();
                    } else if (fourthCanMove) {
                        if (bluePlayer4 != null)
                            bluePlayer4.moveByDice();
                    }

                    break;
                }
            case 3:

                {
                    if (firstCanMove) {
                        if (yellowPlayer1 != null)
                            yellowPlayer1.moveByDice();
                    } else if (secondCanMove) {
                        if (yellowPlayer2 != null)
                            yellowPlayer2.moveByDice();
                    } else if (thirdCanMove) {
                        if (yellowPlayer3 != null)
                            yellowPlayer3.moveByDice();
                    } else if (fourthCanMove) {
                        if (yellowPlayer4 != null)
                            yellowPlayer4.moveByDice();
                    }
                    break;
                }
            case 4:

                {
                    if (firstCanMove) {
                        if (greenPlayer1 != null)
                            greenPlayer1.moveByDice();
                    } else if (secondCanMove) {
                        if (greenPlayer2 != null)
                            greenPlayer2.moveByDice();
                    } else if (thirdCanMove) {
                        if (greenPlayer3 != null)
                            greenPlayer3.moveByDice();
                    } else if (fourthCanMove) {
                        if (greenPlayer4 != null)
                            greenPlayer4.moveByDice();
                    }
                    break;
                }

        }
    }

    // Removes the given player from the turn order
    private void removePlayer(int winner) {
        // The copy is one entry shorter than the current order, so winner must appear in it
        // exactly once. For example, {1,2,3,4} with winner 3 becomes {1,2,4}, and the others keep
        // their relative order.
        int[] tempArray = new int[GameState.getTurnOrder().length - 1];
        int index = 0;
        for (int player : GameState.getTurnOrder()) {
            if (player != winner) {
                tempArray[index] = player;
                index++;
            }
        }
        GameState.setTurnOrder(tempArray);
    }

    /**
     * Shows the result for the color that just finished. The winner is removed from the turn order
     * only when play continues through one of the dialog's actions, never when the dialog opens.
     */
    public void showWinnerDialog(int winner) {

        try {
            // A detached fragment has no activity to host the dialog, so nothing is shown.
            if (getActivity() == null)
                return;

            final Dialog winnerDialog = new Dialog(getActivity());
            winnerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The dialog takes 90% of the screen width, cast down to an int. On a 1080 px wide
            // screen that is 972 px.
            final int width = getResources().getDisplayMetrics().widthPixels;
            final int dialogWidth = (int) (width * 0.90);

            winnerDialog.setContentView(R.layout.dialog_game_finish);
            TextView messageTextView = (TextView) winnerDialog
                    .findViewById(R.id.tv_dialog_message_winner);
            ImageView imageView = (ImageView) winnerDialog
                    .findViewById(R.id.iv_dialog_winner);

            LinearLayout shareLayout = (LinearLayout) winnerDialog
                    .findViewById(R.id.ll_dialog_winning_share);
            LinearLayout replayLayout = (LinearLayout) winnerDialog
                    .findViewById(R.id.ll_dialog_winning_replay);
            ImageButton ibRate = (ImageButton) winnerDialog
                    .findViewById(R.id.ib_dialog_winning_rating);

            TextView tvContinous = (TextView) winnerDialog.findViewById(R.id.tv_dialog_continous);
            ImageView ivContinous = (ImageView) winnerDialog.findViewById(R.id.iv_dialog_continous);

           // Two entries left means this finish leaves only one opponent, so the continue action
           // is labelled and pictured as a replay.
           if (GameState.getTurnOrder().length ==2){
               ivContinous.setVisibility(View.VISIBLE);
               tvContinous.setText("   Replay");
           }else{
               ivContinous.setVisibility(View.GONE);
               tvContinous.setText("Continuous");
           }

            // Sharing also ends this result: it either leaves the screen or carries on with the
            // remaining colors.
            shareLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DiceRoller.shareGameCode(getActivity(), 0, "computer_fragment", 0);
                    // With two players left, finishing also leaves the game screen; otherwise the
                    // rest play on, as after the replay action.
                    if (GameState.getTurnOrder().length ==2)
                       getActivity().onBackPressed();
                    else {
                        removePlayer(winner);
                        // Clears the lock that onPieceCaptured sets before the next turn is
                        // scheduled.
                        GameState.turnLocked = false;
                        GameState.scheduleTurn(true);
                    }

                    winnerDialog.dismiss();
                }
            });

            // Acts like the share action without sharing. Afterwards it may offer the rating
            // prompt.
            replayLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (GameState.getTurnOrder().length ==2)
                        getActivity().onBackPressed();
                    else {
                        removePlayer(winner);
                        GameState.turnLocked = false;
                        GameState.scheduleTurn(true);
                    }

                    // The rating prompt is offered only if it has not been shown before, and only
                    // while an activity is still attached.
                    if (!GamePrefs.isRatingShown() && getActivity()!=null) {
                        RateDialog rateDialog = new RateDialog(getActivity());
                        rateDialog.showRateDialog();
                    }
                    winnerDialog.dismiss();
                }
            });
            // Once rating has been shown the rate button is hidden. Otherwise a tap opens the rate
            // dialog and then goes on like the other two actions.
            if (GamePrefs.isRatingShown()) {
                ibRate.setVisibility(View.GONE);
            } else {
                ibRate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        RateDialog rateDialog = new RateDialog(getActivity());
                        rateDialog.showRateDialog();
                        if (GameState.getTurnOrder().length ==2)
                            getActivity().onBackPressed();
                        else {
                            removePlayer(winner);
                            GameState.turnLocked = false;
                            GameState.scheduleTurn(true);
                        }


                        winnerDialog.dismiss();
                    }
                });
            }

            // Winner ids follow the same color order as currentPlayer. Any value outside 1 to 4
            // leaves the layout's own picture and text in place.
            switch (winner) {
                case 1:
                    imageView.setImageResource(R.drawable.red06);
                    messageTextView.setText("Red Player Won the Game");
                    break;
                case 2:
                    imageView.setImageResource(R.drawable.blue06);
                    messageTextView.setText("Blue Player Won the Game");
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.yellow06);
                    messageTextView.setText("Yellow Player Won the Game");
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.green06);
                    messageTextView.setText("Green Player Won the Game");
                    break;
            }
            // Only the dialog's own actions close it, so the winner's removal and the next turn
            // always go through one of them.
            winnerDialog.setCancelable(false);
             // The window size is set after setContentView, with the 90% width and a height that
             // fits the content.
             winnerDialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            winnerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            winnerDialog.getWindow().setDimAmount(0.75F);
            winnerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing here.
     */
    public void onExitDialogClosed() {

    }

    /**
     * Piece ids run in blocks of four: red 1 to 4, blue 5 to 8, yellow 9 to 12, green 13 to 16.
     * onGroupFormed passes the piece's index in its group as previousPos and the group size as
     * length. For example, group [5, 9] calls bluePlayer1.placeInStack(0, 2) and
     * yellowPlayer1.placeInStack(1, 2). Ids outside 1 to 16, or pieces that were not set up, are
     * ignored.
     */
    protected void movePlayerPiece(int clickPlayerId, int previousPos, int length) {

        switch (clickPlayerId) {
            case 1:
             {
                 if (redPlayer1 != null)
                    redPlayer1.placeInStack(previousPos, length);
                break;
            }
            case 2:
             {
                 if (redPlayer2 != null)
                    redPlayer2.placeInStack(previousPos, length);
                break;
            }
            case 3:
             {
                 if (redPlayer3 != null)
                    redPlayer3.placeInStack(previousPos, length);
                break;
            }
            case 4:
             {
                 if (redPlayer4 != null)
                    redPlayer4.placeInStack(previousPos, length);
                break;
            }
            case 5:
             {
                 if (bluePlayer1 != null)
                    bluePlayer1.placeInStack(previousPos, length);
                break;
            }
            case 6:
             {
                 if (bluePlayer2 != null)
                    bluePlayer2.placeInStack(previousPos, length);
                break;
            }
            case 7:
             {
                 if (bluePlayer3 != null)
                    bluePlayer3.placeInStack(previousPos, length);
                break;
            }
            case 8:
             {
                 if (bluePlayer4 != null)
                    bluePlayer4.placeInStack(previousPos, length);
                break;
            }
            case 9:


             {
                 if (yellowPlayer1 != null)
                    yellowPlayer1.placeInStack(previousPos, length);

                break;
            }
            case 10:


             {
                 if (yellowPlayer2 != null)
                    yellowPlayer2.placeInStack(previousPos, length);
                break;
            }
            case 11:

             {
                 if (yellowPlayer3!=null)
                    yellowPlayer3.placeInStack(previousPos, length);

                break;

            }
            case 12:
             {
                 if (yellowPlayer4!=null)
                    yellowPlayer4.placeInStack(previousPos, length);
                break;
            }
            case 13:
             {
                 if (greenPlayer1!=null)
                    greenPlayer1.placeInStack(previousPos, length);
                break;
            }
            case 14:
             {
                 if (greenPlayer2!=null)
                    greenPlayer2.placeInStack(previousPos, length);
                break;
            }
            case 15:
             {
                 if (greenPlayer3!=null)
                    greenPlayer3.placeInStack(previousPos, length);
                break;
            }
            case 16:
             {
                 if (greenPlayer4 != null)
                    greenPlayer4.placeInStack(previousPos, length);
                break;
            }
        }

    }

    /**
     * Uses the same piece ids 1 to 16, with 17 meaning the dice, which takes move.diceNumber.
     * These calls have no null checks, so a record must name a piece of a color that was set up.
     */
    protected void handleClickEvent(MoveRecord move) {

        switch (move.viewId) {
            case 1:
                redPlayer1.moveByDice();
                break;
            case 2:
                redPlayer2.moveByDice();
                break;
            case 3:
                redPlayer3.moveByDice();
                break;
            case 4:
                redPlayer4.moveByDice();
                break;
            case 5:
                bluePlayer1.moveByDice();
                break;
            case 6:
                bluePlayer2.moveByDice();
                break;
            case 7:
                bluePlayer3.moveByDice();
                break;
            case 8:
                bluePlayer4.moveByDice();
                break;
            case 9:
                yellowPlayer1.moveByDice();
                break;
            case 10:
                yellowPlayer2.moveByDice();
                break;
            case 11:
                yellowPlayer3.moveByDice();
                break;
            case 12:
                yellowPlayer4.moveByDice();
                break;
            case 13:
                greenPlayer1.moveByDice();
                break;
            case 14:
                greenPlayer2.moveByDice();
                break;
            case 15:
                greenPlayer3.moveByDice();
                break;
            case 16:
                greenPlayer4.moveByDice();
                break;
            case 17:
                dice.setValue(move.diceNumber);
                break;
        }


    }

    /**
     * Runs after each finished roll, once diceValue has been stored. Each existing piece of the
     * current color is asked through showReady whether it can move by diceValue, and the answer is
     * kept in that slot's flag.
     */
    protected void updateMovablePlayers() {


        switch (GameState.currentPlayer) {
            case 1:
             {
                   if (redPlayer1!=null)
                    firstCanMove = redPlayer1.showReady(diceValue);
                 if (redPlayer2!=null)
                    secondCanMove = redPlayer2.showReady(diceValue);
                 if (redPlayer3!=null)
                    thirdCanMove = redPlayer3.showReady(diceValue);
                 if (redPlayer4!=null)
                    fourthCanMove = redPlayer4.showReady(diceValue);

                break;
            }
            case 2:
             {
                 if (bluePlayer1!=null)
                    firstCanMove = bluePlayer1.showReady(diceValue);
                 if (bluePlayer2!=null)
                    secondCanMove = bluePlayer2.showReady(diceValue);
                 if (bluePlayer3!=null)
                    thirdCanMove = bluePlayer3.showReady(diceValue);
                 if (bluePlayer4!=null)
                    fourthCanMove = bluePlayer4.showReady(diceValue);

                break;
            }
            case 3:

             {
                 if (yellowPlayer1!=null)
                    firstCanMove = yellowPlayer1.showReady(diceValue);
                 if (yellowPlayer2!=null)
                    secondCanMove = yellowPlayer2.showReady(diceValue);
                 if (yellowPlayer3!=null)
                    thirdCanMove = yellowPlayer3.showReady(diceValue);
                 if (yellowPlayer4!=null)
                    fourthCanMove = yellowPlayer4.showReady(diceValue);


                break;


            }
            case 4:

             {
                 if (greenPlayer1!=null)
                    firstCanMove = greenPlayer1.showReady(diceValue);
                 if (greenPlayer2 != null)
                    secondCanMove = greenPlayer2.showReady(diceValue);
                 if (greenPlayer3 != null)
                    thirdCanMove = greenPlayer3.showReady(diceValue);
                 if (greenPlayer4 != null)
                    fourthCanMove = greenPlayer4.showReady(diceValue);

                break;
            }
        }


         // No piece can move, so the turn passes straight away.
         if (!firstCanMove && !secondCanMove && !thirdCanMove && !fourthCanMove) {
            GameState.scheduleTurn(true);
        } else {
            // A roll found in startValues never auto-moves, so the player chooses. Any other roll
            // is auto-moved only when exactly one piece can move. For example, with startValues
            // {6}, a roll of 4 and only slot 3 ready, the count is 1, so highlightCurrentPlayer
            // moves piece 3. A roll of 6 waits for a tap even with one movable piece.
            if (!GameState.containsValue(GameState.startValues, diceValue) ){
                int movablePlayer = 0;
                if (firstCanMove)
                    movablePlayer++;
                if (secondCanMove)
                    movablePlayer++;
                if (thirdCanMove)
                    movablePlayer++;
                if (fourthCanMove)
                    movablePlayer++;

                 if (movablePlayer ==1){
                     highlightCurrentPlayer();
                 }

             }

        }
    }

    /**
     * Clears the roll and hides the ready marks on all four pieces of the current color. There are
     * no null checks here, so the current color must be one that setupViews set up.
     */
    @Override
    public void onReset() {

        diceValue = 0;


        switch (GameState.currentPlayer) {
            case 1:{
                redPlayer1.hideReady();
                redPlayer2.hideReady();
                redPlayer3.hideReady();
                redPlayer4.hideReady();
                break;
            }
            case 2:
                {
                bluePlayer1.hideReady();
                bluePlayer2.hideReady();
                bluePlayer3.hideReady();
                bluePlayer4.hideReady();
                break;
            }
            case 3:
                {
                yellowPlayer1.hideReady();
                yellowPlayer2.hideReady();
                yellowPlayer3.hideReady();
                yellowPlayer4.hideReady();
                break;

            }
            case 4:
                {
                greenPlayer1.hideReady();
                greenPlayer2.hideReady();
                greenPlayer3.hideReady();
                greenPlayer4.hideReady();
                break;
            }
        }

    }

    /**
     * Passes false as attachToRoot because the fragment manager attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ludo, container, false);

    }

    /**
     * Cancels any turn GameState has scheduled before the fragment goes away.
     */
    @Override
    public void onDestroy() {
        GameState.cancelTurn();
        super.onDestroy();
    }

    /**
     * Uses the same id scheme as movePlayerPiece. It sends a captured piece back to its start
     * through resetToStart, and is called from onPieceCaptured.
     */
    protected void clearPlayerPiece(int clickPlayerId) {

        switch (clickPlayerId) {
            case 1:
             {
                if (redPlayer1 != null)
                    redPlayer1.resetToStart();
                break;
            }
            case 2:
             {
                if (redPlayer2 != null)
                    redPlayer2.resetToStart();
                break;
            }
            case 3:
             {
                if (redPlayer3 != null)
                    redPlayer3.resetToStart();
                break;
            }
            case 4:
             {
                if (redPlayer4 != null)
                    redPlayer4.resetToStart();
                break;
            }
            case 5:
             {
                if (bluePlayer1 != null)
                    bluePlayer1.resetToStart();
                break;
            }
            case 6:
             {
                if (bluePlayer2 != null)
                    bluePlayer2.resetToStart();
                break;
            }
            case 7:
             {
                if (bluePlayer3 != null)
                    bluePlayer3.resetToStart();
                break;
            }
            case 8:
             {
                if (bluePlayer4 != null)
                    bluePlayer4.resetToStart();
                break;
            }
            case 9:
             {
                if (yellowPlayer1 != null)
                    yellowPlayer1.resetToStart();
                break;
            }
            case 10:
             {
                if (yellowPlayer2 != null)
                    yellowPlayer2.resetToStart();
                break;
            }
            case 11:
             {
                if (yellowPlayer3 != null)
                    yellowPlayer3.resetToStart();
                break;
            }
            case 12:
             {
                if (yellowPlayer4 != null)
                    yellowPlayer4.resetToStart();
                break;
            }
            case 13:
             {
                if (greenPlayer1 != null)
                    greenPlayer1.resetToStart();
                break;
            }
            case 14:
             {
                if (greenPlayer2 != null)
                    greenPlayer2.resetToStart();
                break;
            }
            case 15:
             {
                if (greenPlayer3 != null)
                    greenPlayer3.resetToStart();
                break;
            }
            case 16:
             {
                if (greenPlayer4 != null)
                    greenPlayer4.resetToStart();
                break;
            }
        }

    }

    /**
     * The dice and arrow are always looked up. The pieces of a color are found, made visible and
     * given this fragment as listener only when that color is in the turn order; the others keep
     * their null fields.
     */
    protected void setupViews() {

        dice = (Dice)rootView.findViewById(R.id.dice);
        arrow = (Arrow)rootView.findViewById(R.id.arrow);

        if (GameState.containsValue(GameState.getTurnOrder(),1)){
            redPlayer1 = (Player)rootView.findViewById(R.id.player_red_1);
            redPlayer1.setVisibility(View.VISIBLE);
            redPlayer1.setOnClickListener(this);
            redPlayer2 = (Player)rootView.findViewById(R.id.player_red_2);
            redPlayer2.setVisibility(View.VISIBLE);
            redPlayer2.setOnClickListener(this);
            redPlayer3 = (Player)rootView.findViewById(R.id.player_red_3);
            redPlayer3.setVisibility(View.VISIBLE);
            redPlayer3.setOnClickListener(this);
            redPlayer4 = (Player)rootView.findViewById(R.id.player_red_4);
            redPlayer4.setVisibility(View.VISIBLE);
            redPlayer4.setOnClickListener(this);


        }

        if (GameState.containsValue(GameState.getTurnOrder(),2)){
            bluePlayer1 = (Player)rootView.findViewById(R.id.player_blue_1);
            bluePlayer1.setVisibility(View.VISIBLE);
            bluePlayer1.setOnClickListener(this);
            bluePlayer2 = (Player)rootView.findViewById(R.id.player_blue_2);
            bluePlayer2.setVisibility(View.VISIBLE);
            bluePlayer2.setOnClickListener(this);
            bluePlayer3 = (Player)rootView.findViewById(R.id.player_blue_3);
            bluePlayer3.setVisibility(View.VISIBLE);
            bluePlayer3.setOnClickListener(this);
            bluePlayer4 = (Player)rootView.findViewById(R.id.player_blue_4);
            bluePlayer4.setVisibility(View.VISIBLE);
            bluePlayer4.setOnClickListener(this);
        }
        if (GameState.containsValue(GameState.getTurnOrder(),3)){
            yellowPlayer1 = (Player)rootView.findViewById(R.id.player_yellow_1);
            yellowPlayer1.setVisibility(View.VISIBLE);
            yellowPlayer1.setOnClickListener(this);
            yellowPlayer2 = (Player)rootView.findViewById(R.id.player_yellow_2);
            yellowPlayer2.setVisibility(View.VISIBLE);
            yellowPlayer2.setOnClickListener(this);
            yellowPlayer3 = (Player)rootView.findViewById(R.id.player_yellow_3);
            yellowPlayer3.setVisibility(View.VISIBLE);
            yellowPlayer3.setOnClickListener(this);
            yellowPlayer4 = (Player)rootView.findViewById(R.id.player_yellow_4);
            yellowPlayer4.setVisibility(View.VISIBLE);
            yellowPlayer4.setOnClickListener(this);
        }
        if (GameState.containsValue(GameState.getTurnOrder(),4)){
            greenPlayer1 = (Player)rootView.findViewById(R.id.player_green_1);
            greenPlayer1.setVisibility(View.VISIBLE);
            greenPlayer1.setOnClickListener(this);

            greenPlayer2 = (Player)rootView.findViewById(R.id.player_green_2);
            greenPlayer2.setVisibility(View.VISIBLE);
            greenPlayer2.setOnClickListener(this);
            greenPlayer3 = (Player)rootView.findViewById(R.id.player_green_3);
            greenPlayer3.setVisibility(View.VISIBLE);
            greenPlayer3.setOnClickListener(this);
            greenPlayer4 = (Player)rootView.findViewById(R.id.player_green_4);
            greenPlayer4.setVisibility(View.VISIBLE);
            greenPlayer4.setOnClickListener(this);
        }

        // The toggle starts from the stored preference, and each change updates both the stored
        // preference and GameState.soundEnabled.
        ToggleButton btnSound = (ToggleButton)rootView.findViewById(R.id.fragment_ludo_btn_sound);
        btnSound.setChecked(GamePrefs.isSoundEnabled());
        // The sound preference also sets GameState.soundEnabled, both here and on every toggle.
        GameState.soundEnabled = GamePrefs.isSoundEnabled();
        btnSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GamePrefs.setSoundEnabled(isChecked);
                GameState.soundEnabled = isChecked;

            }
        });

        // The start dialog is shown first and its listener is set afterwards. The listener only
        // runs when the dialog reports a choice.
        GameDialogs.showStartDialog(getActivity());

        GameDialogs.setStartListener(new GameDialogs.StartGameListener() {
             @Override
            public void onStartGame(boolean negativeButton, boolean isCheckedNo) {
                 // Both options give startValues {1, 6}, only isCheckedNo gives {1}, and only
                 // negativeButton gives {6}. When neither is set, startValues is left as it was.
                 if (negativeButton && isCheckedNo){
                     GameState.startValues = new int[]{1, 6};
                  }
                 else if (isCheckedNo){
                     GameState.startValues = new int[]{1};
                  }
                 else if (negativeButton){
                     GameState.startValues = new int[]{6};

                   }
            }
        });

        // At roll start the arrow stops. At finish the value is stored both here and on the
        // application instance before updateMovablePlayers reads it.
        dice.setOnClickListener(new Dice.DiceRollListener() {
            @Override
            public void onValueSelected(int value) {
                onDiceRolled(value);
            }
            @Override
            public void onRollStart() {
                arrow.stop();
            }
            @Override
            public void onRollFinished(int value) {
                diceValue = value;
                LudoApplication.getInstance().diceValue = diceValue;
                updateMovablePlayers();
             }

        });

        // Routes GameState's game events to this screen.
        GameState.setListener(new GameState.Listener() {
            @Override
            public void onHomeComplete(int completed) {
                showWinnerDialog(completed);
             }

            @Override
            public void onTurnReady() {
                Log.d(logTag, "diceLocationOnPlay: ");
                // resetBounds returns the dice's rectangle, and the arrow is placed at it to show
                // that the turn is ready.
                Rect diceLocationOnPlay = dice.resetBounds();
                arrow.showAt(diceLocationOnPlay);
             }

            @Override
            public void onPieceCaptured(int pieceId) {
                Log.d(logTag, "kill: " + pieceId);
                // The turn is locked before the captured piece is reset. One of the winner
                // dialog's actions clears the lock again.
                GameState.turnLocked = true;

                clearPlayerPiece(pieceId);

             }

            @Override
            public void onGroupFormed(ArrayList<Integer> pieceList) {
                // Each piece's index in the list becomes its stack position, and the list size
                // becomes the stack length.
                for (int i = 0; i < pieceList.size(); i++) {
                    Log.d(logTag, "shrinkAblePlayer: " + pieceList.size() + "  plater " + (i + 1) + "  : " + pieceList.get(i));
                    movePlayerPiece(pieceList.get(i), i, pieceList.size());

                }
            }
            });



    }
}
