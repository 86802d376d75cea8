/*
 * Forwards a tap to the article view's action listener as an options request for the article that
 * view currently holds.
 */
package app.reading;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleOptionClickListener implements View.OnClickListener {

    public final ArticleDetailsView articleView;

    public ArticleOptionClickListener(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onClick(View v) {
        // The article is read at click time, so it follows any replacement of the view's article,
        // such as a translation.
        articleView.actionListener.onArticleOptions(articleView.article);
    }

}
