/*
 * Connects the comments thread in the popup to the rest of the app. A comments request opens the
 * login screen in the popup's themed context. An updated article sends a count and its display
 * title to the popup listener, and dismiss closes the popup.
 */
package app.reading;

import app.article2.Article;
import app.di5.AppRoot;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

public final class PopupCommentsListener implements CommentsThreadView.CommentsThreadListener {

    public final SmartPopupWindow dialog;

    public PopupCommentsListener(SmartPopupWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onRequestComments() {
        AppRoot.getInstance().getNavigation().openLogin(dialog.themedContext);
    }

    @Override
    public final void onArticleUpdated(Article article) {
        ArticlePopupListener listener = dialog.listener;
        String displayTitle = article.getDisplayTitle();
        // The count passed is the article's wordCount field, paired with its display title.
        listener.onCommentCountChanged(article.wordCount, displayTitle);
    }

    @Override
    public final void dismiss() {
        dialog.dismiss();
    }

}
