/*
 * Menu choice handler that ignores the choice index and dismisses the popup before calling
 * listener.onArticleRemoved with the captured article.
 */
package app.reading;

import app.article2.Article;
import app.menu.MenuItem2;

/**
 * Dismisses the {@link SmartPopupWindow} and deletes the {@link Article}.
 */
public final class IssueDialogCallback implements MenuItem2.ChoiceListener {

    public final SmartPopupWindow outer;
    public final Article target;

    public IssueDialogCallback(SmartPopupWindow outer, Article article) {
        this.outer = outer;
        this.target = article;
    }

    @Override
    public final void onChoice(int which) {

        outer.dismiss();
        outer.listener.onArticleRemoved(target);

    }
}
