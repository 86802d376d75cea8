/*
 * Dagger Factory that returns a new PublicationSearchViewModel on each get call.
 */
package app.di5;

import dagger.internal.Factory;
import app.catalog.load.PublicationSearchViewModel;

public final class ViewModelProviderFactory implements Factory {
  public final ViewModelModule module;
  public ViewModelProviderFactory(ViewModelModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    // Serves only as a null check, since the module is not otherwise used.
    module.getClass();
    return new PublicationSearchViewModel();
  }
}
