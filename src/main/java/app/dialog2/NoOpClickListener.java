/*
 * Click listener whose onClick ignores the view and does nothing.
 */
package app.dialog2;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
	public final void onClick(final View view) {
	}
}
