/*
 * RxJava success consumer for loading an article's popup actions. It hides the presenter's
 * progress indicator, then shows the popup for the article at the stored anchor and x/y position,
 * limited by the loaded actions config.
 */
package app.reading;

import android.view.View;

import app.article2.Article;
import app.popup.SmartPopupActionsConfig;
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

public final class ArticleMenuConsumer implements io.reactivex.functions.Consumer {

    public final ArticlePopupPresenter helper;
    public final Article article;
    public final View anchor;
    public final int x;
    public final int y;

    public ArticleMenuConsumer(ArticlePopupPresenter helper, Article article, View anchor, int x, int y) {
        this.helper = helper;
        this.article = article;
        this.anchor = anchor;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void accept(Object o) {
        SmartPopupActionsConfig data = (SmartPopupActionsConfig) o;
        ArticlePopupPresenter helper = this.helper;
        // Progress is dismissed first so the indicator is gone before the popup appears.
        helper.dismissProgress();
        int x = this.x;
        int y = this.y;
        helper.showWithRestrictions(article, anchor, x, y, data);
    }
}
