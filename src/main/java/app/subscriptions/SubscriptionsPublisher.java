/*
 * Main-thread runnable that pushes a finished list into the subscriptions relay as a Success,
 * which ends the loading state set earlier.
 */
package app.subscriptions;

import java.util.ArrayList;
import java.util.List;

import app.downloads.Resource;
import subscriptions.IxnoTorSubscription;

public final class SubscriptionsPublisher implements Runnable {

    public final List subscriptions;

    public SubscriptionsPublisher(ArrayList subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public void run() {
        SubscriptionManager.subscriptionsRelay.onNext(new Resource.Success<List<IxnoTorSubscription>>(subscriptions, false));
    }
}
