/*
 * Menu choice that dismisses the popup and then reports the stored article to the popup listener
 * as removed; the chosen position plays no part.
 */
package app.reading;

import app.article2.Article;
import app.menu.MenuItem2;

public final class DismissingIssueListener implements MenuItem2.ChoiceListener {

    public final SmartPopupWindow dialog;
    public final Article issue;

    public DismissingIssueListener(SmartPopupWindow dialog, Article issue) {
        this.dialog = dialog;
        this.issue = issue;
    }

    @Override
    public final void onChoice(int position) {
        dialog.dismiss();
        dialog.listener.onArticleRemoved(issue);
    }
}
