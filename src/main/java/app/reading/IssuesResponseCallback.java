/*
 * Sends the result of an issues order request to the article view's issues presenter. A successful
 * response is shown in the view's context, and an error response is passed to showGetIssuesTrial.
 */
package app.reading;

import app.downloads.OrderHelper;
import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class IssuesResponseCallback implements OrderHelper.ResponseListener {

    public final ArticleDetailsView articleView;

    public IssuesResponseCallback(ArticleDetailsView articleView) {
        this.articleView = articleView;
    }

    @Override
    public final void onSuccess(GetIssuesResponse response) {
        ArticleDetailsView.getIssuesPresenter(articleView).showIssuesResponse(articleView.getContext(), response);
    }

    @Override
    public final void onError(GetIssuesResponse response) {
        // Unlike the success path, the error path takes the view's host rather than its context,
        // and it passes the flag as false.
        ArticleDetailsView.getIssuesPresenter(articleView).showGetIssuesTrial(ArticleDetailsView.getHost(articleView), response, false);
    }
}
