/*
 * Single-method callback interface through which an AnimatorSet is handed to a receiver.
 */
package app.anim;

import android.animation.AnimatorSet;

public interface AnimatorSetCallback {
    void onAnimatorSet(AnimatorSet animatorSet);
}
