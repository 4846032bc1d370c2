package app.games.ludo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.games.ludo.R;
import app.games.ludo.ui.PlayModePagerAdapter;

/**
 * Shows PlayModePagerAdapter pages in vp_match_chat. A "matchType" extra of "public_room" or
 * "matchFriend" sets publicRoom (the chat page); any other value, or no extra, leaves it false.
 */
public class FriendGameActivity extends AppCompatActivity {

    private PlayModePagerAdapter chatAdapter;

    private boolean publicRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_chat);
        ViewPager viewPager = findViewById(R.id.vp_match_chat);

        if(getIntent().hasExtra("matchType")){
            String matchType = getIntent().getStringExtra("matchType");

            switch (matchType){
                case "matchFriend":
                case "public_room":
                    publicRoom = true;
                    break;
            }
        }

        chatAdapter = new PlayModePagerAdapter(getSupportFragmentManager(),publicRoom);
        viewPager.setAdapter(chatAdapter);
    }

    @Override
    public void onBackPressed() {
        // Leaving sends -1, which tells the other side
        chatAdapter.getGameFragment().leaveGame();
        super.onBackPressed();
    }

}
