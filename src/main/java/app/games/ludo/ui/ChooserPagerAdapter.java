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
    private boolean hasOnline;
    private ComputerFragment onlineFragment;
    private OnlineFragment localFragment;
    private ChatFragment chatFragment;

    /**
     * Leaves onlineFragment null. hasOnline is false, so page 0 and getPrimaryFragment return
     * localFragment instead.
     */
    public ChooserPagerAdapter(FragmentManager mana) {
        super(mana);
        this.hasOnline = false;
        localFragment = new OnlineFragment();
        chatFragment = new ChatFragment();
    }

    /**
     * Only onlineFragment is created here, so isOnline must be true for a non-null primary page.
     * getLocalFragment returns null for adapters built this way.
     */
    public ChooserPagerAdapter(FragmentManager mana, boolean isOnline) {
        super(mana);
        this.hasOnline = isOnline;
        onlineFragment = new ComputerFragment();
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
                return hasOnline ? onlineFragment : localFragment;
            case 1:
                return chatFragment;
        }
        return null;
    }

    /**
     * Typed as GameFragment so either primary can be returned.
     */
    public GameFragment getPrimaryFragment() {
        return hasOnline ? onlineFragment : localFragment;
    }

    public OnlineFragment getLocalFragment() {
        return localFragment;
    }
}
