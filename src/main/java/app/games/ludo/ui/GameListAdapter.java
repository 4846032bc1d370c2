/*
 * Fills ListView rows of saved games with a single title line. An item whose gameId is -1 shows a
 * fixed new-game label; every other item shows its time through DiceRoller.formatGameTime.
 */
package app.games.ludo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.model.GameItem;

import java.util.ArrayList;

public class GameListAdapter extends ArrayAdapter<GameItem> {

    /**
     * Overwritten on each getView, so it holds only the most recently bound item.
     */
    private GameItem game;

    public GameListAdapter(Context context, ArrayList<GameItem> games) {
        super(context, 0, games);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        game = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_game, parent, false);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_list_game_title);

        // -1 marks the new-game row; e.g. an item with gameId -1 shows "Start New Game" and its
        // time is never formatted.
        if (game.gameId == -1) {
            tvTitle.setText("Start New Game");
        } else {
            tvTitle.setText("Last Play : " + DiceRoller.formatGameTime(game.time));
        }

        return convertView;
    }

}
