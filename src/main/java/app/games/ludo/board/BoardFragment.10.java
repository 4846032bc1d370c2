package app.games.ludo.board;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.games.ludo.LudoApplication;
import app.games.ludo.R;
import app.games.ludo.db.GameDatabase;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.game.GameCounters;
import app.games.ludo.model.GameItem;

import b.a.a.p;
import b.a.a.u;

import com.google.firebase.database.q;
import java.util.Random;

public class BoardFragment extends Fragment {

    /**
     * Each colour has four piece positions, all starting at 0.
     */
    private int firstPlayerSquare1=0, firstPlayerSquare2=0, firstPlayerSquare3=0, firstPlayerSquare4=0;
    private int greenPiece12=0,greenPiece22=0,greenPiece32=0,greenPiece4=0;
    private int bluePiece1=0,bluePiece2=0,bluePiece3=0,bluePiece4=0;
    private int fourthPlayerSquare1=0, fourthPlayerSquare2=0, fourthPlayerSquare3=0, fourthPlayerSquare4=0;

    /**
     * diceStepTotal is a board position. In a home lane it is colour*100 plus a step from 1 to 6.
     */
    private int diceStepTotal, diceStepIndex;
    private int gameId, diceValue, currentPlayer, myPlayerIndex;
    private String diceSetting, roomType;
    private boolean isOnline, autoMove;
    private boolean firstPlayerEnabled, greenReady, blueReady, fourthPlayerEnabled;
    private int blueStart;
    private boolean finished;
    private boolean finishToLobby;
    private View rootView;
    private ObjectAnimator animator;
    private ImageView yellowPiece3;

    // Receives game state updates from the database
    q gameStateListener = new q() {
        @Override
        public void a(com.google.firebase.database.c_2 error) {
            // A failed read is only logged, and the board keeps whatever state it last applied.
            Log.w("Cancelled", "Failed to read value.", error.h());
        }

        @Override
        public void b(com.google.firebase.database.b_2 snapshot) {
            // Every snapshot from the database is passed straight to applyGameState, so this
            // listener holds no state of its own.
            applyGameState(snapshot);
        }
    };

    // ── LIFECYCLE ─────────────────────────────────────────────────────────────

    @Override
    public View onCreateView(LayoutInflater _layoutInflater, ViewGroup _viewGroup, Bundle _bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return _layoutInflater.inflate(R.layout.fragment_game, _viewGroup, false);
    }

    @Override
    public void onViewCreated(View _view, Bundle _savedInstanceState) {
        super.onViewCreated(_view, _savedInstanceState);
        // The inflated root is kept so later lookups can reach the board views.
        rootView = _view;
        readGameIntent();
        setupPlayers();
    }

    @Override
    public void v0() {
        super.v0();
        // A finished game is never saved, so reopening does not restore a completed board.
        if (finished) return;
        // A saved game needs a positive id, so a missing one becomes a random value from 100 to
        // 998, because nextInt(899) returns 0 to 898.
        if (gameId <= 0) gameId = new Random().nextInt(899) + 100;
        // Only offline games are stored locally, while online games take their state from
        // gameStateListener.
        if (!isOnline) {
            // These arguments are positional: sixteen piece positions, then dice and turn state,
            // then the player flags. Keep this order in step with the GameItem constructor.
            new GameDatabase().saveGame(new GameItem(gameId,
                    firstPlayerSquare1, firstPlayerSquare2, firstPlayerSquare3, firstPlayerSquare4,
                    greenPiece12, greenPiece22, greenPiece32, greenPiece4,
                    bluePiece1, bluePiece2, bluePiece3, bluePiece4,
                    fourthPlayerSquare1, fourthPlayerSquare2, fourthPlayerSquare3, fourthPlayerSquare4,
                    diceValue, currentPlayer, myPlayerIndex, diceSetting,
                    firstPlayerEnabled, greenReady, blueReady, fourthPlayerEnabled, autoMove, roomType));
        }
        if (roomType != null && roomType.equals("public_room")) {
        }
    }

    // ── BOARD SETUP ───────────────────────────────────────────────────────────

    private void placePiece(ImageView _view) { positionPiece(_view, diceStepTotal); }

