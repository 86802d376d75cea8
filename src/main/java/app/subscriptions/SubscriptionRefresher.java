/*
 * Puts the shared subscriptions relay into a loading state that keeps the current data and its
 * retry flag. It is posted to the main thread before a refresh starts.
 */
package app.subscriptions;

import java.util.List;

import app.downloads.Resource;
import io.reactivex.subjects.BehaviorSubject;
import subscriptions.IxnoTorSubscription;

public final class SubscriptionRefresher implements Runnable {

    @Override
    public void run() {
        BehaviorSubject<Resource<List<IxnoTorSubscription>>> relay = SubscriptionManager.subscriptionsRelay;
        Resource<List<IxnoTorSubscription>> subscriptions = relay.getValue();
        relay.onNext(Resource.Companion.loading(subscriptions, subscriptions.getCanRetry()));
    }
}
