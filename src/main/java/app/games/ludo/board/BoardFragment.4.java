package app.games.ludo.board;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.games.ludo.game.GameCounters;

public class BoardFragment extends Fragment {

    private ImageView yellowPiece4;

    private ImageView bounceView;

    final private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The move is submitted when any one of isMyTurn, autoMove or isAutoTurn is true. The
            // toast is shown and the click dropped only when all three are false.
            if (!isMyTurn && !autoMove && !isAutoTurn) {
                Toast.makeText(m(), "It Not Your Turn", Toast.LENGTH_SHORT).show();
            } else {
                // Only the clicked view's id is passed on, so one listener instance can be shared
                // by several views.
                submitMove(v.getId());
            }
        }
    };

    // Colour index of the piece: 1, 2, 3 or 4.
    private void movePiece(final ImageView imageView, final int index) {
        // index picks the track square, 1 to 52, that the walk back starts from. The colour comes
        // from getColorIndex, not from index.
        float endXDestination = 0;
        float endYDestination = 0;
        // Below API 21 the piece slides in a straight line to its home square over 800 ms instead
        // of following the track.
        if (Build.VERSION.SDK_INT < 21) {
            int incrementByRoundSquareWidth, incrementByRoundSquareHeight;
            int colorIndex = getColorIndex(imageView);
            // GameCounters.boardSize is the step of one square on both axes, and startOffset
            // shifts only y. Example: colour 1's home is one step right, and six steps plus
            // startOffset down. A colour index outside 1 to 4 leaves both destinations at 0, so
            // the piece is sent to (0, 0).
            if (colorIndex == 1) {
                endXDestination = GameCounters.boardSize;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight * 6;

            } else if (colorIndex == 2) {
                incrementByRoundSquareWidth = GameCounters.boardSize;
                endXDestination = incrementByRoundSquareWidth * 8;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight;

            } else if (colorIndex == 3) {
                incrementByRoundSquareWidth = GameCounters.boardSize;
                endXDestination = incrementByRoundSquareWidth * 13;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight * 8;

            } else if (colorIndex == 4) {
                incrementByRoundSquareWidth = GameCounters.boardSize;
                endXDestination = incrementByRoundSquareWidth * 6;
                incrementByRoundSquareHeight = GameCounters.boardSize;
                endYDestination = GameCounters.startOffset + incrementByRoundSquareHeight * 13;

            }

            ObjectAnimator pieceXAnimation = ObjectAnimator.ofFloat(imageView, "X", endXDestination);
            ObjectAnimator pieceYAnimation = ObjectAnimator.ofFloat(imageView, "Y", endYDestination);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(pieceXAnimation, pieceYAnimation);
            animatorSet.setDuration(800);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.addListener(new ScaleDownAnimator(this, imageView));
            animatorSet.start();
        } else {

            // Walks the piece backwards along the track, corner by corner, to its home square.
            int colorIndex = getColorIndex(imageView);
            Path path = new Path();
            // The path starts at the view's layout position (left, top). The animated "x" and "y"
            // properties take the path points as absolute coordinates in the parent.
            path.moveTo(imageView.getLeft(), imageView.getTop());
            int animationDuration = 0;
            // Cases fall through on purpose. Each case adds one leg and drops into the next, so a
            // piece on any square traces every later corner until the final leg home. A break
            // added inside the chain cuts the walk short, and a moved case label changes which
            // corners are drawn.
            if (colorIndex == 1) {
                switch (index) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        // Squares 1 to 5 skip the loop round the board and reach home in a single
                        // 800 ms leg.
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize, GameCounters.startOffset + GameCounters.boardSize * 6);
                        break;
                    case 51:
                    case 52:
                        // The first label of each chain assigns the duration instead of adding to
                        // it. The duration is still 0 at that point, so both give 150. Leg times:
                        // a five-square run costs 125 * 3 = 375 ms, a diagonal corner hop 75 ms, a
                        // two-square turn 150 ms, and the last leg home 800 ms. Example: colour 1
                        // on square 7 takes 375 + 75 + 800 = 1250 ms, and on square 6 it takes 75
                        // + 800 = 875 ms.
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                        animationDuration = 150;
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 38:
                    case 39:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 25:
                    case 26:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset);
                    case 12:
                    case 13:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                        animationDuration = animationDuration + 800;
                        // This end point must equal colour 1's destination in the branch for API
                        // levels below 21, so that both paths leave the piece on the same home
                        // square.
                        path.lineTo(GameCounters.boardSize, GameCounters.startOffset + GameCounters.boardSize * 6);
                        break;
                    // Any other index, such as 0 or a negative, leaves the path at its start point
                    // and the duration at 0.
                    default:
                        break;
                }
            } else if (colorIndex == 2) {
                // Colours 2 to 4 fold indices above 52 back into 1 to 52, so 53 is treated as
                // square 1. Colour 1 switches on the raw index, so any value above 52 there
                // reaches its default.
                switch (index > 52 ? index - 52 : index) {
                    case 12:
                    case 13:
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                        animationDuration = 150;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 51:
                    case 52:
                        animationDuration = animationDuration + 150;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 38:
                    case 39:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 25:
                    case 26:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                        animationDuration = animationDuration + 800;
                        // This end point must equal colour 2's destination in the branch for API
                        // levels below 21.
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize);
                        break;
                    // Squares 14 to 18 come after the last case of colour 2's chain, so they go
                    // straight home in one 800 ms leg instead of circling the board.
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize);
                        break;
                    default:
                        break;
                }
            } else if (colorIndex == 3) {
                switch (index > 52 ? index - 52 : index) {
                    case 25:
                    case 26:
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                        animationDuration = 150;
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset);
                    case 12:
                    case 13:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 51:
                    case 52:
                        animationDuration = animationDuration + 150;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 38:
                    case 39:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                        animationDuration = animationDuration + 800;
                        // This end point must equal colour 3's destination in the branch for API
                        // levels below 21.
                        path.lineTo(GameCounters.boardSize * 13, GameCounters.startOffset + GameCounters.boardSize * 8);
                        break;
                    // Squares 27 to 31 come after the last case of colour 3's chain, so they go
                    // straight home in one 800 ms leg.
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 13, GameCounters.startOffset + GameCounters.boardSize * 8);
                        break;
                    default:
                        break;
                }
            } else if (colorIndex == 4) {
                switch (index > 52 ? index - 52 : index) {
                    case 38:
                    case 39:
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 14);
                        animationDuration = 150;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 9);
                    case 32:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 25:
                    case 26:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 14, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 9, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 19:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 8, GameCounters.startOffset);
                    case 12:
                    case 13:
                        animationDuration = animationDuration + 150;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset);
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 5);
                    case 6:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 6);
                    case 51:
                    case 52:
                        animationDuration = animationDuration + 150;
                        path.lineTo(0, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 46:
                    case 47:
                    case 48:
                    case 49:
                    case 50:
                        animationDuration = animationDuration + 125 * 3;
                        path.lineTo(GameCounters.boardSize * 5, GameCounters.startOffset + GameCounters.boardSize * 8);
                    case 45:
                        animationDuration = animationDuration + 75;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 9);
                        animationDuration = animationDuration + 800;
                        // This end point must equal colour 4's destination in the branch for API
                        // levels below 21.
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 13);
                        break;
                    // Squares 40 to 44 come after the last case of colour 4's chain, so they go
                    // straight home in one 800 ms leg.
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                        animationDuration = animationDuration + 800;
                        path.lineTo(GameCounters.boardSize * 6, GameCounters.startOffset + GameCounters.boardSize * 13);
                        break;
                    default:
                        break;
                }
            }
            // The Path overload of ObjectAnimator.ofFloat exists only from API 21. This branch
            // runs only when SDK_INT is 21 or more, so the animator is never null when setDuration
            // is called.
            ValueAnimator pieceXYAnimation = null;
            if (Build.VERSION.SDK_INT > 20) {
                pieceXYAnimation = ObjectAnimator.ofFloat(imageView, "x", "y", path);
            }
            pieceXYAnimation.setDuration(animationDuration);
            // 120 - 90 gives a 30 ms delay before the walk begins.
            pieceXYAnimation.setStartDelay(120 - 90);
            pieceXYAnimation.addListener(new ScaleHopAnimator(this, imageView));
            pieceXYAnimation.start();
            // This is called as soon as the animation starts, not when it ends, so the piece is
            // still moving when onPieceClicked runs.
            onPieceClicked(imageView);
        }
    }

    private void bounceScale() {
        // Shrinks bounceView from full size to 60 % on a bounce curve, on both axes at once.
        ObjectAnimator bouncesX = ObjectAnimator.ofFloat(bounceView, "scaleX", 1, 0.6f);
        ObjectAnimator bouncesY = ObjectAnimator.ofFloat(bounceView, "scaleY", 1, 0.6f);
        bouncesX.setDuration(50 * 20);
        // A repeat count of 2 gives three runs of 1000 ms, 3000 ms in all. With the default
        // restart mode each run begins again at full size, and the view is left at 0.6 scale when
        // the set ends.
        bouncesX.setRepeatCount(2);
        bouncesX.setInterpolator(new BounceInterpolator());

        // These settings mirror the X animator. Changing one axis alone puts the two scales out of
        // step and distorts the view.
        bouncesY.setDuration(50 * 20);
        bouncesY.setRepeatCount(2);
        bouncesY.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(bouncesX,bouncesY);
        animatorSet.start();
    }
}
