/*
 * Runs a game against computer-controlled seats on top of GameFragment, adding seat names,
 * avatars, the turn caption and automatic play. setupViews must run first: it creates the handler
 * and both runnables and registers a GameState listener. On each computer turn onTurnReady posts
 * stepRunnable, which rolls the dice. updateMovablePlayers then picks a piece, preferring a
 * capture, then a free start entry, and posts rollRunnable, which calls highlightCurrentPlayer.
 * Turn data sits in static GameState fields shared with the parent class and KillFinder, and
 * GameState.rollPending sets the timing and decides between random names with avatars and
 * "Computer n" labels.
 */
package app.games.ludo.board;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.game.BoardPositions;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameDialogs;
import app.games.ludo.game.GameState;
import app.games.ludo.game.KillFinder;
import app.games.ludo.game.RateDialog;
import app.games.ludo.prefs.GamePrefs;
import app.games.ludo.widget.CircularImageView;
import app.games.ludo.widget.LudoBoardDesign;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.ArrayList;
import java.util.Random;

/**
 * Single-player game against computer. Inherits all game logic from GameFragment.
 * Uses GameState for shared state and KillFinder for kill-finding.
 */
public class ComputerFragment extends GameFragment {
    private static String TAG = "CompFragment";
    private Handler handler;
    private Runnable stepRunnable, rollRunnable;
    /**
     * Created only in the rollPending branch of setupViews; every use sits behind a rollPending
     * test or in code reached only from that branch.
     */
    private Random random;
    /**
     * Seat whose avatar fills the second image; after setupViews it is the highest-numbered
     * non-local seat in the turn order.
     */
    private int secondPlayer;
    private LudoBoardDesign boardView;
    private CircularImageView playerOneImage, playerTwoImage;
    private TextView turnText;
    /**
     * Indexed by seat number 1 to 4; slot 0 is never filled, and seats outside the turn order stay
     * null.
     */
    private String[] playerNames = new String[5];
    private boolean isBoyAvatar;

    @Override
    protected void updateMovablePlayers() {
        super.updateMovablePlayers();
        // Automatic piece choice runs only on turns that are not GameState.myPlayer, the seat
        // given the local player's name in setupViews.
        if (GameState.currentPlayer != GameState.myPlayer) {
            // Check for kill first
            int killIndex = KillFinder.findKillPosition(diceValue);
            // KillFinder gives -1 when no capture is possible; a capture, when found, overrides
            // every other choice.
            if (killIndex > -1) {
                setDiceResult(killIndex);
            } else {
                // On a roll listed in GameState.startValues, a piece able to leave its start is
                // chosen. If none is free, or the roll is not a start value, no piece is forced
                // and the movable flags stay as they were after the super call.
                boolean isStartValue = GameState.containsValue(GameState.startValues, diceValue);
                if (isStartValue) {
                    int freeIndex = KillFinder.findFreeStartIndex();
                    if (freeIndex > -1) {
                        setDiceResult(freeIndex);
                    } else {
                        // Delay before rollRunnable: 500 to 1499 ms when rollPending is set,
                        // otherwise a fixed 700 ms.
                        handler.postDelayed(rollRunnable, GameState.rollPending ? (random.nextInt(1000) + 500) : 700);
                    }
                } else {
                    handler.postDelayed(rollRunnable, GameState.rollPending ? (random.nextInt(1000) + 500) : 700);
                }
            }
        }
    }

    private void setDiceResult(int value) {
        // All four flags are cleared first so only the chosen piece stays movable; an index
        // outside 0 to 3 leaves none movable.
        firstCanMove = false;
        secondCanMove = false;
        thirdCanMove = false;
        fourthCanMove = false;
        switch (value) {
            case 0:
                firstCanMove = true;
                break;
            case 1:
                secondCanMove = true;
                break;
            case 2:
                thirdCanMove = true;
                break;
            case 3:
                fourthCanMove = true;
                break;
        }
        handler.postDelayed(rollRunnable, GameState.rollPending ? (random.nextInt(1000) + 500) : 700);
    }

