package app.catalog2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import singles.ApiRequest;
import singles.DoOnSuccessObservable;
import singles.MappedObservable;

public final class VoteRequests {
  /**
   * On success the vote counts are mapped and passed to the dispatcher, keyed by the article id.
   */
  public static DoOnSuccessObservable submitVote(Service srv, String articleId, int voteState) {
    RestRequest request = new RestRequest(srv, "social/vote");
    request.addQueryParam("id", articleId);
    request.addQueryParam("vote", String.valueOf(voteState));
    ApiRequest call = request.get();
    MappedObservable mapped = new MappedObservable<>(call, new VoteCountsMapper());
    return new DoOnSuccessObservable<>(mapped, new TaskDispatcher(0, articleId));
  }

}
