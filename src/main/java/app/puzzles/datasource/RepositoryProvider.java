package app.puzzles.datasource;

import app.api.GamesApi;
import app.catalog2.OnlineTokenProvider;

public final class RepositoryProvider
  implements lw.f_2
{
  public final cy.a_2<GamesApi> serviceProvider;
  public final cy.a_2<OnlineTokenProvider> settingsProvider;
  
  /**
   * The settings provider comes first and the service provider second, the reverse of the field
   * order.
   */
  public RepositoryProvider(cy.a_2 settings, lw.f_2 service)
  {
    serviceProvider = service;
    settingsProvider = settings;
  }
  
  @Override
  public final Object get()
  {
    GamesApi api = serviceProvider.get();
    OnlineTokenProvider token  = settingsProvider.get();
    // A new data source is built on every get(), so callers never share an instance through this
    // provider.
    PuzzlesRemoteDataSource source = new PuzzlesRemoteDataSource(api, token);
    return source;
  }
}
