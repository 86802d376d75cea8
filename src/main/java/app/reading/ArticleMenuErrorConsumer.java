/*
 * Error counterpart of ArticleMenuConsumer: when loading an article's popup actions fails, it logs
 * the throwable with Timber and hides the presenter's progress. It then falls back to showing the
 * popup directly at the same anchor and position. The extended flag is kept only to pass to that
 * fallback.
 */
package app.reading;

import android.view.View;

import app.article2.Article;
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

public final class ArticleMenuErrorConsumer implements io.reactivex.functions.Consumer {

    public final ArticlePopupPresenter helper;
    public final Article article;
    public final View anchor;
    public final int x;
    public final int y;
    public final boolean extended;

    public ArticleMenuErrorConsumer(ArticlePopupPresenter helper, Article article, View anchor, int x, int y,
            boolean extended) {
        this.helper = helper;
        this.article = article;
        this.anchor = anchor;
        this.x = x;
        this.y = y;
        this.extended = extended;
    }

    // Logs the failure and shows the menu without the loaded data.
    @Override
    public final void accept(Object o) {
        Throwable error = (Throwable) o;
        ArticlePopupPresenter helper = this.helper;
        timber.log.Timber.e(error);
        helper.dismissProgress();
        int y = this.y;
        boolean extended = this.extended;
        Article article = this.article;
        View anchor = this.anchor;
        // The argument order differs from showWithRestrictions: the coordinates come first, then
        // the anchor, the article and the extended flag.
        helper.showDirect(this.x, y, anchor, article, extended);
    }
}
