/*
 * Glide target that puts a loaded drawable at the start of the article title. It uses the separate
 * icon view when the layout has one and the title view itself otherwise, then clears the title
 * text.
 */
package app.reading;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleDrawableCallback extends com.bumptech.glide.request.target.CustomTarget {
    public final ArticleDetailsView articleView;
    public ArticleDrawableCallback(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onResourceReady(Object object, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable)object;
        TextView titleIconView = articleView.titleIconView;
        TextView titleView = articleView.titleView;

        if (titleIconView != null) {
            titleIconView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // The text is cleared in both branches, so the drawable replaces the written title even
        // when it sits on the icon view.
        titleView.setText(null);
    }

    /**
     * A cleared load is ignored, so the title text stays as it was.
     */
    @Override
    public final void onLoadCleared(Drawable error) {
    }
}
