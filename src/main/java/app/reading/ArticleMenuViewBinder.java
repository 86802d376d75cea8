package app.reading;

import android.view.View;
import android.widget.TextView;

import com.evsanor.theborneopost.android.R;

import app.article2.Article;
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

/**
 * Binds the popup's header row to its article: the row shows the article's title, without the
 * icon and count of an action row.
 */
final class ArticleActionsBinder {
    final Article article;
    final io.reactivex.disposables.CompositeDisposable disposables;

    ArticleActionsBinder(Article article, View view, io.reactivex.disposables.CompositeDisposable disposables) {
        this.article = article;
        this.disposables = disposables;
        TextView title = view.findViewById(R.id.title);
        if (title != null) {
            // The display title is the article's key; the row shows its headline.
            app.article2.TextBlock headline = article.getHeadline(true);
            title.setText(headline != null ? headline.text : article.getDisplayTitle());
        }
        View image = view.findViewById(R.id.image);
        if (image != null) {
            image.setVisibility(View.GONE);
        }
        View count = view.findViewById(R.id.count);
        if (count != null) {
            count.setVisibility(View.GONE);
        }
    }
}
