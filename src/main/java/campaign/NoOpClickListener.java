/*
 * View click listener with an empty body, so clicks on its view do nothing.
 */
package campaign;

import android.view.View;

public final class NoOpClickListener
        implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
