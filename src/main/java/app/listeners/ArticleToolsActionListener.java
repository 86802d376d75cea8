/*
 * Click handler that hands the article, block and tools listener captured at construction to
 * ArticleToolsBlock.handleAction, so the shared static method does the work; the clicked view
 * itself is never used.
 */
package app.listeners;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import app.article2.Article;

public final class ArticleToolsActionListener implements View.OnClickListener {

    public final Article article;

    public final ArticleToolsBlock block;
    public final ArticleToolsBlock.ArticleToolsListener item;

    public ArticleToolsActionListener(Article article, ArticleToolsBlock block, ArticleToolsBlock.ArticleToolsListener listener) {
        this.article = article;
        this.block = block;
        this.item = listener;
    }

    @Override
    public final void onClick(View view) {
        ArticleToolsBlock.handleAction(article, block, item);
    }
}
