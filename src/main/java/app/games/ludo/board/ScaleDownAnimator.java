/*
 * First step of a three-listener chain: when the animation it listens to ends, the piece view
 * shrinks to zero on both axes with a 300 ms bounce, MoveToOriginAnimator then moves it home and
 * ScaleUpBounceListener grows it back.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

class ScaleDownAnimator extends AnimatorListenerAdapter {
    /**
     * Not read here; ScaleUpBounceListener reaches it through owner.owner to report the click.
     */
    final BoardFragment board;
    final ImageView view;

       ScaleDownAnimator(BoardFragment boardFragment, ImageView imageView) {
           super();
        this.board = boardFragment;
        this.view = imageView;
       }

    public void onAnimationEnd(Animator animator) {
       super.onAnimationEnd(animator);
       ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f);
       ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f);
       AnimatorSet animatorSetScale = new AnimatorSet();
       animatorSetScale.setInterpolator(new BounceInterpolator());
       animatorSetScale.setDuration(300);
       animatorSetScale.addListener(new MoveToOriginAnimator(this));
       animatorSetScale.playTogether(objectAnimatorScaleX, objectAnimatorScaleY);
       animatorSetScale.start();
   }
 }
