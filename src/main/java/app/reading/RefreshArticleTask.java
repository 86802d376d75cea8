/*
 * RxJava Action that runs once the article's collections have loaded.
 */
package app.reading;

import articles2.PageSet;
import app.article2.Article;

import java.util.ArrayList;
import java.util.Set;

public final class RefreshArticleTask implements io.reactivex.functions.Action {

    public final Article article;

    public final SmartPopupWindow owner;

    public final Set pages;

    public final PageSet settings;

    public RefreshArticleTask(SmartPopupWindow smartPopupWindow, Article resource, Set set, PageSet pageSet) {
        this.owner = smartPopupWindow;
        this.article = resource;
        this.pages = set;
        this.settings = pageSet;
    }

    @Override
    public final void run() {
        SmartPopupWindow smartPopupWindow = this.owner;

        ArrayList list = smartPopupWindow.pageItems;
        Article article = this.article;
        // The article passed in is changed in place: its ids come from the popup's pageItems.
        article.setIdsFromItems(list);
        // Ids are set first so the saved article carries them; the pages, settings and FALSE flag
        // are passed through unchanged.
        smartPopupWindow.saveToCollection(article, this.pages, this.settings, Boolean.FALSE);
    }
}
