package app.games.ludo.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.games.ludo.board.ChatFragment;
import app.games.ludo.board.ComputerFragment;
import app.games.ludo.board.GameFragment;
import app.games.ludo.board.OnlineFragment;

/**
 * Always reports two pages: a primary game fragment and chat. Which primary is set depends on the
 * constructor used.
 */
public class ChooserPagerAdapter extends FragmentPagerAdapter {

    private static int pageCount = 2;
    private boolean vsComputer;
    private ComputerFragment computerFragment;
    private OnlineFragment onlineFragment;
    private ChatFragment chatFragment;

    /**
     * Leaves computerFragment null. vsComputer is false, so page 0 and getPrimaryFragment return
     * onlineFragment instead.
     */
    public ChooserPagerAdapter(FragmentManager mana) {
        super(mana);
        this.vsComputer = false;
        onlineFragment = new OnlineFragment();
        chatFragment = new ChatFragment();
    }

    /**
     * Only computerFragment is created here, so vsComputer must be true for a non-null primary page.
     * getOnlineFragment returns null for adapters built this way.
     */
    public ChooserPagerAdapter(FragmentManager mana, boolean vsComputer) {
        super(mana);
        this.vsComputer = vsComputer;
        computerFragment = new ComputerFragment();
        chatFragment = new ChatFragment();
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return vsComputer ? computerFragment : onlineFragment;
            case 1:
                return chatFragment;
        }
        return null;
    }

    /**
     * Typed as GameFragment so either primary can be returned.
     */
    public GameFragment getPrimaryFragment() {
        return vsComputer ? computerFragment : onlineFragment;
    }

    public OnlineFragment getOnlineFragment() {
        return onlineFragment;
    }
}
