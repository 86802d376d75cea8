/*
 * Glide target that shows a loaded bitmap as a drawable below the article's bottom title and
 * clears that title's text. It then tells the article view that the title image has loaded.
 */
package app.reading;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleImageCallback extends com.bumptech.glide.request.target.SimpleTarget {
    public final ArticleDetailsView articleView;
    public ArticleImageCallback(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onResourceReady(Object object, com.bumptech.glide.request.transition.Transition transition) {
        Bitmap bitmap = (Bitmap)object;
        // The drawable is built from the title view's resources, so the bitmap is scaled for that
        // view's screen density.
        articleView.bottomTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(articleView.titleView.getResources(), bitmap));
        articleView.bottomTitleView.setText(null);
        ArticleDetailsView.onTitleImageLoaded(articleView);
    }
}
