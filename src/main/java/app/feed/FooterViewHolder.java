/*
 * Adds nothing to ArticlePreviewViewHolder; the inflated view goes straight to its constructor.
 */
package app.feed;

import android.view.View;

public final class FooterViewHolder extends ArticlePreviewViewHolder {

    public static final int viewType = 0;

    public FooterViewHolder(View parent) {
        super(parent);
    }
}
