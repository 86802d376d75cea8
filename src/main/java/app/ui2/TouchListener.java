/*
 * Callback that receives a raw MotionEvent and returns nothing, so it cannot report whether the
 * event was consumed.
 */
package app.ui2;

import android.view.MotionEvent;

public interface TouchListener {

    void onTouch(MotionEvent event);
}
