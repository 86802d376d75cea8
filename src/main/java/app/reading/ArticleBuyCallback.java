/*
 * Menu choice handler that dismisses the popup first, ignores the choice index, and then either
 * opens the buy options or reports the dismissal to the popup's listener.
 */
package app.reading;

import app.article2.Article;
import app.config.AppConfig;
import app.di5.AppRoot;
import app.menu.MenuItem2;
import app.router.Navigator;

/**
 * Dismiss the menu, and show the buy options if conditions are suitable.
 */
public final class ArticleBuyCallback implements MenuItem2.ChoiceListener {

    public final SmartPopupWindow outer;
    public final Article target;

    public ArticleBuyCallback(SmartPopupWindow outer, Article target) {
        this.outer = outer;
        this.target = target;
    }

    @Override
    public final void onChoice(int which) {

        outer.dismiss();
        // This is true when the article, its section or the section's issue info is null.
        final boolean shouldNotify = target == null ||
                target.section == null ||
                target.section.getIssueInfo() == null;

        AppConfig config = AppRoot.getInstance().getAppConfiguration();
        // Buy options appear only when that flag is set, the channel feed access mode is not Free
        // and the popup's service reports canBuy; in every other case listener.onDismissed is
        // called.
        if (shouldNotify && config.getReadingSettings().getChannelFeedArticleAccessMode() != AppConfig.ArticleAccessMode.Free && outer.service.canBuy()) {
            Navigator navigator = AppRoot.getInstance().getReport();
            Navigator.showBuyOptions(navigator, outer.themedContext);
        } else {
            outer.listener.onDismissed();

        }
    }
}
