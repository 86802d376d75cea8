/*
 * Click listener that opens an article's video link in another app through an ACTION_VIEW intent.
 */
package app.reading;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import app.article2.Article2;
import app.article2.ArticleVideoLayout;
import app.article2.ImageInfo;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class OpenLinkClickListener implements View.OnClickListener {

    public final ArticleDetailsView view;

    public final Article2 action;

    public OpenLinkClickListener(ArticleDetailsView articleDetailsView, Article2 articleActionC) {
        this.view = articleDetailsView;
        this.action = articleActionC;
    }

    @Override
    public final void onClick(View view) {
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;
        View articleDetailsView = this.view;

        // The stored action must be an ArticleVideoLayout; any other Article2 throws
        // ClassCastException on click.
        ArticleVideoLayout articleVideoLayout = (ArticleVideoLayout) this.action;
        ImageInfo imageInfo = articleVideoLayout.getArticleVideo();

        Context context = articleDetailsView.getContext();

        // The video's url string is parsed into the intent's data Uri as it is.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(imageInfo.url));
        // NEW_TASK lets startActivity work even when the view's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
