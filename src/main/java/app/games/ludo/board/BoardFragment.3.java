package app.games.ludo.board;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import app.games.ludo.R;
import app.games.ludo.game.Analytics;
import app.games.ludo.game.GameCounters;
import app.games.ludo.prefs.GamePrefs;

public class BoardFragment extends Fragment
{
    private ImageView diceView, handView, blueCounter2, blueCounter3;
    private ImageView blueCounter4, yellowCounter1, yellowCounter2, yellowCounter3, yellowCounter4, redCounter1, redCounter2, redCounter3;
    private ImageView redCounter4, greenCounter1, greenCounter2, greenCounter3, greenCounter4, blueCounter1;
    private int screenHeight;
    private int fragmentWidth;
    private int randomValue;
    private int cellSize;
    private int left;
    private View rootView;

    private void setupLayout()
    {
        boolean tempCustomGame = false;

        // A non-zero stored score means the sizes come from GamePrefs; zero falls back to the
        // display size, with 65 pixels taken off the height.
        tempCustomGame = GamePrefs.getScore() != 0;

        if (!tempCustomGame)
        {
            screenHeight = m().getResources().getDisplayMetrics().heightPixels - 65;
            fragmentWidth = m().getResources().getDisplayMetrics().widthPixels;
        } else
        {
            screenHeight = GamePrefs.getScore();
            fragmentWidth = GamePrefs.getBestScore();
        }
        // vertical offset that centres the square board on screen
        left = (screenHeight - fragmentWidth) / 2;
        int bottom = fragmentWidth / 2;
        // The board is 15 cells across, and integer division drops the remainder. For example, a
        // width of 1080 and a height of 1855 give cellSize 72, half 36 and left (1855-1080)/2 =
        // 387.
        cellSize = fragmentWidth / 15;
        int half = cellSize / 2;

        //populating the shared board values
        GameCounters.boardSize = cellSize;
        GameCounters.startOffset = left;
        // maxPlayers is given the board width in pixels, not a player count.
        GameCounters.maxPlayers = fragmentWidth;
        //defining controls in fragment
        diceView = (ImageView) rootView.findViewById(R.id.fragment_roll);
        handView = (ImageView) rootView.findViewById(R.id.fragment_hand);

        redCounter1 = (ImageView) rootView.findViewById(R.id.fragment_red1);
        redCounter2 = (ImageView) rootView.findViewById(R.id.fragment_red2);
        redCounter3 = (ImageView) rootView.findViewById(R.id.fragment_red3);
        redCounter4 = (ImageView) rootView.findViewById(R.id.fragment_red4);

        greenCounter1 = (ImageView) rootView.findViewById(R.id.fragment_green1);
        greenCounter2 = (ImageView) rootView.findViewById(R.id.fragment_green2);
        greenCounter3 = (ImageView) rootView.findViewById(R.id.fragment_green3);
        greenCounter4 = (ImageView) rootView.findViewById(R.id.fragment_green4);

        blueCounter1 = (ImageView) rootView.findViewById(R.id.fragment_blue1);
        blueCounter2 = (ImageView) rootView.findViewById(R.id.fragment_blue2);
        blueCounter3 = (ImageView) rootView.findViewById(R.id.fragment_blue3);
        blueCounter4 = (ImageView) rootView.findViewById(R.id.fragment_blue4);

        yellowCounter1 = rootView.findViewById(R.id.fragment_yellow1);
        yellowCounter2 = rootView.findViewById(R.id.fragment_yellow2);
        yellowCounter3 = rootView.findViewById(R.id.fragment_yellow3);
        yellowCounter4 = rootView.findViewById(R.id.fragment_yellow4);
        ImageView redArrow = rootView.findViewById(R.id.fragment_tv_arrow_red);
        ImageView greenArrow = rootView.findViewById(R.id.fragment_tv_arrow_green);
        ImageView blueArrow = rootView.findViewById(R.id.fragment_tv_arrow_blue);
        ImageView yellowArrow = rootView.findViewById(R.id.fragment_tv_arrow_yellow);
        redArrow.setVisibility(View.VISIBLE);
        redArrow.getLayoutParams().height = cellSize * 2;
        redArrow.getLayoutParams().width = cellSize * 2;
        // The cast only works while the arrows sit inside a RelativeLayout; any other parent
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) redArrow.getLayoutParams();
        params.leftMargin = half - half;
        // Each arrow covers 2x2 cells, placed by column and row in cells, with left added to every
        // top margin. Red is at column 0 row 7, blue at 6,0, yellow at 13,6 and green at 7,13.
        params.topMargin = left + (cellSize * 7);
        // Passing the params back requests a new layout with the changed size and margins.
        redArrow.setLayoutParams(params);
        greenArrow.setVisibility(View.VISIBLE);
        blueArrow.setVisibility(View.VISIBLE);

        blueArrow.getLayoutParams().height = cellSize * 2;
        blueArrow.getLayoutParams().width = cellSize * 2;
        params = (RelativeLayout.LayoutParams) blueArrow.getLayoutParams();
        params.leftMargin = (cellSize * 6) + half - half;
        params.topMargin = (left);
        blueArrow.setLayoutParams(params);
        yellowArrow.setVisibility(View.VISIBLE);
        yellowArrow.getLayoutParams().height = cellSize * 2;
        yellowArrow.getLayoutParams().width = cellSize * 2;
        params = (RelativeLayout.LayoutParams) yellowArrow.getLayoutParams();
        params.leftMargin = (cellSize * 13) + half - half;
        params.topMargin = (left + (cellSize * 6));
        yellowArrow.setLayoutParams(params);

        greenArrow.getLayoutParams().height = cellSize * 2;
        greenArrow.getLayoutParams().width = cellSize * 2;
        params = (RelativeLayout.LayoutParams) greenArrow.getLayoutParams();
        params.leftMargin = (cellSize * 7) + half - half;
        params.topMargin = (left + (13 * cellSize));
        greenArrow.setLayoutParams(params);


        final ToggleButton btnSound = (ToggleButton) rootView.findViewById(R.id.fragment_btn_sound);
        // The state is set before the listener is attached, so restoring the saved value neither
        // logs a change nor writes the preference back; the current setting is logged once here
        // instead.
        btnSound.setChecked(GamePrefs.isSoundEnabled());
        Analytics.logSoundChange(m(), GamePrefs.isSoundEnabled());

        btnSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
            {
                Analytics.logSoundChange(m(), checked);
                GamePrefs.setSoundEnabled(checked);
            }
        });

    }

}
