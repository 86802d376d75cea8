/*
 * Dagger factory that builds a FlowViewModel from a page selector and the app config. Each get
 * call pulls values from both providers and constructs a new model, so any sharing depends on how
 * the providers are scoped.
 */
package app.dialog2;

import dagger.internal.Factory;
import app.config.AppConfig;
import javax.inject.Provider;
import app.listeners.PageSelector;

public final class DialogViewModelFactory implements Factory {
	public final Provider<PageSelector> pageSelectorProvider;

	public final Provider<AppConfig> accountProvider;

	public DialogViewModelFactory(final Provider<PageSelector> pageSelectorProvider,
	                              final Provider<AppConfig> accountProvider) {
		this.pageSelectorProvider = pageSelectorProvider;
		this.accountProvider = accountProvider;
	}

	public Object get() {
		return new FlowViewModel(this.pageSelectorProvider.get(),
		    this.accountProvider.get());
	}
}