    // Moves a piece along its colour's home column; step 6 parks it in the centre.
    private void placeInHomeLane(ImageView _view) {
        // This cast requires the piece to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) _view.getLayoutParams();

        // diceStepIndex picks the colour from 1 to 4. Any other value leaves the margins
        // untouched, and the last line only reapplies them.
        switch (diceStepIndex) {

            case 1: // RED
                // In the home lane, diceStepTotal holds colour*100 plus the step. For example, 103
                // with red gives r = 3, which is left margin boardSize*3 and top startOffset +
                // boardSize*7. A step outside 1 to 6 moves nothing.
                int r = diceStepTotal - 100;
                switch (r) {
                    // Steps 1 to 5 walk right along row 7. Only the top margin takes startOffset.
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*2; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*3; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*4; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*5; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 6:
                        // Step 6 shrinks the piece to half a cell and gives each of the four red
                        // pieces its own slot around GameCounters.maxPlayers/2. For example, with
                        // boardSize 40 the piece becomes 20x20 and red1 sits 60 left of that
                        // point. lp is the same object as layoutParams1, so the final
                        // setLayoutParams does not undo this.
                        if      (_view.getId()==R.id.fragment_red1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_red2){_view.setVisibility(View.VISIBLE);_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+GameCounters.boardSize/2/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_red3){_view.setVisibility(View.VISIBLE);_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+GameCounters.boardSize/2/2-2*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_red4){_view.setVisibility(View.VISIBLE);_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-3*GameCounters.boardSize/2+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/2/2;_view.setLayoutParams(lp);}
                        // The winner check runs only when a piece reaches step 6. It also runs if
                        // the view id matches none of the four pieces.
                        checkWinner(); break;
                } break;

            case 2: // GREEN
                int g = diceStepTotal - 200;
                switch (g) {
                    // Green walks down column 7, starting at startOffset + boardSize.
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*2; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*3; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*4; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*5; break;
                    case 6:
                        if      (_view.getId()==R.id.fragment_green1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_green2){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_green3){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_green4){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-3*GameCounters.boardSize/2+GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        checkWinner(); break;
                } break;

            case 3: // BLUE
                int b = diceStepTotal - 300;
                switch (b) {
                    // Blue walks right to left, from column 13 down to column 9.
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize*13; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*12; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*11; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*10; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*9;  layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*7; break;
                    case 6:
                        if      (_view.getId()==R.id.fragment_blue1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/4-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_blue2){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_blue3){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_blue4){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-2*GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2-GameCounters.boardSize/4;_view.setLayoutParams(lp);}
                        checkWinner(); break;
                } break;

            case 4: // YELLOW
                int y = diceStepTotal - 400;
                switch (y) {
                    // Yellow walks upward along column 7, from row 13 to row 9.
                    case 1: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*13; break;
                    case 2: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*12; break;
                    case 3: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*11; break;
                    case 4: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*10; break;
                    case 5: layoutParams1.leftMargin = GameCounters.boardSize*7; layoutParams1.topMargin = GameCounters.startOffset + GameCounters.boardSize*9;  break;
                    case 6:
                        if      (_view.getId()==R.id.fragment_yellow1){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4-GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_yellow2){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_yellow3){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4+GameCounters.boardSize/2;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize/2;_view.setLayoutParams(lp);}
                        else if (_view.getId()==R.id.fragment_yellow4){_view.getLayoutParams().height=GameCounters.boardSize/2;_view.getLayoutParams().width=GameCounters.boardSize/2;RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)_view.getLayoutParams();lp.leftMargin=GameCounters.maxPlayers/2-GameCounters.boardSize/4;lp.topMargin=GameCounters.startOffset+GameCounters.maxPlayers/2+3*GameCounters.boardSize/2-GameCounters.boardSize*2/2;_view.setLayoutParams(lp);}
                        checkWinner(); break;
                } break;
        }
        // Margin changes only take effect once the params are set back on the view, which also
        // requests a new layout.
        _view.setLayoutParams(layoutParams1);
    }

    // ── NAVIGATION ────────────────────────────────────────────────────────────
    public void exitGame() {
        // When m() returns null, nothing happens.
        if (m() != null) {
            // finishToLobby decides between going to navigateHome and simply finishing.
            if (finishToLobby) navigateHome(m());
            else m().finish();
        }
    }

    private void navigateHome(Context _ctx) {
    }

    public void loadPieceImage(String fileName, final ImageView imageView, final int pieceNumber) {
        // fileName goes into the object path as given, so any special characters in it must
        // already be URL-encoded.
        String downloadUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_PROJECT_ID.appspot.com/o/"
                + fileName + "?alt=media&token=YOUR_STORAGE_TOKEN";

        b.a.a.w.k imageRequest = new b.a.a.w.k(
                downloadUrl,
                new p.b_2<Bitmap>() {
                    @Override public void a(Bitmap response) {
                        imageView.setImageBitmap(response);
                        // Store the downloaded bitmap with the game
                        GameItem item = new GameItem();
                        item.gameId = gameId;
                        // pieceNumber must be 1 to 4. Any other value saves an item with no photo
                        // set.
                        switch (pieceNumber) {
                            case 1: item.photo1 = DiceRoller.encodeBitmap(response); break;
                            case 2: item.photo2 = DiceRoller.encodeBitmap(response); break;
                            case 3: item.photo3 = DiceRoller.encodeBitmap(response); break;
                            case 4: item.photo4 = DiceRoller.encodeBitmap(response); break;
                        }
                        new GameDatabase().saveGamePhotos(item);
                    }
                },
                0, 0, null,
                new p.a_2() {
                    // Load errors are dropped, so the image view keeps its current drawable.
                    @Override public void a(u volleyError) {}
                }
        );
        // The request is handed off here, and the bitmap arrives later in the response callback.
        LudoApplication.getInstance().startGame(imageRequest);
    }
}
