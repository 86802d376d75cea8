/*
 * Menu choice that dismisses the popup and then hands the stored article to the popup listener's
 * save-or-open handler, whatever position was chosen.
 */
package app.reading;

import app.article2.Article;
import app.menu.MenuItem2;

public final class DismissingIssueDownloader implements MenuItem2.ChoiceListener {

    public final SmartPopupWindow dialog;
    public final Article issue;

    public DismissingIssueDownloader(SmartPopupWindow dialog, Article issue) {
        this.dialog = dialog;
        this.issue = issue;
    }

    @Override
    public final void onChoice(int position) {
        dialog.dismiss();
        dialog.listener.onSaveOrOpenArticle(issue);
    }

}
