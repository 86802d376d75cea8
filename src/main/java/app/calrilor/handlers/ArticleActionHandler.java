/*
 * Popup listener for one article on the CalriLor reading screen, or for a page when the article is
 * null. It turns popup actions into calls on that screen: opening articles, showing the article
 * menu, switching to text view, opening the radio screen and clearing the highlight on dismissal.
 * Two callbacks copy loaded data onto every article in the issue's index that matches an id. They
 * then refresh the flow list of the top fragment so it shows the new values.
 */
package app.calrilor.handlers;

import android.os.Bundle;
import android.view.View;

import app.reading.ArticlePopupListener;

import com.evsanor.pressreader.android.CalriLor;
import com.evsanor.pressreader.android.flow.base.FlowFragment;
import com.evsanor.pressreader.android.fragment.BaseFragment;
import com.evsanor.pressreader.android.calrilor.BaseRenderView;

import java.util.List;

import app.article2.Article;
import app.reading.ArticleViewMode;

public final class ArticleActionHandler extends ArticlePopupListener {

    public final CalriLor view;
    public final Article article;
    /**
     * Used only for the radio screen, and only when no article is given.
     */
    public final int pageIndex;

    public ArticleActionHandler(CalriLor calriLor, Article article, int pageIndex) {
        this.view = calriLor;
        this.article = article;
        this.pageIndex = pageIndex;
    }

    // Opens the given article.
    @Override
    public final void onSaveOrOpenArticle(Article article) {
        this.view.openArticle(article);
    }

    // Clears the current article highlight and removes the popup.
    @Override
    public final void onDismissed() {
        // Tracker data is flushed before the popup state is torn down.
        view.tracker.flush();
        view.renderView.setHighlightCurrentArticle(false, article);
        if (view.tipState.overlayVisible) {
            view.updateOverlay(false, false);
        }
        // Clearing the reference makes a later dismissal skip the removal.
        if (view.popupView != null) {
            view.rootLayout.removeView(view.popupView);
            view.popupView = null;
        }
    }

    @Override
    public final void onSelectionReset() {
        view.resetSelection();
    }

    // Opens the article in text view mode.
    @Override
    public final void onArticleMenu(Article article, View view) {
        // Reapplies the current display mode before the text view is opened, and the screen is
        // marked busy after the route change.
        this.view.setDisplayMode(this.view.displayMode);

        this.view.routerFragment.openArticleView(null, article, null, ArticleViewMode.TextView, false);
        this.view.routerFragment.updateArticle(article);
        this.view.setBusy(true);
    }

    // Shows the menu of the given article.
    @Override
    public final void onOpenArticle(Article article) {
        view.showArticleMenu(article);
    }

    // Stores the loaded body on every matching article and refreshes the flow list.
    @Override
    public final void onBodyLoaded(String articleId, String body) {
        // Without an article index, nothing is stored. The flow list is refreshed once per
        // matching article, so an id with no match refreshes nothing.
        if (view.issue.articleIndex != null) {
            List<Article> articles = view.issue.articleIndex.findArticles(articleId);
            for (Article article : articles) {
                article.legacyBody = body;

                if (view.routerFragment != null) {
                    BaseFragment topFragment = view.routerFragment.getTopBaseFragment();
                    if (topFragment instanceof FlowFragment) {
                        ((FlowFragment)topFragment).getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    // Stores the word count on every matching article and redraws the page.
    @Override
    public final void onCommentCountChanged(int count, String articleId) {
        if (view.issue.articleIndex != null) {
            List<Article> articles = view.issue.articleIndex.findArticles(articleId);
            for (Article article : articles) {
                article.wordCount = count;
                if (view.routerFragment != null) {
                    BaseFragment topFragment = view.routerFragment.getTopBaseFragment();
                    if (topFragment instanceof FlowFragment) {
                        ((FlowFragment)topFragment).getAdapter().notifyDataSetChanged();
                    }
                }
            }
            // The page's display box is reset and redrawn once after the loop, even when no
            // article matched, as long as an index exists. postInvalidate queues the redraw.
            BaseRenderView renderView = view.getRenderView();
            if (renderView != null) {
                renderView.getDisplayBox().reset();
                renderView.postInvalidate();
            }
        }
    }

    // Opens the radio screen for the current article or page.
    @Override
    public final void onShareOrListen() {
        boolean isRadioFragment = true;
        // The bundle opens the issue in radio mode. It then carries the article's primary slug
        // when an article is set, or the page index otherwise.
        Bundle bundle = app.router.Navigator.createIssueBundle(view.issue.getTitle(), view.issue.getCid(), view.issue.getIssueInfo().getIssueCode(), isRadioFragment, view.issue.getServiceName());
        if (this.article != null) {
            bundle.putString("issue_article_id", this.article.getPrimarySlug());
        } else {
            bundle.putInt("issue_page", pageIndex);
        }
        view.setBusy(true);
        view.navigator.showRadio(view.routerFragment, bundle, 3);
    }
}
