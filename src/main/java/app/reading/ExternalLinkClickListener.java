/*
 * Opens a link's URL with an ACTION_VIEW intent when the view is tapped. The system picks the app
 * that handles it, and the start uses the article view's context.
 */
package app.reading;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.article2.Link;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ExternalLinkClickListener implements View.OnClickListener {

    public final ArticleDetailsView articleView;
    public final Link link;

    public ExternalLinkClickListener(ArticleDetailsView articleView, Link link) {
        this.articleView = articleView;
        // The link's URL is read only on click and parsed with Uri.parse, which does not check
        // that it is well formed.
        this.link = link;
    }

    @Override
    public final void onClick(View view) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity also work from a non-activity
        // context.
        articleView.getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link.getUrl())).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
