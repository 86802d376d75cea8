package app.article;

import app.downloads.ServiceReachability;

import java.util.List;

/**
 * Listener that ignores the list it is handed and only asks the presenter to refresh.
 */
public final class ListLoadConsumer implements ServiceReachability.ReachabilityListener {
    public final TranslationStateTracker presenter;

    public ListLoadConsumer(TranslationStateTracker translationStateTracker) {
        this.presenter = translationStateTracker;
    }

    @Override
    public final void accept(Object object) {
        // The cast fails with ClassCastException if anything other than a List is passed in.
        List list = (List) object;
        this.presenter.refreshFromService();
    }
}
