/*
 * Renders ChatMessage rows in a ListView with two bubbles in one layout: one for messages sent by
 * "me" and one for everyone else. Exactly one bubble is visible per row, and the other is hidden
 * with GONE. Times go through DiceRoller.formatChatTime.
 */
package app.games.ludo.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.model.ChatMessage;

import java.util.ArrayList;

public class ChatAdapter extends ArrayAdapter<ChatMessage> {

    public ChatAdapter(Context context, ArrayList<ChatMessage> games) {
        super(context, 0, games);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessage message = getItem(position);

        // A recycled row is reused as is and a new one is inflated only when none is offered,
        // which is why both branches below set both boxes' visibility.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_chat, parent, false);
        }

        LinearLayout ll_box = (LinearLayout) convertView.findViewById(R.id.ll_box);
        TextView tvChatContent = (TextView) convertView.findViewById(R.id.tv_dialog_chat_message);
        TextView tvChatTime = (TextView) convertView.findViewById(R.id.tv_dialog_chat_time);

        LinearLayout ll_box_other = (LinearLayout) convertView.findViewById(R.id.ll_box2);
        TextView tvChatContent2 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_message2);
        TextView tvChatTime2 = (TextView) convertView.findViewById(R.id.tv_dialog_chat_time2);

        // The comparison ignores case, so "Me" and "ME" also count as the local sender; a null by
        // would throw here.
        if (message.by.equalsIgnoreCase("me")) {
            ll_box.setVisibility(View.VISIBLE);
            ll_box_other.setVisibility(View.GONE);

            tvChatContent.setText(message.word);
            tvChatTime.setText(DiceRoller.formatChatTime(message.time));
        } else {
            // GONE rather than INVISIBLE, so the hidden bubble takes no space in the row.
            ll_box.setVisibility(View.GONE);
            ll_box_other.setVisibility(View.VISIBLE);

            tvChatContent2.setText(message.word);
            tvChatTime2.setText(DiceRoller.formatChatTime(message.time));
        }

        return convertView;
    }

}
