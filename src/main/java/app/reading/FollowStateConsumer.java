/*
 * Two callbacks share one untyped target. As an RxJava consumer, the target is an
 * ArticleDetailsView that stores the received follow state and refreshes its button. As a Play
 * services success listener, the target is a MaybeEmitter.
 */
package app.reading;

import app.model.ToggleState;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class FollowStateConsumer implements io.reactivex.functions.Consumer, com.google.android.gms.tasks.OnSuccessListener {

    public final Object target;

    public FollowStateConsumer(Object target) {
        this.target = target;
    }

    @Override
    public void accept(Object o) {
        ToggleState state = (ToggleState) o;
        ArticleDetailsView articleView = (ArticleDetailsView) target;
        articleView.followState = state;
        articleView.updateFollowButton();
    }

    @Override
    public void onSuccess(Object o) {
        io.reactivex.MaybeEmitter emitter = (io.reactivex.MaybeEmitter) target;
        // A Maybe ends at its first success, so the onComplete that follows has no further effect.
        emitter.onSuccess(o);
        emitter.onComplete();
    }
}
