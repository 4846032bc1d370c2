/*
 * Last step of the chain ScaleBackAnimator starts: when the scale-back animation ends, it logs an
 * analytics event, puts back the piece view's saved layout parameters and passes the piece to the
 * board's selectToken.
 */
package app.games.ludo.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.games.ludo.game.Analytics;

class LayoutRestoreListener extends AnimatorListenerAdapter {
    final ScaleBackAnimator owner;

       LayoutRestoreListener(ScaleBackAnimator specialAnimator) {
           super();
           this.owner = specialAnimator;
       }
    public void onAnimationEnd(Animator animator) {
       super.onAnimationEnd(animator);
        Analytics.logger.logEvent(5, 1);
        owner.view.setLayoutParams(owner.params);
        owner.board.selectToken(owner.view, owner.board.pieceStartPosition, owner.pieces);
   }
 }
