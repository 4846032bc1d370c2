/*
 * Hosts PlayerPagerAdapter pages in vp_match_chat. publicRoom is set to true only when the
 * "matchType" extra is exactly "public_room"; any other value, or a missing extra, leaves it
 * false.
 */
package app.games.ludo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.games.ludo.R;
import app.games.ludo.ui.PlayerPagerAdapter;

public class GameActivity extends AppCompatActivity {

    private PlayerPagerAdapter chatAdapter;
    private boolean publicRoom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_match_chat);
        ViewPager viewPager = findViewById(R.id.vp_match_chat);

        if(getIntent().hasExtra("matchType")){
            String matchType = getIntent().getStringExtra("matchType");

            switch (matchType){
                case "public_room":
                    publicRoom = true;
                    break;
            }
        }

        chatAdapter = new PlayerPagerAdapter(getSupportFragmentManager(),publicRoom);
        viewPager.setAdapter(chatAdapter);
    }


    @Override
    public void onBackPressed() {
        // Back press is handed entirely to the online fragment and super is not called, so this
        // method itself never closes the activity.
        chatAdapter.getOnlineFragment().handleBackPress();
    }

}
