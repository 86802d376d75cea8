/*
 * Adapts ServiceReachability callbacks to TranslationStateTracker so every reachability update
 * makes the tracker refresh from the service.
 */
package app.article;

import app.downloads.ServiceReachability;

import java.util.List;

public final class ListLoadConsumer implements ServiceReachability.ReachabilityListener {
    public final TranslationStateTracker presenter;

    public ListLoadConsumer(TranslationStateTracker translationStateTracker) {
        this.presenter = translationStateTracker;
    }

    /**
     * The delivered list is ignored, even when empty; only the notification matters.
     */
    @Override
    public final void accept(List<? extends com.evsanor.pressreader.android.core.Service> list) {
        this.presenter.refreshFromService();
    }
}
