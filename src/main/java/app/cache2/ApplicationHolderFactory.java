/*
 * Dagger Factory that wraps the Application from its provider in a new ApplicationHolder on every
 * get call.
 */
package app.cache2;

import android.app.Application;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApplicationHolderFactory implements Factory {
  public final Provider<Application> applicationProvider;

  public ApplicationHolderFactory(Factory provider) {
    this.applicationProvider = provider;
  }

  @Override public final Object get() {
    // The provider is read on each call rather than once at construction.
    Application application = applicationProvider.get();
    return new ApplicationHolder(application);
  }
}
