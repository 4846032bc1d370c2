package app.games.ludo.board;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import app.games.ludo.R;
import app.games.ludo.db.GameDatabase;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameCounters;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.model.GameSnapshot;

import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;

public class BoardFragment extends Fragment {

    private int playerCount;
    private int currentPlayer;
    private int gameId;
    private boolean finished;

    /**
     * Square numbers on which selectToken highlights a stack instead of calling resetOtherPieces.
     * They form two series 13 apart: 1, 14, 27, 40 and 9, 22, 35, 48.
     */
    private final int[] safeSquares = new int[]{1, 9, 14, 22, 27, 35, 40, 48};

    private int diceValue;

    private boolean firstPlayerEnabled, greenReady, blueReady, fourthPlayerEnabled;

    private ImageView diceView;
    private ImageView bounceView;
    private TextView firstPlayerLabel, player2Label, player3Label, fourthPlayerLabel;

    private int cellSize, blueStart;

    private int myPlayerIndex;

    private int[] diceValues;

    private boolean autoMove;
    private GameSnapshot gameState;

    private boolean hasJoined;

    private ImageView firstPlayerPiece1, firstPlayerPiece2, firstPlayerPiece3, firstPlayerPiece4;
    private ImageView secondPlayerPiece1, secondPlayerPiece2, secondPlayerPiece3, secondPlayerPiece4;
    private ImageView thirdPlayerPiece1, thirdPlayerPiece2, thirdPlayerPiece3, thirdPlayerPiece4;
    private ImageView fourthPlayerPiece1, fourthPlayerPiece2, fourthPlayerPiece3, fourthPlayerPiece4;

    private ObjectAnimator firstPlayerAnimator1, firstPlayerAnimator2, firstPlayerAnimator3, firstPlayerAnimator4;
    private ObjectAnimator secondPlayerAnimator1, secondPlayerAnimator2, secondPlayerAnimator3, secondPlayerAnimator4;
    private ObjectAnimator thirdPlayerAnimator1, thirdPlayerAnimator2, thirdPlayerAnimator3, thirdPlayerAnimator4;
    private ObjectAnimator fourthPlayerAnimator1, fourthPlayerAnimator2, fourthPlayerAnimator3, fourthPlayerAnimator4;
    private String friendName;
    private String diceSetting;
    private String roomType;
    private int currentSelection;
    private AnimatorSet animator2;

    private int firstPlayerPiece1Position = 0, firstPlayerPiece2Position = 0, firstPlayerPiece3Position = 0, firstPlayerPiece4Position = 0;
    private int secondPlayerPiece1Position = 0, secondPlayerPiece2Position = 0, secondPlayerPiece3Position = 0, secondPlayerPiece4Position = 0;
    private int thirdPlayerPiece1Position = 0, thirdPlayerPiece2Position = 0, thirdPlayerPiece3Position = 0, thirdPlayerPiece4Position = 0;
    private int fourthPlayerPiece1Position = 0, fourthPlayerPiece2Position = 0, fourthPlayerPiece3Position = 0, fourthPlayerPiece4Position = 0;

    /**
     * Checks all sixteen fields whether or not their player is enabled. Every piece starts at 0,
     * so a count at 0 includes the pieces of absent players too.
     */
    private int countPiecesAt(int pos) {
        int count = 0;

        if (firstPlayerPiece1Position == pos) count++;
        if (firstPlayerPiece2Position == pos) count++;
        if (firstPlayerPiece3Position == pos) count++;
        if (firstPlayerPiece4Position == pos) count++;

        if (secondPlayerPiece1Position == pos) count++;
        if (secondPlayerPiece2Position == pos) count++;
        if (secondPlayerPiece3Position == pos) count++;
        if (secondPlayerPiece4Position == pos) count++;

        if (thirdPlayerPiece1Position == pos) count++;
        if (thirdPlayerPiece2Position == pos) count++;
        if (thirdPlayerPiece3Position == pos) count++;
        if (thirdPlayerPiece4Position == pos) count++;

        if (fourthPlayerPiece1Position == pos) count++;
        if (fourthPlayerPiece2Position == pos) count++;
        if (fourthPlayerPiece3Position == pos) count++;
        if (fourthPlayerPiece4Position == pos) count++;

        return count;
    }

