package app.ui2;

import android.view.View;

/**
 * Listener that accepts a click and does nothing.
 */
public final class CalendarClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        // Clicks are consumed without any action.
    }
}
