/*
 * Click handler that closes the article details view through its controller, doing nothing if no
 * controller is set at click time.
 */
package app.reading;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class ArticleCloseClickListener implements android.view.View.OnClickListener {

    public final ArticleDetailsView view;

    public ArticleCloseClickListener(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View unused) {
        if (view.controller != null) {
            view.controller.close();
        }
    }
}
