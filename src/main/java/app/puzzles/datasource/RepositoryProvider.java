/*
 * Dagger factory that builds a new PuzzlesRemoteDataSource from the games API and the token
 * provider on every get call, with no caching of its own.
 */
package app.puzzles.datasource;

import app.api.GamesApi;
import app.catalog2.OnlineTokenProvider;

public final class RepositoryProvider
  implements dagger.internal.Factory
{
  public final javax.inject.Provider<GamesApi> serviceProvider;
  public final javax.inject.Provider<OnlineTokenProvider> settingsProvider;
  
  /**
   * The token provider comes first and the API factory second, the reverse of the field order.
   */
  public RepositoryProvider(javax.inject.Provider settings, dagger.internal.Factory service)
  {
    serviceProvider = service;
    settingsProvider = settings;
  }
  
  @Override
  public final Object get()
  {
    GamesApi api = serviceProvider.get();
    OnlineTokenProvider token  = settingsProvider.get();
    PuzzlesRemoteDataSource source = new PuzzlesRemoteDataSource(api, token);
    return source;
  }
}
