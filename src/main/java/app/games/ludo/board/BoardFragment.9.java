package app.games.ludo.board;
import android.animation.AnimatorSet;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.games.ludo.R;

// Helpers that choose the dice face image, pick the one clickable pawn from a set
// of pawns, and check whether pawns share a colour and can be clicked.
public class BoardFragment extends Fragment {

    private ImageView diceView;
    private AnimatorSet animator2;

    /**
     * Values outside 1 to 6 match no branch and leave the previous face showing.
     */
    private void showDiceFace(int diceNumber2) {
        if (diceNumber2 == 1) {
            diceView.setImageResource(R.drawable.one);
        }
        if (diceNumber2 == 2) {
            diceView.setImageResource(R.drawable.two);
        }
        if (diceNumber2 == 3) {
            diceView.setImageResource(R.drawable.three);
        }
        if (diceNumber2 == 4) {
            diceView.setImageResource(R.drawable.four);
        }
        if (diceNumber2 == 5) {
            diceView.setImageResource(R.drawable.five);
        }
        if (diceNumber2 == 6) {
            diceView.setImageResource(R.drawable.six);
        }
    }

    // Returns the only pawn that is visible and clickable, or null if none or several are.
    private ImageView pickClickablePawn(ImageView red1, ImageView red2, ImageView red3, ImageView red4) {
        // Exactly one of the four must pass. With two or more available the result is null, the
        // same as with none, so callers cannot tell "several" from "none" by the result alone.
        if (isVisibleAndClickable(red1) && !isVisibleAndClickable(red2) && !isVisibleAndClickable(red3) && !isVisibleAndClickable(red4)) {
            return red1;
        } else if (!isVisibleAndClickable(red1) && isVisibleAndClickable(red2) && !isVisibleAndClickable(red3) && !isVisibleAndClickable(red4)) {
            return red2;
        } else if (!isVisibleAndClickable(red1) && !isVisibleAndClickable(red2) && isVisibleAndClickable(red3) && !isVisibleAndClickable(red4)) {
            return red3;
        } else if (!isVisibleAndClickable(red1) && !isVisibleAndClickable(red2) && !isVisibleAndClickable(red3) && isVisibleAndClickable(red4)) {
            return red4;
        }
        return null;
    }

    private boolean isSameColorAsFirst(ImageView pawn, ArrayList<ImageView> pawnsWaiting) {
        // Only the first waiting pawn is compared, so an empty list gives false and pawns after
        // index 0 are never checked. A pawn that is itself at index 0 also gives true.
        if (pawnsWaiting.size() > 0) {
            // Colour comes only from the view id. A pawn whose id is none of the sixteen listed
            // below gives false even if the first waiting pawn has that same id.
            if ((pawn.getId() == R.id.fragment_red1 || pawn.getId() == R.id.fragment_red2 || pawn.getId() == R.id.fragment_red3 || pawn.getId() == R.id.fragment_red4) && (pawnsWaiting.get(0).getId() == R.id.fragment_red1 || pawnsWaiting.get(0).getId() == R.id.fragment_red2 || pawnsWaiting.get(0).getId() == R.id.fragment_red3 || pawnsWaiting.get(0).getId() == R.id.fragment_red4)) {
                return true;
            } else if ((pawn.getId() == R.id.fragment_green1 || pawn.getId() == R.id.fragment_green2 || pawn.getId() == R.id.fragment_green3 || pawn.getId() == R.id.fragment_green4) && (pawnsWaiting.get(0).getId() == R.id.fragment_green1 || pawnsWaiting.get(0).getId() == R.id.fragment_green2 || pawnsWaiting.get(0).getId() == R.id.fragment_green3 || pawnsWaiting.get(0).getId() == R.id.fragment_green4)) {
                return true;
            } else if ((pawn.getId() == R.id.fragment_blue1 || pawn.getId() == R.id.fragment_blue2 || pawn.getId() == R.id.fragment_blue3 || pawn.getId() == R.id.fragment_blue4) && (pawnsWaiting.get(0).getId() == R.id.fragment_blue1 || pawnsWaiting.get(0).getId() == R.id.fragment_blue2 || pawnsWaiting.get(0).getId() == R.id.fragment_blue3 || pawnsWaiting.get(0).getId() == R.id.fragment_blue4)) {
                return true;
            } else if ((pawn.getId() == R.id.fragment_yellow1 || pawn.getId() == R.id.fragment_yellow2 || pawn.getId() == R.id.fragment_yellow3 || pawn.getId() == R.id.fragment_yellow4) && (pawnsWaiting.get(0).getId() == R.id.fragment_yellow1 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow2 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow3 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow4)) {
                return true;
            }
        }

        return false;
    }

    private boolean isSecondSameColorAsFirst(ArrayList<ImageView> pawnsWaiting) {
        // Needs at least two waiting pawns, or it gives false. Only indices 0 and 1 are compared,
        // and anything after them is ignored.
        if (pawnsWaiting.size() > 1) {
            if ((pawnsWaiting.get(1).getId() == R.id.fragment_red1 || pawnsWaiting.get(1).getId() == R.id.fragment_red2 || pawnsWaiting.get(1).getId() == R.id.fragment_red3 || pawnsWaiting.get(1).getId() == R.id.fragment_red4) && (pawnsWaiting.get(0).getId() == R.id.fragment_red1 || pawnsWaiting.get(0).getId() == R.id.fragment_red2 || pawnsWaiting.get(0).getId() == R.id.fragment_red3 || pawnsWaiting.get(0).getId() == R.id.fragment_red4)) {
                return true;
            } else if ((pawnsWaiting.get(1).getId() == R.id.fragment_green1 || pawnsWaiting.get(1).getId() == R.id.fragment_green2 || pawnsWaiting.get(1).getId() == R.id.fragment_green3 || pawnsWaiting.get(1).getId() == R.id.fragment_green4) && (pawnsWaiting.get(0).getId() == R.id.fragment_green1 || pawnsWaiting.get(0).getId() == R.id.fragment_green2 || pawnsWaiting.get(0).getId() == R.id.fragment_green3 || pawnsWaiting.get(0).getId() == R.id.fragment_green4)) {
                return true;
            } else if ((pawnsWaiting.get(1).getId() == R.id.fragment_blue1 || pawnsWaiting.get(1).getId() == R.id.fragment_blue2 || pawnsWaiting.get(1).getId() == R.id.fragment_blue3 || pawnsWaiting.get(1).getId() == R.id.fragment_blue4) && (pawnsWaiting.get(0).getId() == R.id.fragment_blue1 || pawnsWaiting.get(0).getId() == R.id.fragment_blue2 || pawnsWaiting.get(0).getId() == R.id.fragment_blue3 || pawnsWaiting.get(0).getId() == R.id.fragment_blue4)) {
                return true;
            } else if ((pawnsWaiting.get(1).getId() == R.id.fragment_yellow1 || pawnsWaiting.get(1).getId() == R.id.fragment_yellow2 || pawnsWaiting.get(1).getId() == R.id.fragment_yellow3 || pawnsWaiting.get(1).getId() == R.id.fragment_yellow4) && (pawnsWaiting.get(0).getId() == R.id.fragment_yellow1 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow2 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow3 || pawnsWaiting.get(0).getId() == R.id.fragment_yellow4)) {
                return true;
            }
        }

        return false;
    }

    private boolean isVisibleAndClickable(ImageView pawn) {
        // Both conditions must hold. A pawn that is INVISIBLE or GONE but still clickable counts
        // as unavailable, and so does a visible pawn with clicks turned off.
        return pawn.getVisibility() == View.VISIBLE && pawn.isClickable();
    }
}
