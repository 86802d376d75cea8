/*
 * Adapts RelatedStoriesView clicks to an ArticleListener, passing the article, and for view clicks
 * also the view, through unchanged.
 */
package app.feed;

import android.view.View;

import app.article2.Article;
import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;
import listeners.ArticleListener;

public final class RelatedStoriesListener implements RelatedStoriesView.Listener {

    public final ArticleListener listener;

    public RelatedStoriesListener(ArticleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onArticleClick(Article article) {
        listener.openArticle(article);
    }

    @Override
    public final void onArticleViewClick(Article article, View view) {
        listener.openArticleFromView(article, view);
    }
}
