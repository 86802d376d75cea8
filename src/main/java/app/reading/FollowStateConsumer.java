package app.reading;

import app.follow.FollowState;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class FollowStateConsumer implements fx.e_2, bc.e_2 {

    public final Object target;

    public FollowStateConsumer(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        // Stores the state on the view and refreshes the button.
        FollowState state = (FollowState) o;
        ArticleDetailsView articleView = (ArticleDetailsView) target;
        articleView.followState = state;
        articleView.updateFollowButton();
    }

    @Override
    public void onSuccess(Object o) {
        mx.c_2.a_2 emitter = (mx.c_2.a_2) target;
        // Emits the value, then completes the emitter.
        emitter.c(o);
        emitter.a();
    }
}
