/*
 * When the animation it listens to ends, the piece view grows to 1.3 times its size while sliding
 * back to its layout position, and ScaleSettleListener then returns the scale to 1.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

class ScaleHopAnimator extends AnimatorListenerAdapter {
    final ImageView view;

       ScaleHopAnimator(BoardFragment boardFragment, ImageView imageView) {
           super();
        this.view = imageView;
       }

    public void onAnimationEnd(Animator animator) {
       super.onAnimationEnd(animator);
       // Scale Up
       ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.3f);
       ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.3f);
       AnimatorSet animatorSetScale = new AnimatorSet();
       animatorSetScale.setInterpolator(new AccelerateInterpolator());
       animatorSetScale.setDuration(200);
       // The listener sits on the 200 ms scale set only, so settling starts while the 400 ms slide
       // is half way through.
       animatorSetScale.addListener(new ScaleSettleListener(this));
       animatorSetScale.playTogether(objectAnimatorScaleX, objectAnimatorScaleY);

       // Position
       ObjectAnimator objectAnimatorPosX = ObjectAnimator.ofFloat(view, "X", view.getLeft());
       ObjectAnimator objectAnimatorPosY = ObjectAnimator.ofFloat(view, "Y", view.getTop());
       AnimatorSet animatorSetPosition = new AnimatorSet();
       animatorSetPosition.playTogether(objectAnimatorPosX, objectAnimatorPosY);
       animatorSetPosition.setDuration(400);

       AnimatorSet animatorSet = new AnimatorSet();
       animatorSet.playTogether(animatorSetScale, animatorSetPosition);
       // Scale and slide both begin together 30 ms after start is called.
       animatorSet.setStartDelay(30l);
       animatorSet.start();
   }
 }