    // Shrinks four pieces sharing a cell and shifts them apart so each stays visible
    private void layoutFourPieces(ImageView p1, ImageView p2, ImageView p3, ImageView p4, int viewId) {
        // Every piece shrinks to three quarters of boardSize before positionPiece runs. Integer
        // division truncates, so boardSize 42 gives 31.
        p1.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p1.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p4.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p4.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        positionPiece(p1, viewId);
        positionPiece(p2, viewId);
        positionPiece(p3, viewId);
        positionPiece(p4, viewId);

        // p1 gets no offset; this call only commits the width and height set above.
        p1.setLayoutParams((RelativeLayout.LayoutParams) p1.getLayoutParams());

        // Each shift equals the space freed by shrinking. With boardSize 40 a piece becomes 30
        // wide and moves by 40 - 30 = 10. p1 keeps the cell's origin, p3 moves right, p4 moves
        // down and p2 moves both ways, so the four fill the corners.
        RelativeLayout.LayoutParams p4Params = (RelativeLayout.LayoutParams) p4.getLayoutParams();
        p4Params.topMargin = p4Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p4.setLayoutParams(p4Params);

        RelativeLayout.LayoutParams p2Params = (RelativeLayout.LayoutParams) p2.getLayoutParams();
        p2Params.leftMargin = p2Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2Params.topMargin = p2Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2.setLayoutParams(p2Params);

        RelativeLayout.LayoutParams p3Params = (RelativeLayout.LayoutParams) p3.getLayoutParams();
        p3Params.leftMargin = p3Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p3.setLayoutParams(p3Params);
    }

    /**
     * Does nothing unless imageViews holds at least two pieces. On a safe square, or when
     * isSecondSameColorAsFirst is true, all pieces are highlighted and the method returns. Only
     * the remaining case reaches resetOtherPieces.
     */
    final void selectToken(ImageView imageView, int viewMovedId, ArrayList<ImageView> imageViews) {
        if (imageViews.size() > 1) {


            if (ArrayUtils.contains(safeSquares, viewMovedId)) {

                highlightPieces(viewMovedId, imageViews);
                return;
            }

            if (isSecondSameColorAsFirst(imageViews)) {
                highlightPieces(viewMovedId, imageViews);
                return;
            }

            resetOtherPieces(imageView, viewMovedId, imageViews);
        }
    }

    private void layoutThreePieces(ImageView p1, ImageView p2, ImageView p3, int viewId) {
        p1.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p1.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p3.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        positionPiece(p1, viewId);
        positionPiece(p2, viewId);
        positionPiece(p3, viewId);

        p1.setLayoutParams((RelativeLayout.LayoutParams) p1.getLayoutParams());

        RelativeLayout.LayoutParams p2Params = (RelativeLayout.LayoutParams) p2.getLayoutParams();
        // The 35/40 factor shifts p2 right by only an eighth of boardSize, half the full offset.
        // With boardSize 40, p2 moves 5 right and 10 down, sitting below and between p1 (moved 0)
        // and p3 (moved 10 right).
        p2Params.leftMargin = p2Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 35 / 40;
        p2Params.topMargin = p2Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2.setLayoutParams(p2Params);

        RelativeLayout.LayoutParams p3Params = (RelativeLayout.LayoutParams) p3.getLayoutParams();
        p3Params.leftMargin = p3Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p3.setLayoutParams(p3Params);
    }

    private void runDice(int finalVaue) {
        this.diceValue = finalVaue;

        // A roll counts as movable only if it appears in diceValues, which layoutBoard derives
        // from diceSetting. With "both", only 1 and 6 qualify.
        boolean isMovable = DiceRoller.contains(diceValues, finalVaue);
        showDiceFace(finalVaue);

        bounceView.setVisibility(View.GONE);

        // Records which player rolled before the turn counter may advance below.
        currentSelection = currentPlayer;
        // Blocks another tap on the dice while this roll is handled.
        diceView.setClickable(false);
        animator2.end();

        // The team comes from currentPlayer modulo 4, with remainder 0 meaning team 4, so the
        // counter can keep growing: 5 selects team 1 and 8 selects team 4. The counter goes up by
        // one each turn through all four remainders, whatever playerCount is.
        if (currentPlayer % 4 == 1) {
            enableTeam1Pieces(isMovable);
        } else if (currentPlayer % 4 == 2) {
            enableTeam2Pieces(isMovable);
        } else if (currentPlayer % 4 == 3) {
            enableTeam3Pieces(isMovable);
        } else if (currentPlayer % 4 == 0) {
            enableTeam4Pieces(isMovable);
        }

        // A six leaves currentPlayer unchanged, so the same team rolls again. The advance comes
        // after the pieces above were enabled, so those pieces belong to the team that rolled.
        if (finalVaue < 6) {
            currentPlayer++;
            Log.d("LUDO", "diceRun: " + currentPlayer);
        }
    }

