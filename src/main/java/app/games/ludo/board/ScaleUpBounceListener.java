/*
 * Last step of the ScaleDownAnimator chain: with the piece back at its layout position, it tells
 * the board the piece was clicked and grows the view from zero to scale 1 with a 450 ms bounce.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.BounceInterpolator;

class ScaleUpBounceListener extends AnimatorListenerAdapter {
    final MoveToOriginAnimator owner;
        ScaleUpBounceListener(MoveToOriginAnimator specialAnimator) {
           super();
           this.owner = specialAnimator;
        }
        public void onAnimationEnd(Animator animation) {
           super.onAnimationEnd(animation);
           // owner.owner is the ScaleDownAnimator that began the chain and holds the board and
           // view.
           ScaleDownAnimator originAnim =  owner.owner;
           // The board is told before the grow animation starts, not after it ends.
           originAnim.board.onPieceClicked(originAnim.view);

           // Return Normal Size
            ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(originAnim.view, "scaleX", 1f);
            ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(originAnim.view, "scaleY", 1f);

            AnimatorSet animatorSetScale = new AnimatorSet();
            animatorSetScale.setInterpolator(new BounceInterpolator());
            animatorSetScale.setDuration(450);
            animatorSetScale.playTogether(objectAnimatorScaleX, objectAnimatorScaleY);
            animatorSetScale.start();
        }
    }
