/*
 * Forwards a tap on a view to the article view's action listener as an article action, for the
 * article that view holds at that moment.
 */
package app.reading;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleActionClickListener implements View.OnClickListener {

    public final ArticleDetailsView articleView;

    public ArticleActionClickListener(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onClick(View v) {
        // The article is read at click time, so a later replacement of articleView.article, such
        // as a translation, is picked up.
        articleView.actionListener.onArticleAction(articleView.article);
    }

}
