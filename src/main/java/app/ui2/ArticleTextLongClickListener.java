/*
 * Handles a long press on article text. It selects the anchor view's text and opens a context
 * popup anchored to it, offering copy, select all and, unless the configuration disables it,
 * share. Item clicks go through a popup click listener to an article menu listener, and dismissing
 * the popup clears the selection again.
 */
package app.ui2;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.di5.AppRoot;
import com.evsanor.pressreader.android.view.ArticleMenuListener;
import com.evsanor.pressreader.android.view.ArticleText;
import com.evsanor.theborneopost.android.R;

public final class ArticleTextLongClickListener implements View.OnLongClickListener {

    public final ArticleText articleText;
    public final TextView anchor;

    public ArticleTextLongClickListener(final ArticleText articleText, final TextView anchor) {
        this.articleText = articleText;
        this.anchor = anchor;
    }

    @Override
    public final boolean onLongClick(final View v) {
        // Any earlier selection is cleared first, so only the pressed view ends up highlighted.
        this.articleText.clearSelection();

        final TextView anchor = this.anchor;
        this.articleText.selectText(anchor);

        String[] items =
            new String[]{
                ArticleText.getResString(R.string.menu_copy),
                ArticleText.getResString(R.string.select_all),
                ArticleText.getResString(R.string.btn_share)
            };

        final AppRoot appRoot = AppRoot.getInstance();

        // Sharing can be switched off in the app configuration.
        if (appRoot.getAppConfiguration().articleMenu.shareDisabled) {
            // The short list keeps copy and select all at positions 0 and 1, so position-based
            // click handling sees the same meaning either way.
            items =
                new String[]{ArticleText.getResString(R.string.menu_copy), ArticleText.getResString(R.string.select_all)};
        }

        final ContextMenuPopup popup =
                new ContextMenuPopup(anchor.getContext(), R.style.ContextDialog);

        popup.d().u(1);

        // A fresh list view is created in the popup's own context before the items are set and
        // before the click listener is attached to it below.
        popup.listView = new ListView(popup.getContext());
        popup.setItems(items);

        final ArticleMenuListener menuListener = new ArticleMenuListener(this.articleText, popup);
        popup.listView.setOnItemClickListener(new PopupItemClickListener(popup, menuListener));

        popup.setOnDismissListener(new ArticleTextDismissListener(this.articleText));
        popup.showAnchoredTo(anchor);

        // Returning false reports the long click as not consumed.
        return false;
    }
}
