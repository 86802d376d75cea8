/*
 * Opens a related link's href in an external browser when its view is tapped, using the article
 * view's context.
 */
package app.reading;

import android.content.Context;
import android.view.View;

import app.article2.RelatedLink;
import app.router.Navigator;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Listener for clicking links within an article
 */
public final class ArticleLinkClickListener implements View.OnClickListener {
    public final ArticleDetailsView articleView;
    public final RelatedLink linkInfo;

    public ArticleLinkClickListener(ArticleDetailsView articleView, RelatedLink link) {
        this.articleView = articleView;
        linkInfo = link;
    }

    @Override
    public final void onClick(final View view) {
        // The href is read on each click from the RelatedLink given at construction; the clicked
        // view itself is not used.
        String href = linkInfo.getHref();

        Context context = articleView.getContext();

        Navigator.launchExternalBrowser(context, href);
    }
}
