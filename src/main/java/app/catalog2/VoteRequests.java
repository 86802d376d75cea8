/*
 * Sends a vote for an article, maps the returned counts, and on success hands them to a task
 * dispatcher.
 */
package app.catalog2;

import io.reactivex.Single;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class VoteRequests {
  public static Single submitVote(Service srv, String articleId, int voteState) {
    RestRequest request = new RestRequest(srv, "social/vote");
    request.addQueryParam("id", articleId);
    request.addQueryParam("vote", String.valueOf(voteState));
    Single call = request.get();
    Single mapped = call.map(new VoteCountsMapper());
    // The dispatcher runs only when mapping succeeds; errors skip it.
    return mapped.doOnSuccess(new TaskDispatcher(0, articleId));
  }

}
