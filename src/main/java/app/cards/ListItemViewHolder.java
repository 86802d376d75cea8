/*
 * Wraps a view as a VideoViewHolder; its view type, zero, equals GridItemViewHolder's.
 */
package app.cards;

import android.view.View;

public final class ListItemViewHolder extends VideoViewHolder {
    public static final int viewType = 0;

    public ListItemViewHolder(View view) {
        super(view);
    }
}
