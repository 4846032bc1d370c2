/*
 * Supplies a pager with an OnlineFriendFragment at page 0 and a ChatFragment at page 1. Both
 * fragments are created once in the constructor and returned every time, and withChat decides
 * whether the chat page is counted at all.
 */
package app.games.ludo.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.games.ludo.board.ChatFragment;
import app.games.ludo.board.OnlineFriendFragment;

public class PlayModePagerAdapter extends FragmentPagerAdapter {

    /**
     * Static, so the value is shared by every instance.
     */
    private static int pageCount = 2;
    private final boolean withChat;
    private OnlineFriendFragment gameFragment;
    private ChatFragment chatFragment;

    public PlayModePagerAdapter(FragmentManager mana, boolean withChat) {
        super(mana);
        this.withChat = withChat;
        gameFragment = new OnlineFriendFragment();
        chatFragment = new ChatFragment();
    }

    @Override
    public int getCount() {
        // With withChat false the count is 1, so the pager never asks for position 1, though
        // chatFragment is still created.
        if (withChat) return pageCount;
        else return 1;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return gameFragment;
            case 1:
                return chatFragment;
        }
        // Returned for any position other than 0 or 1.
        return null;
    }

    public OnlineFriendFragment getGameFragment() {
        return gameFragment;
    }
}
