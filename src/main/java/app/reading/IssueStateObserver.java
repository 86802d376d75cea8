/*
 * LiveData observer that updates the follow state of the profile shown in ArticleDetailsView.
 */
package app.reading;

import androidx.lifecycle.Observer;

import app.events2.ProfileFollowersEvent;
import app.model.UserProfile;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class IssueStateObserver implements Observer {

    public final ArticleDetailsView view;

    public IssueStateObserver(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void onChanged(Object value) {
        ProfileFollowersEvent profileFollowersEvent = ( ProfileFollowersEvent ) value;
        ArticleDetailsView articleDetailsView = this.view;

        UserProfile userProfile = articleDetailsView.userProfile;
        // Events are ignored when the view has no profile yet or when the event is for a different
        // profile id.
        if (userProfile != null) {
            if (profileFollowersEvent.getProfileId().equals(userProfile.profileId)) {
                // The profile object is updated in place with the event's followers flag before
                // the follow UI is redrawn.
                articleDetailsView.userProfile.followedByCurrentUser = profileFollowersEvent.getFollowers().enabled;
                articleDetailsView.updateFollowState();
            }
        }
    }
}
