/*
 * Callable that, at call time, fetches the subscription status for whichever service the service
 * manager currently reports.
 */
package app.main;

import app.catalog2.SubscriptionApi;
import app.di5.AppRoot;

import java.util.concurrent.Callable;

public final class LoadConfigCallable implements Callable {
	public final Object call() {
		return SubscriptionApi.fetchSubscriptionStatus(
		    AppRoot.getInstance().getServiceManager().getCurrentService());
	}
}
