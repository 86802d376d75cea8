/*
 * View click listener whose onClick does nothing for any click.
 */
package app.ui4;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