    /**
     * Picks image number 1 to 100 from the boy or girl folder chosen in setupViews and shows it in
     * the second seat's image when it arrives.
     */
    public void loadRandomAvatar() {
        int index = random.nextInt(100) + 1;
        String avatarLink;
        if (isBoyAvatar) {
            avatarLink = "https://firebasestorage.googleapis.com/v0/b/YOUR_AVATAR_BUCKET.appspot.com/o/boy%2F" + index + ".PNG?alt=media&token=YOUR_BOY_AVATAR_TOKEN";
        } else {
            avatarLink = "https://firebasestorage.googleapis.com/v0/b/YOUR_AVATAR_BUCKET.appspot.com/o/girl%2F" + index + ".PNG?alt=media&token=YOUR_GIRL_AVATAR_TOKEN";
        }
        // A maximum width and height of 0 tell Volley to decode the image without scaling it down.
        ImageRequest imageRequest = new ImageRequest(avatarLink, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null)
                    playerTwoImage.setImageBitmap(bitmap);
            }
        }, 0, 0, null, new Response.ErrorListener() {
            // Errors are dropped, leaving whatever image the view already had.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        LudoApplication.getInstance().addToRequestQueue(imageRequest);
    }

    /**
     * Same request pattern as loadRandomAvatar, but for a named profile object and any target
     * image view.
     */
    public void loadAvatar(final CircularImageView image, String ref) {
        String avatarLink = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROFILE_BUCKET.appspot.com/o/" + ref + "?alt=media&token=YOUR_PROFILE_TOKEN";
        ImageRequest imageRequest = new ImageRequest(avatarLink, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (bitmap != null)
                    image.setImageBitmap(bitmap);
            }
        }, 0, 0, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        LudoApplication.getInstance().addToRequestQueue(imageRequest);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        // Drops a queued automatic roll or move so it cannot fire after the view is gone.
        handler.removeCallbacks(stepRunnable);
        handler.removeCallbacks(rollRunnable);
        GameState.cancelTurn();
        super.onDestroyView();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        turnText = rootView.findViewById(R.id.tv_playing_info);
        boardView = rootView.findViewById(R.id.board_layout);

        // The handler, both runnables and the GameState listener are created here, so
        // onDestroyView and updateMovablePlayers depend on setupViews having run.
        handler = new Handler();
        stepRunnable = new Runnable() {
            @Override
            public void run() {
                // Posted from onTurnReady; rolls on behalf of a computer seat.
                ComputerFragment.this.dice.roll();
            }
        };
        rollRunnable = new Runnable() {
            @Override
            public void run() {
                // Posted by updateMovablePlayers and setDiceResult after a piece choice.
                ComputerFragment.this.highlightCurrentPlayer();
            }
        };

        GameState.setListener(new GameState.Listener() {
            @Override
            public void onTurnReady() {
                Log.d(TAG, "diceLocationOnPlay: ");
                Rect position = dice.resetBounds();
                arrow.showAt(position);
                updateTurnText();
                // Only non-local seats get an automatic roll: after 500 to 1999 ms when
                // rollPending is set, else after 500 ms.
                if (GameState.currentPlayer != GameState.myPlayer) {
                    handler.postDelayed(stepRunnable, GameState.rollPending ? (random.nextInt(1500) + 500) : 500);
                }
            }

            @Override
            public void onPieceCaptured(int pieceInfo) {
                GameState.turnLocked = true;
                clearPlayerPiece(pieceInfo);
            }

            @Override
            public void onGroupFormed(ArrayList<Integer> group) {
                // Each grouped piece is given its place i and the group size; a group of 3 gives
                // calls with 0, 1 and 2, each with size 3.
                for (int i = 0; i < group.size(); i++)
                    movePlayerPiece(group.get(i), i, group.size());
            }

            @Override
            public void onHomeComplete(int player) {
                GameDialogs.showFinishDialog(getActivity(), player);
                // The player's own seat wins a coin match's Win: its entry times the players.
                if (player == GameState.myPlayer) {
                    Intent match = getActivity().getIntent();
                    // With coin_bit 50 and total_player 2 the balance rises by 100; a missing
                    // extra reads as 0 and adds nothing.
                    GamePrefs.setCoinBalance(GamePrefs.getCoinBalance() + match.getIntExtra("coin_bit", 0) * match.getIntExtra("total_player", 0));
                }
                // onShare shares an invite link through DiceRoller.shareGameCode with id 0.
                // onReplay leaves with a back press, and onRestart shows the rate dialog.
                GameDialogs.setWinnerActions(new GameDialogs.WinnerActions() {
                    @Override
                    public void onRestart() {
                        new RateDialog(getActivity()).showRateDialog();
                    }

                    @Override
                    public void onReplay() {
                        getActivity().onBackPressed();
                    }

                    @Override
                    public void onShare() {
                        DiceRoller.shareGameCode(getActivity(), 0, "computer_fragment", 0);
                    }
                });
            }
        });

        if (GameState.rollPending) {
            playerOneImage = rootView.findViewById(R.id.civ_player_one);
            playerTwoImage = rootView.findViewById(R.id.civ_player_two);
            playerOneImage.setVisibility(View.VISIBLE);
            playerTwoImage.setVisibility(View.VISIBLE);
            random = new Random();
            // gender is 1 to 4 and only 3 is divisible by 3, so boy names and avatars are picked
            // one time in four.
            int gender = random.nextInt(4) + 1;
            isBoyAvatar = gender % 3 == 0;
            String[] names = getResources()
                    .getStringArray(isBoyAvatar ? R.array.boys_name : R.array.girls_name);

            // The local seat takes the saved name or "Your", so the caption reads "Your Turn".
            // Each other seat in the turn order gets a random name and its own avatar request, all
            // into playerTwoImage. With myPlayer 1 and seats 2 and 4 playing, secondPlayer ends as
            // 4 and two requests target the same image.
            for (int i = 1; i < 5; i++) {
                if (i == GameState.myPlayer) {
                    playerNames[i] = TextUtils.isEmpty(GamePrefs.getPlayerName()) ? "Your" : GamePrefs.getPlayerName();
                } else {
                    boolean exist = GameState.containsValue(GameState.getTurnOrder(), i);
                    if (exist) {
                        loadRandomAvatar();
                        secondPlayer = i;
                        // The name array needs at least one entry, since nextInt(0) throws.
                        playerNames[i] = names[random.nextInt(names.length)];
                    }
                }
            }

            // Both avatars are two cells square and placed at their seat's corner point from
            // BoardPositions.
            playerOneImage.getLayoutParams().height = LudoApplication.getInstance().cellSize * 2;
            playerOneImage.getLayoutParams().width = LudoApplication.getInstance().cellSize * 2;
            RelativeLayout.LayoutParams playerOneLayoutParam = (RelativeLayout.LayoutParams) playerOneImage.getLayoutParams();
            playerOneLayoutParam.leftMargin = BoardPositions.getCornerPoint(GameState.myPlayer).x;
            playerOneLayoutParam.topMargin = BoardPositions.getCornerPoint(GameState.myPlayer).y;

            playerTwoImage.getLayoutParams().height = LudoApplication.getInstance().cellSize * 2;
            playerTwoImage.getLayoutParams().width = LudoApplication.getInstance().cellSize * 2;
            RelativeLayout.LayoutParams playerTwoLayoutParam = (RelativeLayout.LayoutParams) playerTwoImage.getLayoutParams();
            playerTwoLayoutParam.leftMargin = BoardPositions.getCornerPoint(secondPlayer).x;
            playerTwoLayoutParam.topMargin = BoardPositions.getCornerPoint(secondPlayer).y;

            // A stored profile image URI is shown directly; otherwise the avatar named by
            // DiceRoller.getAvatarName is fetched.
            if (!TextUtils.isEmpty(GamePrefs.getProfileImage())) {
                playerOneImage.setImageURI(Uri.parse(GamePrefs.getProfileImage()));
            } else {
                loadAvatar(playerOneImage, DiceRoller.getAvatarName());
            }
        } else {
            // Without rollPending no avatars are loaded or made visible, and other seats are named
            // by number, so seat 3 becomes "Computer 3".
            for (int i = 1; i < 5; i++) {
                if (i == GameState.myPlayer) {
                    playerNames[i] = TextUtils.isEmpty(GamePrefs.getPlayerName()) ? "Your" : GamePrefs.getPlayerName();
                } else {
                    boolean exist = GameState.containsValue(GameState.getTurnOrder(), i);
                    if (exist) {
                        playerNames[i] = "Computer " + i;
                    }
                }
            }
        }

        // Labels go to the board in seat order 1 to 4; unused seats pass null.
        boardView.setLabels(playerNames[1], playerNames[2], playerNames[3], playerNames[4]);
        updateTurnText();
    }

    /**
     * The caption uses the current seat's name and a fixed colour for each seat 1 to 4; any other
     * seat value keeps the previous colour.
     */
    private void updateTurnText() {
        turnText.setText(playerNames[GameState.currentPlayer] + " Turn");
        switch (GameState.currentPlayer) {
            case 1:
                turnText.setTextColor(0xFFFF0000);
                break;
            case 2:
                turnText.setTextColor(0xFF0000FF);
                break;
            case 3:
                turnText.setTextColor(0xFFFFFF00);
                break;
            case 4:
                turnText.setTextColor(0xFF00FF00);
                break;
        }
    }
}
