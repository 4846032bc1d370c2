/*
 * Middle step of the chain ScaleDownAnimator starts: after the piece has shrunk to zero, it slides
 * the view back to its layout position in 100 ms, then ScaleUpBounceListener takes over.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

class MoveToOriginAnimator extends AnimatorListenerAdapter {
    final ScaleDownAnimator owner;

       MoveToOriginAnimator(ScaleDownAnimator specialAnimator) {
           super();
           this.owner = specialAnimator;
       }
        @Override
        public void onAnimationEnd(Animator animation) {
           super.onAnimationEnd(animation);
            // X is left plus translationX, so aiming at getLeft clears the translation; a view
            // with left 120 and translationX 40 moves from 160 to 120.
            ObjectAnimator objectAnimatorPosX = ObjectAnimator.ofFloat(owner.view, "X", owner.view.getLeft());
            ObjectAnimator objectAnimatorPosY = ObjectAnimator.ofFloat(owner.view, "Y", owner.view.getTop());
            AnimatorSet animatorSetPosition = new AnimatorSet();
            animatorSetPosition.playTogether(objectAnimatorPosX, objectAnimatorPosY);
            animatorSetPosition.setDuration(100);
            animatorSetPosition.addListener(new ScaleUpBounceListener(this));
               animatorSetPosition.start();

        }
}
