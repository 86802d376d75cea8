/*
 * Assembles the view model factory for one scope from an AppComponent. The Builder receives the
 * AppComponent, and build checks that it was given before constructing Component. Component's
 * constructor wraps AppComponent getters in small Factory adapters, feeds them into four view
 * model factories and maps each view model class to its factory. The result is exposed through
 * viewModelsProvider as one cached SwitchProvider. The adapters keep nothing but the component, so
 * every get asks the AppComponent again.
 */
package di;

import dagger.internal.InstanceFactory;

import dagger.internal.DaggerCollections;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.article.AutoTranslationRepository;
import app.browse.CompositeAnalyticsTracker;
import app.catalog3.SwitchProvider;
import app.config.AppConfig;
import app.config.AppSettings;
import app.di5.AppComponent;
import app.di5.ArticleViewComponent;
import app.di5.ViewModelFactory;
import app.dialog2.DialogViewModelFactory;
import app.dialog2.FlowViewModel;
import app.homefeed2.HomeFeedViewModelProvider;
import app.listeners.PageSelector;
import app.trial.ProviderFactory;
import app.ui3.DataProviderViewModelProvider;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModelProvider;
import app.viewmodel2.HomeViewModel;

import articles.ArticleFlowFactory;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.flow.articles.ArticleViewModel;
import com.evsanor.pressreader.android.flow.dataprovider.DataProviderViewModel;
import com.evsanor.pressreader.android.flow.homefeed.HomeFeedViewModel;

import java.util.AbstractMap;
import java.util.LinkedHashMap;

public final class ViewModelComponents
{
  /**
   * Each call returns a fresh Builder, and setModule must be called on it before build.
   */
  public static Builder builder() {
    return new Builder();
  }
  
  public static final class Builder
  {
    public AppComponent component;
    
    public final Component build()
    {
      // Throws IllegalStateException naming AppComponent when setModule was never called, so no
      // Component is built around a null component.
      Preconditions.checkBuilderRequirement(AppComponent.class, component);
      return new Component(component);
    }

    public final void setModule(ArticleViewComponent am)
    {
      // getClass on a null argument throws NullPointerException here, so a null is rejected at
      // this call rather than in build; the assignment compiles only because an
      // ArticleViewComponent is an AppComponent.
      am.getClass();
      component = am;
    }
  }
  
  /**
   * All fields are final and set once in the constructor, so one instance keeps the same factories
   * for its whole life.
   */
  public static final class Component implements ComponentHolder
  {
    public final AppComponent component;
    public final DialogViewModelFactory sessionProvider;
    public final ProviderFactory handlerProvider;
    public final HomeFeedViewModelProvider homeFeedProvider;

    public final ArticleFlowFactory articlesProvider;

    public final Factory<ViewModelFactory> viewModelsProvider;
    
    public Component(AppComponent appComponent)
    {
      component = appComponent;

      StatsProvider statsProvider = new StatsProvider(component);
      // accountProvider feeds three of the four factories, and settingsProvider also feeds three,
      // so those factories read the same AppComponent getters.
      AccountProvider accountProvider = new AccountProvider(component);
      sessionProvider = new DialogViewModelFactory(statsProvider, accountProvider);

      SettingsProvider settingsProvider = new SettingsProvider(component);
      ServiceProvider serviceProvider = new ServiceProvider(component);
      handlerProvider = new ProviderFactory(settingsProvider, serviceProvider, 1);

      ConfigProvider configProvider = new ConfigProvider(component);
      homeFeedProvider = new HomeFeedViewModelProvider(accountProvider, configProvider, settingsProvider);

      AppContextProvider appContextProvider = new AppContextProvider(component);
      DownloadProvider downloadProvider = new DownloadProvider(component);
      articlesProvider = new ArticleFlowFactory(accountProvider, appContextProvider, settingsProvider, serviceProvider, downloadProvider);

      // Sized for the six entries put below so the map need not grow, and it keeps the entries in
      // the order they are put.
      AbstractMap list = DaggerCollections.newLinkedHashMapWithExpectedSize(6);
      // Each factory is checked through Preconditions.b before it is registered. The two Holder instances
      // below are put without this check.
      Preconditions.checkNotNull(sessionProvider, "provider");
      list.put(FlowViewModel.class, sessionProvider);
      Preconditions.checkNotNull(handlerProvider, "provider");
      list.put(HomeViewModel.class, handlerProvider);
      Preconditions.checkNotNull(homeFeedProvider, "provider");
      list.put(HomeFeedViewModel.class, homeFeedProvider);
      Preconditions.checkNotNull(articlesProvider, "provider");
      list.put(ArticleViewModel.class, articlesProvider);
      // These two entries use static Holder instances that are not built from this component's
      // adapters.
      list.put(DataProviderViewModel.class, DataProviderViewModelProvider.Holder.instance);
      list.put(MapViewModel.class, MapViewModelProvider.Holder.instance);

      // InstanceFactory returns this same map on every get, so all lookups share the one map built
      // here.
      Factory viewModel = InstanceFactory.create(list);

      // id is passed with the map to SwitchProvider; DoubleCheck calls SwitchProvider.get only on
      // the first request and returns the cached object afterwards, locking so concurrent first
      // calls still create just one.
      int id=1;
      // The switch provider is wrapped by DoubleCheck.b once, and every view model lookup goes through
      // the result.
      viewModelsProvider = DoubleCheck.provider(new SwitchProvider(viewModel,id));
    }

