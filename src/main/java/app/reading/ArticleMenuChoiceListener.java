/*
 * Menu choice that closes the popup and then asks the popup's listener to open the article menu
 * for the stored article, anchored at the popup's anchor view.
 */
package app.reading;

import android.view.View;

import app.article2.Article;
import app.menu.MenuItem2;

public final class ArticleMenuChoiceListener implements MenuItem2.ChoiceListener {

    public final SmartPopupWindow popup;
    public final Article article;

    public ArticleMenuChoiceListener(SmartPopupWindow popup, Article article) {
        this.popup = popup;
        this.article = article;
    }

    @Override
    public final void onChoice(int position) {
        SmartPopupWindow popup = this.popup;
        // The popup is dismissed before its listener and anchor are read; the chosen position is
        // ignored.
        popup.dismiss();
        ArticlePopupListener listener = popup.listener;
        View anchor = popup.anchorView;
        listener.onArticleMenu(article, anchor);
    }
}
