/*
 * Closes the hop started by ScaleHopAnimator: once the 1.3x scale-up ends, the piece view shrinks
 * back to scale 1 over 200 ms with deceleration, reading the view through its owner.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;

class ScaleSettleListener extends AnimatorListenerAdapter {
    final ScaleHopAnimator owner;

       ScaleSettleListener(ScaleHopAnimator specialAnimator) {
           super();
           this.owner = specialAnimator;
       }
    public void onAnimationEnd(Animator animator) {
       super.onAnimationEnd(animator);
       ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(owner.view, "scaleX", 1f);
       ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(owner.view, "scaleY", 1f);
       AnimatorSet animatorSetScale = new AnimatorSet();
       animatorSetScale.setInterpolator(new DecelerateInterpolator());
       // Starting after the 200 ms scale-up, these 200 ms end about when ScaleHopAnimator's 400 ms
       // slide does.
       animatorSetScale.setDuration(200);
       animatorSetScale.playTogether(objectAnimatorScaleX, objectAnimatorScaleY);
       // No listener is attached, so nothing follows this animation.
       animatorSetScale.start();

   }
 }