    private void layoutTwoPieces(ImageView p1, ImageView p2, int viewId) {
        p1.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p1.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().height = GameCounters.boardSize * 30 / 40;
        p2.getLayoutParams().width = GameCounters.boardSize * 30 / 40;
        positionPiece(p1, viewId);
        positionPiece(p2, viewId);

        p1.setLayoutParams((RelativeLayout.LayoutParams) p1.getLayoutParams());

        RelativeLayout.LayoutParams p2Params = (RelativeLayout.LayoutParams) p2.getLayoutParams();
        // Two pieces split along the diagonal: p2 moves right and down by the freed space, 10 each
        // for boardSize 40, while p1 stays at the origin.
        p2Params.leftMargin = p2Params.leftMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2Params.topMargin = p2Params.topMargin + GameCounters.boardSize - GameCounters.boardSize * 30 / 40;
        p2.setLayoutParams(p2Params);
    }

    /**
     * Reports at most one finisher per call. The else-if chain stops at the lowest-numbered player
     * whose four pieces all sit on that player's finish value (106, 206, 306, 406). The saved game
     * is deleted before the rank dialog is shown.
     */
    private void checkWinner() {

        // undo the turn advance made after a roll below six
        if (diceValue != 6) {
            --currentPlayer;
        }

        // Case 1: Player 1 finished
        if (firstPlayerPiece1Position == 106 &&
                firstPlayerPiece2Position == 106 &&
                firstPlayerPiece3Position == 106 &&
                firstPlayerPiece4Position == 106) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(m(), 1, myPlayerIndex, friendName);
        }

