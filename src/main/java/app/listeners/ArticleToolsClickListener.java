/*
 * Click handler that passes only the captured block and tools listener to
 * ArticleToolsBlock.handleClick; unlike ArticleToolsActionListener no article is involved, and the
 * clicked view is ignored.
 */
package app.listeners;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

public final class ArticleToolsClickListener implements View.OnClickListener {

    public final ArticleToolsBlock block;
    public final ArticleToolsBlock.ArticleToolsListener item;

    public ArticleToolsClickListener(ArticleToolsBlock block, ArticleToolsBlock.ArticleToolsListener listener) {
        this.block = block;
        this.item = listener;
    }

    @Override
    public final void onClick(View view) {
        ArticleToolsBlock.handleClick(block, item);
    }
}
