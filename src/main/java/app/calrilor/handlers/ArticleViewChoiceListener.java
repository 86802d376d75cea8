/*
 * Handles a menu choice by closing the popup, flipping the stored "new_article_view" flag, picking
 * an article to reopen, and recreating the activity. The article is the open one only if its photo
 * sits on the page given by libraryItem.downloadStatus. Otherwise it is the first article on that
 * page. Its title goes into the static CalriLor.pendingArticleId before recreate. The which
 * argument is ignored.
 */
package app.calrilor.handlers;

import app.article2.Article;
import app.config.AppSettings;
import app.library.LibraryItem;
import app.menu.MenuItem2;
import app.prefs.PrefsHelper;
import app.ui2.ThemedListPopup;

import com.evsanor.pressreader.android.CalriLor;

import java.util.List;

/**
 * Toggles the new article view setting and recreates the activity on the current article.
 */
public class ArticleViewChoiceListener implements MenuItem2.ChoiceListener {
    public final CalriLor view;
    public final ThemedListPopup dialog;

    public ArticleViewChoiceListener(CalriLor view, ThemedListPopup dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onChoice(int which) {
        final ThemedListPopup dialog = this.dialog;
        final CalriLor view = this.view;
        view.dismissPopup(dialog);

        final AppSettings preferences = view.preferences;
        // The value written is the inverse of what isNewArticleView reads now, so each choice
        // toggles the flag: true becomes false and false becomes true.
        PrefsHelper.putBoolean(
                preferences.getPrefs(), "new_article_view", !preferences.isNewArticleView());

        Article openedArticle = view.currentArticle;
        // The open article is kept only when its photo's pageIndex equals downloadStatus; e.g. a
        // photo on page 4 while downloadStatus is 5 drops it and falls back to page 5's first
        // article.
        if (openedArticle != null &&
                !(openedArticle.photo != null &&
                        openedArticle.photo.pageIndex == view.libraryItem.downloadStatus)) {
            openedArticle = null;
        }

        if (openedArticle == null) {
            final LibraryItem libraryItem = view.libraryItem;
            List<Article> articles = libraryItem.articleIndex
                    .getPage(libraryItem.downloadStatus).articles;
            // A null or empty article list leaves openedArticle null, so no pending id is set.
            if (articles != null && !articles.isEmpty()) {
                openedArticle = articles.get(0);
            }
        }

        if (openedArticle != null) {
            // A static field, so the title survives into the recreated instance; it is set before
            // recreate for that reason.
            CalriLor.pendingArticleId = openedArticle.getTitle();
        }

        view.recreate();
    }
}
