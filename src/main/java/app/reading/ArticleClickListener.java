/*
 * Click listener that hands its stored Article2 action to the article details view.
 */
package app.reading;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import app.article2.Article2;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleClickListener implements View.OnClickListener {

    public final ArticleDetailsView view;

    public final Article2 action;

    public ArticleClickListener(ArticleDetailsView articleDetailsView, Article2 articleActionC) {
        this.view = articleDetailsView;
        this.action = articleActionC;
    }

    @Override
    public final void onClick(View view) {
        ColorDrawable defaultDrawable = ArticleDetailsView.defaultDrawable;
        // The clicked view is ignored; the action and target view are fixed when the listener is
        // built.
        this.view.handleAction( this.action);
    }
}