        // Case 2: Player 2 finished
        else if (secondPlayerPiece1Position == 206 &&
                secondPlayerPiece2Position == 206 &&
                secondPlayerPiece3Position == 206 &&
                secondPlayerPiece4Position == 206) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(m(), 2, myPlayerIndex, friendName);
        }

        // Case 3: Player 3 finished
        else if (thirdPlayerPiece1Position == 306 &&
                thirdPlayerPiece2Position == 306 &&
                thirdPlayerPiece3Position == 306 &&
                thirdPlayerPiece4Position == 306) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(m(), 3, myPlayerIndex, friendName);
        }

        // Case 4: Player 4 finished
        else if (fourthPlayerPiece1Position == 406 &&
                fourthPlayerPiece2Position == 406 &&
                fourthPlayerPiece3Position == 406 &&
                fourthPlayerPiece4Position == 406) {

            finished = true;

            new GameDatabase().deleteGame("" + gameId);
            GameDialogs.showRankDialog(m(), 4, myPlayerIndex, friendName);
        }
    }

    private void setupPlayers() {
        gameState = new GameSnapshot();

        // These flags are only ever set here, never cleared. A playerCount other than 2, 3 or 4
        // leaves all four false. Two players means the first and third seats, not the first two.
        switch (playerCount) {
            case 2: //First and Third Player enabled
                firstPlayerEnabled = true;
                blueReady = true;
                break;
            case 3: //First, Second and Third Player enabled
                greenReady = true;
                firstPlayerEnabled = true;
                blueReady = true;
                break;
            case 4: //First, Second, Third and Fourth Player enabled
                fourthPlayerEnabled = true;
                greenReady = true;
                firstPlayerEnabled = true;
                blueReady = true;
                break;
        }
        setUpGame();

        // Restores run only after setUpGame, so saved state lands on a freshly built board. A
        // public room restores even when gameId is 0, and a public room with autoMove and a
        // positive gameId restores twice.
        if (gameId > 0 && autoMove) {
            restoreGame(gameId);
        }

        if (roomType != null && roomType.equals("public_room")) {
            restoreGame(gameId);
        }
    }

    /**
     * Placing each piece in its yard also resets the blue and green positions to 0, so calling
     * this puts those teams back at the start.
     */
    private void showPlayers() {
        if (firstPlayerEnabled) {
            firstPlayerPiece1.setVisibility(View.VISIBLE);
            firstPlayerPiece2.setVisibility(View.VISIBLE);
            firstPlayerPiece3.setVisibility(View.VISIBLE);
            firstPlayerPiece4.setVisibility(View.VISIBLE);
            placeRedPiece(firstPlayerPiece1);
            placeRedPiece(firstPlayerPiece2);
            placeRedPiece(firstPlayerPiece3);
            placeRedPiece(firstPlayerPiece4);
            firstPlayerLabel.setVisibility(View.VISIBLE);
        }

        if (greenReady) {
            secondPlayerPiece1.setVisibility(View.VISIBLE);
            secondPlayerPiece2.setVisibility(View.VISIBLE);
            secondPlayerPiece3.setVisibility(View.VISIBLE);
            secondPlayerPiece4.setVisibility(View.VISIBLE);
            placeGreenPiece(secondPlayerPiece1);
            placeGreenPiece(secondPlayerPiece2);
            placeGreenPiece(secondPlayerPiece3);
            placeGreenPiece(secondPlayerPiece4);
            player2Label.setVisibility(View.VISIBLE);
        }

        if (blueReady) {
            thirdPlayerPiece1.setVisibility(View.VISIBLE);
            thirdPlayerPiece2.setVisibility(View.VISIBLE);
            thirdPlayerPiece3.setVisibility(View.VISIBLE);
            thirdPlayerPiece4.setVisibility(View.VISIBLE);
            placeBluePiece(thirdPlayerPiece1);
            placeBluePiece(thirdPlayerPiece2);
            placeBluePiece(thirdPlayerPiece3);
            placeBluePiece(thirdPlayerPiece4);
            player3Label.setVisibility(View.VISIBLE);
        }

        if (fourthPlayerEnabled) {
            fourthPlayerPiece1.setVisibility(View.VISIBLE);
            fourthPlayerPiece2.setVisibility(View.VISIBLE);
            fourthPlayerPiece3.setVisibility(View.VISIBLE);
            fourthPlayerPiece4.setVisibility(View.VISIBLE);
            placeYellowPiece(fourthPlayerPiece1);
            placeYellowPiece(fourthPlayerPiece2);
            placeYellowPiece(fourthPlayerPiece3);
            placeYellowPiece(fourthPlayerPiece4);
            fourthPlayerLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only pieces that are both visible and clickable are animated. A player outside 1 to 4 starts
     * nothing.
     */
    private void startPieceAnimation(int player) {
        switch (player) {
            case 1:
                if (isVisibleAndClickable(firstPlayerPiece1)) firstPlayerAnimator1.start();
                if (isVisibleAndClickable(firstPlayerPiece2)) firstPlayerAnimator2.start();
                if (isVisibleAndClickable(firstPlayerPiece3)) firstPlayerAnimator3.start();
                if (isVisibleAndClickable(firstPlayerPiece4)) firstPlayerAnimator4.start();
                break;
            case 2:
                if (isVisibleAndClickable(secondPlayerPiece1)) secondPlayerAnimator1.start();
                if (isVisibleAndClickable(secondPlayerPiece2)) secondPlayerAnimator2.start();
                if (isVisibleAndClickable(secondPlayerPiece3)) secondPlayerAnimator3.start();
                if (isVisibleAndClickable(secondPlayerPiece4)) secondPlayerAnimator4.start();
                break;
            case 3:
                if (isVisibleAndClickable(thirdPlayerPiece1)) thirdPlayerAnimator1.start();
                if (isVisibleAndClickable(thirdPlayerPiece2)) thirdPlayerAnimator2.start();
                if (isVisibleAndClickable(thirdPlayerPiece3)) thirdPlayerAnimator3.start();
                if (isVisibleAndClickable(thirdPlayerPiece4)) thirdPlayerAnimator4.start();
                break;
            case 4:
                if (isVisibleAndClickable(fourthPlayerPiece1)) fourthPlayerAnimator1.start();
                if (isVisibleAndClickable(fourthPlayerPiece2)) fourthPlayerAnimator2.start();
                if (isVisibleAndClickable(fourthPlayerPiece3)) fourthPlayerAnimator3.start();
                if (isVisibleAndClickable(fourthPlayerPiece4)) fourthPlayerAnimator4.start();
                break;
        }
    }

    /**
     * Sends a blue piece back to its yard slot and sets its position to 0. The yard is a 2 by 2
     * grid at cell columns and rows 9 and 11, each offset by one and a half cells. With cellSize
     * 20 and blueStart 0, blue1 lands at left 210, top 210. Ids other than the four blue pieces
     * are ignored.
     */
    private void placeBluePiece(ImageView toPlace) {
        switch (toPlace.getId()) {
            case R.id.fragment_blue1:
                thirdPlayerPiece1Position = 0;
                thirdPlayerPiece1.getLayoutParams().height = cellSize;
                thirdPlayerPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsm = (RelativeLayout.LayoutParams) thirdPlayerPiece1.getLayoutParams();
                // (cellSize * 3) / 2 truncates for odd sizes: cellSize 15 gives 22, not 22.5.
                layoutParamsm.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamsm.topMargin = cellSize * 9 + blueStart + (cellSize * 3) / 2;
                thirdPlayerPiece1.setLayoutParams(layoutParamsm);
                break;

            case R.id.fragment_blue2:
                thirdPlayerPiece2Position = 0;
                thirdPlayerPiece2.getLayoutParams().height = cellSize;
                thirdPlayerPiece2.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsn = (RelativeLayout.LayoutParams) thirdPlayerPiece2.getLayoutParams();
                layoutParamsn.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamsn.topMargin = cellSize * 9 + blueStart + (cellSize * 3) / 2;
                thirdPlayerPiece2.setLayoutParams(layoutParamsn);
                break;

            case R.id.fragment_blue3:
                thirdPlayerPiece3Position = 0;
                thirdPlayerPiece3.getLayoutParams().height = cellSize;
                thirdPlayerPiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsl = (RelativeLayout.LayoutParams) thirdPlayerPiece3.getLayoutParams();
                layoutParamsl.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamsl.topMargin = cellSize * 11 + blueStart + (cellSize * 3) / 2;
                thirdPlayerPiece3.setLayoutParams(layoutParamsl);
                break;

            case R.id.fragment_blue4:
                thirdPlayerPiece4Position = 0;
                thirdPlayerPiece4.getLayoutParams().height = cellSize;
                thirdPlayerPiece4.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsk = (RelativeLayout.LayoutParams) thirdPlayerPiece4.getLayoutParams();
                layoutParamsk.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamsk.topMargin = cellSize * 11 + blueStart + (cellSize * 3) / 2;
                thirdPlayerPiece4.setLayoutParams(layoutParamsk);
                break;
        }
    }

    /**
     * Numbers colours 1 to 4 in the same order as the teams in runDice and the finish values in
     * checkWinner. Any other view gives 0.
     */
    private int getColorIndex(ImageView view) {
        int id = view.getId();
        if (id == R.id.fragment_red1 || id == R.id.fragment_red2 ||
                id == R.id.fragment_red3 || id == R.id.fragment_red4) {
            return 1;
        } else if (id == R.id.fragment_green1 || id == R.id.fragment_green2 ||
                id == R.id.fragment_green3 || id == R.id.fragment_green4) {
            return 2;
        } else if (id == R.id.fragment_blue1 || id == R.id.fragment_blue2 ||
                id == R.id.fragment_blue3 || id == R.id.fragment_blue4) {
            return 3;
        } else if (id == R.id.fragment_yellow1 || id == R.id.fragment_yellow2 ||
                id == R.id.fragment_yellow3 || id == R.id.fragment_yellow4) {
            return 4;
        }
        return 0;
    }

    /**
     * A diceSetting other than "both", "1" or "6", compared case-insensitively, leaves diceValues
     * unchanged. diceSetting must not be null here, because equalsIgnoreCase is called on it.
     */
    private void layoutBoard() {
        if (diceSetting.equalsIgnoreCase("both")) diceValues = new int[]{1, 6};
        else if (diceSetting.equalsIgnoreCase("1")) diceValues = new int[]{1};
        else if (diceSetting.equalsIgnoreCase("6")) diceValues = new int[]{6};

        // The dice and the bounce view share an origin six cells in, shifted down by blueStart
        // like the yard pieces. The bounce view is one cell wider and two cells taller than the
        // dice.
        diceView.getLayoutParams().height = cellSize * 3;
        diceView.getLayoutParams().width = cellSize * 3;
        RelativeLayout.LayoutParams layoutParams4m = (RelativeLayout.LayoutParams) diceView.getLayoutParams();
        layoutParams4m.leftMargin = cellSize * 6;
        layoutParams4m.topMargin = blueStart + cellSize * 6;
        diceView.setLayoutParams(layoutParams4m);

        bounceView.getLayoutParams().height = cellSize * 5;
        bounceView.getLayoutParams().width = cellSize * 4;
        RelativeLayout.LayoutParams layoutParams4mk = (RelativeLayout.LayoutParams) bounceView.getLayoutParams();
        layoutParams4mk.leftMargin = cellSize * 6;
        layoutParams4mk.topMargin = blueStart + cellSize * 6;
        bounceView.setLayoutParams(layoutParams4mk);
    }

    private void handleMove(GameSnapshot state) {
        // Once hasJoined is set, neither piece moves nor dice rolls from a snapshot are replayed.
        if (hasJoined) return;

        // viewId 1 to 16 names pieces in colour order red, green, blue, yellow, four each. The
        // colour is (viewId - 1) / 4 + 1, matching getColorIndex, so 10 is blue2. 17 replays a
        // roll with state.dice, and any other value is ignored.
        switch (state.viewId) {
            case 1:
                handleTokenClick(R.id.fragment_red1);
                break;
            case 2:
                handleTokenClick(R.id.fragment_red2);
                break;
            case 3:
                handleTokenClick(R.id.fragment_red3);
                break;
            case 4:
                handleTokenClick(R.id.fragment_red4);
                break;
            case 5:
                handleTokenClick(R.id.fragment_green1);
                break;
            case 6:
                handleTokenClick(R.id.fragment_green2);
                break;
            case 7:
                handleTokenClick(R.id.fragment_green3);
                break;
            case 8:
                handleTokenClick(R.id.fragment_green4);
                break;
            case 9:
                handleTokenClick(R.id.fragment_blue1);
                break;
            case 10:
                handleTokenClick(R.id.fragment_blue2);
                break;
            case 11:
                handleTokenClick(R.id.fragment_blue3);
                break;
            case 12:
                handleTokenClick(R.id.fragment_blue4);
                break;
            case 13:
                handleTokenClick(R.id.fragment_yellow1);
                break;
            case 14:
                handleTokenClick(R.id.fragment_yellow2);
                break;
            case 15:
                handleTokenClick(R.id.fragment_yellow3);
                break;
            case 16:
                handleTokenClick(R.id.fragment_yellow4);
                break;
            case 17:
                runDice(state.dice);
                break;
        }
    }

    /**
     * Works like placeBluePiece, but the yard rows are 0 and 2. With cellSize 20 and blueStart 0,
     * green1 lands at left 210, top 30. Ids other than the four green pieces are ignored.
     */
    private void placeGreenPiece(ImageView toPlace) {
        switch (toPlace.getId()) {
            case R.id.fragment_green1:
                secondPlayerPiece1Position = 0;
                secondPlayerPiece1.getLayoutParams().height = cellSize;
                secondPlayerPiece1.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsmk = (RelativeLayout.LayoutParams) secondPlayerPiece1.getLayoutParams();
                layoutParamsmk.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamsmk.topMargin = blueStart + (cellSize * 3) / 2;
                secondPlayerPiece1.setLayoutParams(layoutParamsmk);
                break;

            case R.id.fragment_green2:
                secondPlayerPiece2Position = 0;
                secondPlayerPiece2.getLayoutParams().height = cellSize;
                secondPlayerPiece2.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamsnk = (RelativeLayout.LayoutParams) secondPlayerPiece2.getLayoutParams();
                layoutParamsnk.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamsnk.topMargin = blueStart + (cellSize * 3) / 2;
                secondPlayerPiece2.setLayoutParams(layoutParamsnk);
                break;

            case R.id.fragment_green3:
                secondPlayerPiece3Position = 0;
                secondPlayerPiece3.getLayoutParams().height = cellSize;
                secondPlayerPiece3.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamslk = (RelativeLayout.LayoutParams) secondPlayerPiece3.getLayoutParams();
                layoutParamslk.leftMargin = cellSize * 9 + (cellSize * 3) / 2;
                layoutParamslk.topMargin = cellSize * 2 + blueStart + (cellSize * 3) / 2;
                secondPlayerPiece3.setLayoutParams(layoutParamslk);
                break;

            case R.id.fragment_green4:
                secondPlayerPiece4Position = 0;
                secondPlayerPiece4.getLayoutParams().height = cellSize;
                secondPlayerPiece4.getLayoutParams().width = cellSize;
                RelativeLayout.LayoutParams layoutParamskl = (RelativeLayout.LayoutParams) secondPlayerPiece4.getLayoutParams();
                layoutParamskl.leftMargin = cellSize * 11 + (cellSize * 3) / 2;
                layoutParamskl.topMargin = cellSize * 2 + blueStart + (cellSize * 3) / 2;
                secondPlayerPiece4.setLayoutParams(layoutParamskl);
                break;
        }
    }
}
