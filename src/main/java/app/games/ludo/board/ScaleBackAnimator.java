/*
 * When the animation it listens to ends, it brings the piece view's scale back to 1 on both axes
 * over 200 ms with deceleration, then LayoutRestoreListener reapplies the saved layout parameters
 * and calls the board's selectToken.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

class ScaleBackAnimator extends AnimatorListenerAdapter {
    final BoardFragment board;
    final ImageView view;
    /**
     * Reapplied to the view by LayoutRestoreListener only after the scale animation has finished.
     */
    final RelativeLayout.LayoutParams params;
    /**
     * Passed on untouched to selectToken; this class never reads it.
     */
    final ArrayList pieces;

       ScaleBackAnimator(BoardFragment boardFragment, ImageView imageView, RelativeLayout.LayoutParams originalParams, ArrayList list) {
           super();
        this.board = boardFragment;
        this.view = imageView;
        this.params = originalParams;
        this.pieces = list;
       }
    public void onAnimationEnd(Animator animator) {
       super.onAnimationEnd(animator);
       ObjectAnimator objectAnimatorScaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
       ObjectAnimator objectAnimatorScaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
       AnimatorSet animatorSetScale = new AnimatorSet();
       animatorSetScale.setInterpolator(new DecelerateInterpolator());
       animatorSetScale.setDuration(200);
       animatorSetScale.playTogether(objectAnimatorScaleX, objectAnimatorScaleY);
       animatorSetScale.addListener(new LayoutRestoreListener(this));
       animatorSetScale.start();
   }
 }
