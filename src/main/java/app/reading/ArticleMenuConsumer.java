package app.reading;

import android.view.View;

import app.article2.Article;
import app.articlemenu.ArticleMenuData;
import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupHelper;

public final class ArticleMenuConsumer implements io.reactivex.functions.Consumer {

    public final ArticlePopupHelper helper;
    public final Article article;
    public final View anchor;
    public final int x;
    public final int y;

    public ArticleMenuConsumer(ArticlePopupHelper helper, Article article, View anchor, int x, int y) {
        this.helper = helper;
        this.article = article;
        this.anchor = anchor;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void accept(Object o) {
        ArticleMenuData data = (ArticleMenuData) o;
        ArticlePopupHelper helper = this.helper;
        // Progress is hidden before the menu shows, at the saved anchor and coordinates.
        helper.hideProgress();
        int x = this.x;
        int y = this.y;
        helper.showMenu(article, anchor, x, y, data);
    }
}
