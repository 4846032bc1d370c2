/*
 * Feeds a pager a BoardFragment at page 0 and, when withChat is true, a ChatFragment at page 1.
 * Both are built once in the constructor, and getOnlineFragment hands out the same BoardFragment
 * instance the pager shows.
 */
package app.games.ludo.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.games.ludo.board.BoardFragment;
import app.games.ludo.board.ChatFragment;

public class PlayerPagerAdapter extends FragmentPagerAdapter {

    /**
     * Static and shared by every instance of this adapter.
     */
    private static int pageCount = 2;
    private final boolean withChat;
    private BoardFragment onlineFragment;
    private ChatFragment chatFragment;

    public PlayerPagerAdapter(FragmentManager mana, boolean withChat) {
        super(mana);
        this.withChat = withChat;
        onlineFragment = new BoardFragment();
        chatFragment = new ChatFragment();
    }

    @Override
    public int getCount() {
        // Without chat only page 0 is counted, so the chat fragment built in the constructor is
        // never requested.
        if (withChat) return pageCount;
        else return 1;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return onlineFragment;
            case 1:
                return chatFragment;
        }
        // Any position other than 0 or 1 gets null.
        return null;
    }

    public BoardFragment getOnlineFragment() {
        return onlineFragment;
    }
}
