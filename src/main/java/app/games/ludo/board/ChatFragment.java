/*
 * Displays a chat list for one game screen and sends typed text either to a Firebase Realtime
 * Database node or to a scripted local bot. The game id comes from the hosting activity's intent.
 * A nonzero id selects the database path: the node chat/<id> holds a single "<player>:<text>"
 * string that each send overwrites, and a value listener turns every new value into a row. With id
 * 0, sendAndReply adds the typed row at once and a bot reply after a random delay. Rows live in
 * one list that the fragment keeps and hands to a fresh ChatAdapter whenever the view is rebuilt.
 */
package app.games.ludo.board;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.games.ludo.R;
import app.games.ludo.game.DiceRoller;
import app.games.ludo.model.ChatMessage;
import app.games.ludo.ui.ChatAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows chat with the opponent (or a simple bot in single-player).
 */
public class ChatFragment extends Fragment {
    /**
     * Zero means no game id was given, which routes sends to the local bot instead of the
     * database.
     */
    private int gameId;
    /**
     * Seat number of the local player, used as the message prefix and to tell own messages from
     * the opponent's; stays 0 when the intent has no such extra.
     */
    private int myPlayer;
    private ArrayList<ChatMessage> messages;
    private ListView chatList;
    private ChatAdapter chatAdapter;
    private DatabaseReference chatRef;
    /**
     * Bot script progress; these flags live on the fragment, so the script carries on from message
     * to message and is never reset here.
     */
    private boolean greeted, askedHowAreYou, askedWhereFrom, askedNightGame;
    private Random random;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        readIntentExtras();
        initViews(view);
        if (gameId != 0) {
            // A Firebase value listener is called once with the currently stored value when
            // attached, so the latest message appears as a row on opening, and then once per
            // change.
            chatRef = FirebaseDatabase.getInstance().getReference("chat").child("" + gameId);
            chatRef.addValueEventListener(messageListener);
        }
        random = new Random();
    }

    @Override
    public void onDestroyView() {
        // A recreated view attaches the listener again, so this view's one is removed here.
        if (chatRef != null)
            chatRef.removeEventListener(messageListener);
        super.onDestroyView();
    }

    private void readIntentExtras() {
        if (getActivity().getIntent().hasExtra("game_id")) {
            // DiceRoller.parseId turns the intent's string id into the int used both for the
            // database path and as the mode switch.
            gameId = DiceRoller.parseId(getActivity().getIntent().getStringExtra("game_id"));
        }
        if (getActivity().getIntent().hasExtra("my_player")) {
            myPlayer = getActivity().getIntent().getIntExtra("my_player", 1);
        }
    }

    private void initViews(View view) {
        chatList = view.findViewById(R.id.lv_chat);
        EditText input = view.findViewById(R.id.et_dialog_chat);
        ImageButton sendBtn = view.findViewById(R.id.ib_chat_done);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, so no blank row or empty value is ever sent.
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    String message = myPlayer + ":" + input.getText().toString();
                    if (gameId != 0) {
                        // Nothing is added locally here: the row appears only when the listener
                        // sees the new value, for example "1:hi" sent from seat 1.
                        chatRef.setValue(message);
                    } else {
                        sendAndReply(input.getText().toString());
                    }
                    input.setText("");
                    chatList.setSelection(chatAdapter.getCount() - 1);
                    if (v != null) {
                        // Hides the soft keyboard using the send button's window token.
                        InputMethodManager imn = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imn.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });

        // Reuses the existing list on a recreated view so earlier rows stay visible; only the
        // adapter is rebuilt over it.
        if (messages == null)
            messages = new ArrayList<>();
        chatAdapter = new ChatAdapter(getActivity(), messages);
        chatList.setAdapter(chatAdapter);
        chatList.setSelection(chatAdapter.getCount() - 1);
    }

    private void sendAndReply(final String word) {
        if (chatAdapter != null) {
            chatAdapter.add(createMessage(System.currentTimeMillis(), "me", word));
            chatList.setSelection(chatAdapter.getCount() - 1);
        }
        // The reply is posted 1000 to 2499 ms later, since nextInt(1500) gives 0 to 1499 and 1000
        // is added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (chatAdapter != null) {
                    chatAdapter.add(createMessage(System.currentTimeMillis(), "other", botReply(word)));
                    chatList.setSelection(chatAdapter.getCount() - 1);
                }
            }
        }, random.nextInt(1500) + 1000);
    }

    /**
     * A simple AI bot for single-player mode.
     */
    private String botReply(String word) {
        // Only an exact "hi" or "hey", ignoring case, counts as a greeting; the second test is a
        // case-sensitive substring match, so "Where are you" matches through "are" while "HOW"
        // does not.
        if (word.equalsIgnoreCase("hi") || word.equalsIgnoreCase("hey")) {
            greeted = true;
            return "hi..";
        } else if (word.contains("how") || word.contains("are")) {
            askedHowAreYou = true;
            return "How are you ?";
        } else {
            // Other input walks a fixed script: Hey, then How are you, then Where you from, then
            // the night game. Each step plays once, even if it was already triggered by a keyword.
            if (!greeted) {
                greeted = true;
                return "Hey";
            } else if (!askedHowAreYou) {
                askedHowAreYou = true;
                return "How are you ?";
            } else if (!askedWhereFrom) {
                askedWhereFrom = true;
                return "Where you from ?";
            } else if (!askedNightGame) {
                askedNightGame = true;
                return "let Play another game in Night ???";
            } else {
                return "..";
            }
        }
    }

    private ChatMessage createMessage(long time, String by, String word) {
        ChatMessage message = new ChatMessage();
        message.by = by;
        message.time = time;
        message.word = word;
        return message;
    }

    /**
     * Kept as a field so the same instance is added in onViewCreated and removed in onDestroyView.
     */
    ValueEventListener messageListener = new ValueEventListener() {
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            String message = dataSnapshot.getValue(String.class);
            if (!TextUtils.isEmpty(message)) {
                // Format is "<player>:<text>"; the text itself may contain ':'
                String[] playerMessage = message.split(":", 2);
                String playerId = playerMessage[0];
                String word = playerMessage[1];
                if (chatAdapter != null) {
                    // The prefix is compared as text with the local seat: with myPlayer 2,
                    // "2:hello" becomes a "me" row with text "hello" and "3:hello" an "other" row.
                    if (playerId.equalsIgnoreCase("" + myPlayer))
                        chatAdapter.add(createMessage(System.currentTimeMillis(), "me", word));
                    else
                        chatAdapter.add(createMessage(System.currentTimeMillis(), "other", word));
                    chatList.setSelection(chatAdapter.getCount() - 1);
                }
            }
        }
    };
}
