/*
 * Toggles following of a profile from the article view. On tap it sends an unfollow or follow
 * request through SocialProfileApi, chosen by the current follow state. It then flips that state
 * locally without waiting for the reply and refreshes the follow button. A tap before the follow
 * state is set does nothing.
 */
package app.reading;

import android.view.View;

import app.catalog2.SocialProfileApi;
import app.model.ToggleState;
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
        ToggleState state = articleView.followState;
        // followState stays null until something sets it, such as FollowStateConsumer, and clicks
        // are ignored until then.
        if (state != null) {
            boolean followed = state.enabled;
            String id = followId;
            if (followed) {
                io.reactivex.Single request = SocialProfileApi.fetchProfile(articleView.service, id, "unfollow");
                EmptyResultConsumer onSuccess = new EmptyResultConsumer();
                ArticleErrorLogger onError = new ArticleErrorLogger();
                // The result of either request is not applied to the view; only failures reach
                // ArticleErrorLogger.
                request.subscribe(onSuccess, onError);
            } else {
                io.reactivex.Single request = SocialProfileApi.fetchProfile(articleView.service, id, "follow");
                io.reactivex.functions.Consumer onSuccess = io.reactivex.internal.functions.Functions.emptyConsumer();
                ArticleErrorLogger onError = new ArticleErrorLogger();
                request.subscribe(onSuccess, onError);
            }
            // XOR with true flips the flag, so followed becomes unfollowed and the reverse,
            // whatever the request's outcome.
            articleView.followState.enabled ^= true;
            articleView.updateFollowButton();
        }
    }
}
