/*
 * Clears the article text's selection whenever the dialog this listener is attached to is
 * dismissed, so the highlight goes away with its popup menu.
 */
package app.ui2;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.view.ArticleText;

public final class ArticleTextDismissListener implements DialogInterface.OnDismissListener {

    public final ArticleText articleText;

    public ArticleTextDismissListener(final ArticleText articleText) {
        this.articleText = articleText;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        this.articleText.clearSelection();
    }
}
