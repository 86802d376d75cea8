package app.reading;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleImageCallback extends m9.i_2 {
    public final ArticleDetailsView articleView;
    public ArticleImageCallback(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void f(Object object, n9.d_2 transition) {
        Bitmap bitmap = (Bitmap)object;
        // The bitmap is drawn below the bottom title, and the text is cleared so only the image
        // shows; the drawable takes its resources from the title view.
        articleView.bottomTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, new BitmapDrawable(articleView.titleView.getResources(), bitmap));
        articleView.bottomTitleView.setText(null);
        // Runs last, after the drawable and text are already set.
        ArticleDetailsView.onTitleImageLoaded(articleView);
    }
}
