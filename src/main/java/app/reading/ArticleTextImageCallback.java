/*
 * Glide target that turns a loaded bitmap into a drawable at the start of the article title. It
 * uses the icon view if there is one and the title view otherwise, then empties the title text.
 */
package app.reading;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleTextImageCallback extends com.bumptech.glide.request.target.SimpleTarget {
    public final ArticleDetailsView articleView;
    public ArticleTextImageCallback(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onResourceReady(Object object, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap)object;
        TextView titleIconView = articleView.titleIconView;
        TextView titleView = articleView.titleView;

        if (titleIconView != null) {
            // Both branches build the drawable from the title view's resources, so its density
            // matches the title even when it is placed on the icon view.
            titleIconView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(titleView.getResources(), bitmap), null, null, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(titleView.getResources(), bitmap), null, null, null);
        }
        titleView.setText("");
    }
}
