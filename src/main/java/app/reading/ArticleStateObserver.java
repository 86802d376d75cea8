/*
 * LiveData observer that pushes each new article Resource into ArticleDetailsView.
 */
package app.reading;

import androidx.lifecycle.Observer;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import app.downloads.Resource;
import app.downloads.ResourceKt;

public final class ArticleStateObserver implements Observer {

    public final ArticleDetailsView view;

    public ArticleStateObserver(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onChanged(Object value) {
        Resource resource = ( Resource ) value;
        ArticleDetailsView articleDetailsView = this.view;
        // The resource is stored before any call, so bindArticle and updateViews both run with the
        // new value in place.
        articleDetailsView.articleResource = resource;
        if (ResourceKt.isSuccess(resource)) {
            articleDetailsView.bindArticle();
        }
        // This runs for every state, not only success, so loading and error states refresh the
        // views too.
        articleDetailsView.updateViews();
    }
}
