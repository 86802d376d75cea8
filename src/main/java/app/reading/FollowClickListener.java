package app.reading;

import android.view.View;

import app.follow.FollowState;
import app.followapi.FollowApi;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class FollowClickListener implements View.OnClickListener {

    public final ArticleDetailsView articleView;
    public final String followId;

    public FollowClickListener(ArticleDetailsView articleView, String followId) {
        this.articleView = articleView;
        this.followId = followId;
    }

    // Sends the follow/unfollow request and toggles the local state right away.
    @Override
    public final void onClick(View view) {
        ArticleDetailsView articleView = this.articleView;
        FollowState state = articleView.followState;
        // Does nothing until a follow state has loaded.
        if (state != null) {
            boolean followed = state.followed;
            String id = followId;
            if (followed) {
                io.reactivex.Single request = FollowApi.update(articleView.service, id, "unfollow");
                UnfollowSuccessConsumer onSuccess = new UnfollowSuccessConsumer();
                UnfollowErrorConsumer onError = new UnfollowErrorConsumer();
                request.subscribe(onSuccess, onError);
            } else {
                io.reactivex.Single request = FollowApi.update(articleView.service, id, "follow");
                io.reactivex.functions.Consumer onSuccess = io.reactivex.internal.functions.Functions.emptyConsumer();
                FollowErrorConsumer onError = new FollowErrorConsumer();
                request.subscribe(onSuccess, onError);
            }
            // The flag flips right after the request is sent, without waiting for its result; the
            // two branches send the opposite requests and handle errors differently.
            articleView.followState.followed ^= true;
            articleView.updateFollowButton();
        }
    }
}
