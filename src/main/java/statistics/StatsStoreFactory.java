/*
 * Dagger factory that creates a new StatsDatabaseHolder from the current HttpConnectionFactory on
 * every get() call, with nothing cached between calls.
 */
package statistics;

import com.evsanor.pressreader.android.core.net.HttpConnectionFactory;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StatsStoreFactory implements Factory {
	public final Provider<HttpConnectionFactory> clientProvider;

	public StatsStoreFactory(Provider<HttpConnectionFactory> clientProvider) {
		super();
		this.clientProvider = clientProvider;
	}

	@Override
	public final Object get() {
		return new StatsDatabaseHolder(clientProvider.get());
	}
}
