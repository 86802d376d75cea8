/*
 * Runnable that invalidates and requests layout for a card's text, thumbnail and footer views. The
 * title view is required, while the other three are skipped when null.
 */
package app.feed;

import android.view.View;
import android.widget.TextView;

public final class ViewRefresher implements Runnable {

    public final TextView titleView;
    public final TextView subtitleView;
    public final View thumbnailView;
    public final View footerView;

    public ViewRefresher(TextView titleView, TextView subtitleView, View thumbnailView, View footerView) {
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.thumbnailView = thumbnailView;
        this.footerView = footerView;
    }

    @Override
    public final void run() {
        titleView.invalidate();
        titleView.requestLayout();

        if (subtitleView != null) subtitleView.invalidate();
        if (subtitleView != null) subtitleView.requestLayout();

        if (thumbnailView != null) thumbnailView.invalidate();
        if (thumbnailView != null) thumbnailView.requestLayout();

        if (footerView != null) footerView.invalidate();
        if (footerView != null) footerView.requestLayout();
    }
}
