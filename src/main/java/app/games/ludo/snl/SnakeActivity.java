/*
 * Runs a two-player snake and ladder match on one screen. Each tap of the roll button rolls
 * through DiceRoller and moves the current token by writing the SnakeBoard's squares array,
 * following any snake or ladder. The screen then redraws and either declares a winner or passes
 * the turn. The board holds the token squares and this screen holds whose turn it is, and the two
 * are reset together for a new game.
 */
package app.games.ludo.snl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;

/**
 * Snake and ladder for two players on one device. Each roll moves the current player's token;
 * a roll past 100 leaves it where it is, and reaching 100 wins.
 */
public class SnakeActivity extends AppCompatActivity {
    SnakeBoard board;
    TextView turnText;
    // 0 for player 1, 1 for player 2
    int turn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_snake);
        board = (SnakeBoard) findViewById(R.id.snake_board);
        turnText = (TextView) findViewById(R.id.tv_turn);
        Button rollButton = (Button) findViewById(R.id.btn_roll);
        rollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roll();
            }
        });
        turnText.setText("Player 1's turn");
    }

    private void roll() {
        int value = DiceRoller.roll();
        // Example: a token on 98 that rolls 5 would reach 103, which is over 100. The token stays
        // on 98, but the turn still passes.
        int square = board.squares[turn] + value;
        if (square <= 100) {
            // One lookup is enough, because no snake or ladder ends on another one's start. From
            // 2, a roll of 2 reaches 4 and climbs to 25.
            board.squares[turn] = SnakeBoard.jumps.containsKey(square) ? SnakeBoard.jumps.get(square) : square;
        }
        board.invalidate();
        String rolled = "Player " + (turn + 1) + " rolled " + value;
        // Only an exact 100 wins, because moves past 100 are refused above.
        if (board.squares[turn] == 100) {
            turnText.setText(rolled + ". Player " + (turn + 1) + " wins!");
            new AlertDialog.Builder(this)
                    .setTitle("Player " + (turn + 1) + " wins!")
                    .setCancelable(false)
                    .setPositiveButton("Play again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new array puts both tokens back on 1, and turn 0 gives player 1
                            // the first move.
                            board.squares = new int[]{1, 1};
                            turn = 0;
                            board.invalidate();
                            turnText.setText("Player 1's turn");
                        }
                    })
                    .setNegativeButton("Back", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            // Returning here keeps the turn on the winner. The dialog cannot be dismissed without
            // choosing one of its two buttons.
            return;
        }
        // Swaps 0 and 1.
        turn = 1 - turn;
        turnText.setText(rolled + ". Player " + (turn + 1) + "'s turn");
    }
}
