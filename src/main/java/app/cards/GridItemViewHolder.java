/*
 * Wraps a view as a VideoViewHolder and declares view type zero.
 */
package app.cards;

import android.view.View;

public final class GridItemViewHolder extends VideoViewHolder {
    public static final int viewType = 0;

    public GridItemViewHolder(View view) {
        super(view);
    }
}
