package app.games.ludo.board;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import app.games.ludo.R;
import app.games.ludo.game.GameCounters;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the board by placing each piece ImageView with margins inside a RelativeLayout, in cells
 * of GameCounters.boardSize pixels, and follows the shared game state through valueListener.
 */
public class BoardFragment extends Fragment {

    private ImageView yellowPiece3;


    // Places a piece on the board: 1-52 are the shared track squares, x01-x05 the home column
    // of each colour (1xx red, 2xx green, 3xx blue, 4xx yellow) and x06 the centre finish area.
    private void positionPiece(ImageView piece, int pos){

        // The cast needs the piece to sit directly in a RelativeLayout; any other parent throws
        // ClassCastException here. lp is the piece's own params object, so every change below,
        // size included, goes into it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) piece.getLayoutParams();

        // Track squares use a 15 x 15 grid: left = boardSize * column, top = startOffset +
        // boardSize * row. startOffset shifts only the vertical axis. With boardSize 60 and
        // startOffset 100, square 13 is column 8, row 0, giving margins 480 and 100. A pos with no
        // case (0, 53, 107 and so on) changes nothing, and the piece stays where it was.
        switch (pos) {
            // Travel runs clockwise, and each arm holds 13 squares. Square n+13 is square n turned
            // a quarter turn clockwise about the centre cell (7, 7), so 1, 14, 27 and 40 lie at
            // columns and rows (1,6), (8,1), (13,8) and (6,13).
            case 1: lp.leftMargin= GameCounters.boardSize*1; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 2: lp.leftMargin= GameCounters.boardSize*2; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 3: lp.leftMargin= GameCounters.boardSize*3; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 4: lp.leftMargin= GameCounters.boardSize*4; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 5: lp.leftMargin= GameCounters.boardSize*5; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            // The step from 5 to 6 is diagonal because cell (6, 6) belongs to the central 3 x 3
            // finish block. Squares 19, 32 and 45 make the same jump at the other corners.
            case 6: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*5; break;
            case 7: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*4; break;
            case 8: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*3; break;
            case 9: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*2; break;
            case 10: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*1; break;
            case 11: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*0; break;
            case 12: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*0; break;
            case 13: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*0; break;
            case 14: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*1; break;
            case 15: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*2; break;
            case 16: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*3; break;
            case 17: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*4; break;
            case 18: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*5; break;
            case 19: lp.leftMargin= GameCounters.boardSize*9; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 20: lp.leftMargin= GameCounters.boardSize*10; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 21: lp.leftMargin= GameCounters.boardSize*11; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 22: lp.leftMargin= GameCounters.boardSize*12; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 23: lp.leftMargin= GameCounters.boardSize*13; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 24: lp.leftMargin= GameCounters.boardSize*14; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;
            case 25: lp.leftMargin= GameCounters.boardSize*14; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 26: lp.leftMargin= GameCounters.boardSize*14; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 27: lp.leftMargin= GameCounters.boardSize*13; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 28: lp.leftMargin= GameCounters.boardSize*12; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 29: lp.leftMargin= GameCounters.boardSize*11; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 30: lp.leftMargin= GameCounters.boardSize*10; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 31: lp.leftMargin= GameCounters.boardSize*9; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 32: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*9; break;
            case 33: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*10; break;
            case 34: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*11; break;
            case 35: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*12; break;
            case 36: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*13; break;
            case 37: lp.leftMargin= GameCounters.boardSize*8; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*14; break;
            case 38: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*14; break;
            case 39: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*14; break;
            case 40: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*13; break;
            case 41: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*12; break;
            case 42: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*11; break;
            case 43: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*10; break;
            case 44: lp.leftMargin= GameCounters.boardSize*6; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*9; break;
            case 45: lp.leftMargin= GameCounters.boardSize*5; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 46: lp.leftMargin= GameCounters.boardSize*4; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 47: lp.leftMargin= GameCounters.boardSize*3; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 48: lp.leftMargin= GameCounters.boardSize*2; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 49: lp.leftMargin= GameCounters.boardSize*1; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 50: lp.leftMargin= GameCounters.boardSize*0; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*8; break;
            case 51: lp.leftMargin= GameCounters.boardSize*0; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            // After 52 at (0, 6) the next square is 1 at (1, 6), which closes the loop.
            case 52: lp.leftMargin= GameCounters.boardSize*0; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*6; break;

            //RED
            case 106:
                // Finish cases ignore the track grid. Each piece is shrunk to half a cell and
                // placed by offsets from M = GameCounters.maxPlayers / 2 on both axes, plus
                // startOffset vertically; b below is boardSize. Only the four pieces of the
                // matching colour move. Any other piece passed with 106 keeps its margins but
                // still goes through setLayoutParams.
                if (piece.getId() == R.id.fragment_red1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    // Red1 to red3 share left M - 3b/2, with tops M - b/4, M + b/4 and M - 3b/4.
                    // Red4 sits half a cell to the right of red1. Integer arithmetic runs left to
                    // right, so boardSize * 3 / 2 is (boardSize * 3) / 2: with boardSize 61 that
                    // gives 91, not the 90 of boardSize / 2 * 3.
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                }
                if (piece.getId() == R.id.fragment_red2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                    // boardSize / 2 / 2 equals boardSize / 4 for non-negative sizes, e.g. 61 / 2 /
                    // 2 = 15 = 61 / 4.
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize / 2 / 2;
                    piece.setVisibility(View.VISIBLE);
                }
                if (piece.getId() == R.id.fragment_red3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize / 2 / 2 - GameCounters.boardSize * 2 / 2;
                    piece.setVisibility(View.VISIBLE);
                }
                if (piece.getId() == R.id.fragment_red4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 2 / 2;
                    piece.setVisibility(View.VISIBLE);
                }
                break;
            // The red home column runs along row 7. It starts with 101 at column 1, next to square
            // 51 at (0, 7), and ends with 105 at column 5, beside the finish block.
            case 105: lp.leftMargin=GameCounters.boardSize*5; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 104: lp.leftMargin=GameCounters.boardSize*4; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 103: lp.leftMargin=GameCounters.boardSize*3; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 102: lp.leftMargin=GameCounters.boardSize*2; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 101: lp.leftMargin=GameCounters.boardSize*1; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;

            //GREEN
            case 206:
                // Green1 to green3 form a row at top M - 3b/2, with lefts M - 3b/4, M - b/4 and M
                // + b/4. Green4 sits half a cell below green3.
                if (piece.getId() == R.id.fragment_green1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                }
                if (piece.getId() == R.id.fragment_green2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                }
                if (piece.getId() == R.id.fragment_green3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2;
                }
                if (piece.getId() == R.id.fragment_green4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize * 3 / 2 + GameCounters.boardSize / 2;
                }
                break;
            // The green home column runs down column 7. It starts with 201 at row 1, next to
            // square 12 at (7, 0), and ends with 205 at row 5.
            case 205: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*5; break;
            case 204: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*4; break;
            case 203: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*3; break;
            case 202: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*2; break;
            case 201: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*1; break;

            //BLUE
            case 306:
                // Blue offsets lie right of M, with lefts from about M + b/2 to M + b and tops M -
                // b/4 or M + b/4.
                if (piece.getId() == R.id.fragment_blue1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 4 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                }
                if (piece.getId() == R.id.fragment_blue2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                }
                if (piece.getId() == R.id.fragment_blue3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_blue4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize * 2 / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                }
                break;
            // The blue home column runs along row 7. It starts with 301 at column 13, next to
            // square 25 at (14, 7), and ends with 305 at column 9.
            case 305: lp.leftMargin= GameCounters.boardSize*9; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 304: lp.leftMargin= GameCounters.boardSize*10; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 303: lp.leftMargin= GameCounters.boardSize*11; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 302: lp.leftMargin= GameCounters.boardSize*12; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;
            case 301: lp.leftMargin= GameCounters.boardSize*13; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*7; break;

            //YELLOW
            case 406:
                // Yellow1 to yellow3 form a row at top M + b, with lefts M - 3b/4, M - b/4 and M +
                // b/4. Yellow4 sits half a cell above yellow2.
                if (piece.getId() == R.id.fragment_yellow1) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 - GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_yellow2) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_yellow3) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4 + GameCounters.boardSize / 2;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize / 2;
                }
                if (piece.getId() == R.id.fragment_yellow4) {
                    piece.getLayoutParams().height = GameCounters.boardSize / 2;
                    piece.getLayoutParams().width = GameCounters.boardSize / 2;
                    lp.leftMargin = GameCounters.maxPlayers / 2 - GameCounters.boardSize / 4;
                    lp.topMargin = GameCounters.startOffset + GameCounters.maxPlayers / 2 + GameCounters.boardSize * 3 / 2 - GameCounters.boardSize * 2 / 2;
                }
                break;
            // The yellow home column runs up column 7. It starts with 401 at row 13, next to
            // square 38 at (7, 14), and ends with 405 at row 9.
            case 405: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*9; break;
            case 404: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*10; break;
            case 403: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*11; break;
            case 402: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*12; break;
            case 401: lp.leftMargin= GameCounters.boardSize*7; lp.topMargin=GameCounters.startOffset+GameCounters.boardSize*13; break;
        }
        // Margins and size were changed on the params object in place. Passing it back through
        // setLayoutParams makes the view lay out again; without this the move may not show until
        // some other layout pass.
        piece.setLayoutParams(lp);
    }

    /**
     * Firebase calls onDataChange once with the current value after the listener is added, and
     * again after each change. Calls come on the main thread, so handleGameSnapshot may touch
     * views directly.
     */
    ValueEventListener valueListener = new ValueEventListener() {

        @Override
        public void onCancelled(DatabaseError error) {
            // After onCancelled, Firebase delivers no more events to this listener. The failure is
            // only logged, so the board stays as last drawn.
            Log.w("Cancelled", "Failed to read value.", error.toException());
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            handleGameSnapshot(dataSnapshot);
        }
    };

}