    /**
     * Adapter exposing getPageSelector as a Factory; a null from the component makes get throw
     * NullPointerException instead of passing null on to DialogViewModelFactory.
     */
    public static final class StatsProvider implements Factory<PageSelector> {

      public final AppComponent component;

      public StatsProvider(AppComponent appComponent)
      {
        this.component = appComponent;
      }

      @Override
      public final PageSelector get()
      {
        PageSelector pageSelector = component.getPageSelector();
        // The value is checked through Preconditions.c before it is returned.
        Preconditions.checkNotNull(pageSelector);
        return pageSelector;
      }
    }

    /**
     * Supplies AppConfig from getAppConfig on every get and rejects null with
     * NullPointerException.
     */
    public static final class AccountProvider implements Factory<AppConfig> {

      public final AppComponent component;

      public AccountProvider(AppComponent appComponent)
      {
        this.component = appComponent;
      }

      @Override
      public final AppConfig get()
      {
        AppConfig appConfig = component.getAppConfig();
        Preconditions.checkNotNull(appConfig);
        return appConfig;
      }
    }

    /**
     * Supplies the CompositeAnalyticsTracker, fetched again on each get and rejected if null.
     */
    public static final class SettingsProvider implements Factory<CompositeAnalyticsTracker> {
      public final AppComponent component;

      public SettingsProvider(AppComponent appComponent)
      {
        this.component = appComponent;
      }

      @Override
      public final CompositeAnalyticsTracker get()
      {
        CompositeAnalyticsTracker compositeAnalyticsTracker = component.getCompositeAnalyticsTracker();
        Preconditions.checkNotNull(compositeAnalyticsTracker);
        return compositeAnalyticsTracker;
      }
    }

    /**
     * A raw Factory, so get is typed Object and a null from getSessionManager is returned as it
     * is.
     */
    public static final class ServiceProvider implements Factory {
      public final AppComponent component;

      public ServiceProvider(AppComponent appComponent)
      {
        this.component = appComponent;
      }

      @Override
      public final Object get()
      {
        // This is returned without the Preconditions.c check that the other providers apply.
        return component.getSessionManager();
      }
    }

    /**
     * Supplies AppSettings from getSettings for HomeFeedViewModelProvider and rejects null the
     * same way.
     */
    public static final class ConfigProvider implements Factory<AppSettings> {
      public final AppComponent component;

      public ConfigProvider(AppComponent appComponent)
      {
        this.component = appComponent;
      }

      @Override
      public final AppSettings get()
      {
        AppSettings settings = component.getSettings();
        Preconditions.checkNotNull(settings);
        return settings;
      }
    }

    /**
     * Supplies the ServiceManager from getCoreApp for ArticleFlowFactory and rejects null.
     */
    public static final class AppContextProvider implements Factory<ServiceManager> {
      public final AppComponent component;

      public AppContextProvider(AppComponent appComponent)
      {
        this.component = appComponent;
      }

      @Override
      public final ServiceManager get()
      {
        ServiceManager serviceManager = component.getCoreApp();
        Preconditions.checkNotNull(serviceManager);
        return serviceManager;
      }
    }

    /**
     * Supplies the AutoTranslationRepository for ArticleFlowFactory and rejects null.
     */
    public static final class DownloadProvider implements Factory<AutoTranslationRepository> {
      public final AppComponent component;

      public DownloadProvider(AppComponent appComponent)
      {
        this.component = appComponent;
      }

      @Override
      public final AutoTranslationRepository get()
      {
        AutoTranslationRepository repository = component.getAutoTranslationRepository();
        Preconditions.checkNotNull(repository);
        return repository;
      }
    }
  }
}
