package radio;

import android.view.MotionEvent;
import android.view.View;

/**
 * Blocks touches from passing through to underlying views.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {
    // swallows every touch so it does not reach the views underneath
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
