package app.reading;

import android.view.View;

import app.article2.Article;
import app.articleactions.ArticleActionsBinder;
import app.menu.MenuItem2;

public final class ArticleMenuViewBinder implements MenuItem2.ViewBinder {

    public final SmartPopupWindow.MenuSection section;
    public final Article article;

    public ArticleMenuViewBinder(SmartPopupWindow.MenuSection section, Article article) {
        this.section = section;
        this.article = article;
    }

    @Override
    public final void bind(View view) {
        // The binder shares the popup's disposables, so its subscriptions end when the popup is
        // dismissed.
        io.reactivex.disposables.CompositeDisposable disposables = section.this$0.disposables;
        Article article = this.article;
        new ArticleActionsBinder(article, view, disposables);
    }
}
