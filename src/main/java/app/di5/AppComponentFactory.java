/*
 * Assembles view-model factories from a parent AppComponent. Builder.build wraps component
 * accessors in Factory classes nested in AppComponentImpl, and these wrappers call the component
 * only inside get. The wrappers are combined into per-view-model factories kept in
 * AppComponentImpl's fields. Eight of those factories go into a MapFactory keyed by view-model
 * class, and the map feeds a SwitchProvider whose wrapped result fills searchRepositoryFactory.
 * setModuleB must be called before build; moduleA is optional.
 */
package app.di5;

import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeViewModel;
import com.evsanor.pressreader.android.devicemanagement.DeviceManagementViewModel;
import com.evsanor.pressreader.android.fragment.PublicationsViewModel;
import com.evsanor.pressreader.android.ui.about.AboutViewModel;

import app.about.listeners.AboutProvider;
import app.account.AuthProvidersManager;
import app.articleanalytics.AnalyticsHelper;
import app.articleanalytics.ArticleViewModel;
import app.config.AppConfig;
import app.config.DeviceIdentifier;
import app.content.ContentSource;
import app.downloads.StringResolver;
import callback.ErrorCallback;
import app.hotspot.HotspotManager;
import app.callbacks2.HotZonePopupFactoryProvider;
import dagger.internal.Factory;
import app.injection.MapFactory;
import dagger.internal.Preconditions;
import app.injection.Providers;
import app.purchase.CalriLorModel;
import app.purchase.CalriLorModelFactory;
import authorization.DependencyFactory;
import app.services.DeliverySubscriptionViewModel;
import app.services.ServiceFactory;
import app.viewmodels.SimpleViewModel;
import app.viewmodels.SimpleViewModelFactory;

import app.ui4.ProviderFactory;

import app.catalog3.SwitchProvider;

public final class AppComponentFactory {
  /**
   * Holds the built factories. Builder.build assigns every field once; on an instance made any
   * other way they stay null.
   */
  public static final class AppComponentImpl implements ComponentBase {
    public DeviceManagerProvider deviceManagerProvider;
    public ProviderFactory providerFactory;
    public app.services.ServiceFactory serviceFactory;
    public app.about.listeners.AboutProvider aboutProvider;
    public AnalyticsHelper analyticsHelper;
    public HotZonePopupFactoryProvider hotZonePopupFactoryProvider;
    /**
     * Set to Providers.provider around a SwitchProvider that is given the eight-entry map and the
     * constant 1 unchanged.
     */
    public Factory<PublicationsSearchRepository> searchRepositoryFactory;
    /**
     * Supplies the component's ErrorCallback. Like every wrapper here except ContextProvider, get
     * re-reads the component on each call and throws NullPointerException through checkNotNull
     * when the accessor returns null.
     */
    public static final class AccountProvider implements Factory {
      public final AppComponent appComponent;

      public AccountProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        ErrorCallback errorCallback = appComponent.getErrorCallback();
        Preconditions.checkNotNull(errorCallback);
        return errorCallback;
      }
    }

    /**
     * Supplies getDeviceIdentifier(); in build it feeds only AboutProvider.
     */
    public static final class ArticleProvider implements Factory {
      public final AppComponent appComponent;

      public ArticleProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        DeviceIdentifier deviceIdentifier = appComponent.getDeviceIdentifier();
        Preconditions.checkNotNull(deviceIdentifier);
        return deviceIdentifier;
      }
    }

    /**
     * Supplies getAppConfig(); in build it feeds only AboutProvider.
     */
    public static final class AdProvider implements Factory {
      public final AppComponent appComponent;

      public AdProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        AppConfig appConfig = appComponent.getAppConfig();
        Preconditions.checkNotNull(appConfig);
        return appConfig;
      }
    }

    /**
     * Supplies getContext() with no null check; in build it feeds only DeviceManagerProvider.
     */
    public static final class ContextProvider implements Factory {
      public final AppComponent appComponent;

      public ContextProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        return appComponent.getContext();
      }
    }

    /**
     * Supplies getHotspotManager(); in build it is one of DependencyFactory's four inputs.
     */
    public static final class DeviceProvider implements Factory {
      public final AppComponent appComponent;

      public DeviceProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        HotspotManager hotspotManager = appComponent.getHotspotManager();
        Preconditions.checkNotNull(hotspotManager);
        return hotspotManager;
      }
    }

    /**
     * Supplies getPreferences(), a ContentSource, to HotZonePopupFactoryProvider.
     */
    public static final class PreferencesProvider implements Factory {
      public final AppComponent appComponent;

      public PreferencesProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        ContentSource contentSource = appComponent.getPreferences();
        Preconditions.checkNotNull(contentSource);
        return contentSource;
      }
    }

    /**
     * Supplies getCoreApp(). build makes one instance and shares it among four consumers.
     */
    public static final class CoreAppProvider implements Factory {
      public final AppComponent appComponent;

      public CoreAppProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        ServiceManager serviceManager = appComponent.getCoreApp();
        Preconditions.checkNotNull(serviceManager);
        return serviceManager;
      }
    }

    /**
     * Supplies getAuthProvidersManager() to DependencyFactory.
     */
    public static final class ReaderProvider implements Factory {
      public final AppComponent appComponent;

      public ReaderProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        AuthProvidersManager authProvidersManager = appComponent.getAuthProvidersManager();
        Preconditions.checkNotNull(authProvidersManager);
        return authProvidersManager;
      }
    }

    /**
     * Supplies getAppSettings(), a StringResolver, to ServiceFactory.
     */
    public static final class SettingsProvider implements Factory {
      public final AppComponent appComponent;

      public SettingsProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        StringResolver stringResolver = appComponent.getAppSettings();
        Preconditions.checkNotNull(stringResolver);
        return stringResolver;
      }
    }

    /**
     * Supplies getAnalyticsTracker() to DependencyFactory.
     */
    public static final class UiProvider implements Factory {
      public final AppComponent appComponent;

      public UiProvider(AppComponent appComponent) {
        this.appComponent = appComponent;
      }

      @Override
      public final Object get() {
        app.browse.CompositeAnalyticsTracker tracker = appComponent.getAnalyticsTracker();
        Preconditions.checkNotNull(tracker);
        return tracker;
      }
    }
  }

  /**
   * Collects the two inputs of build. moduleB is required, and moduleA gets a default when left
   * null.
   */
  public static final class Builder {
    public DeviceModule moduleA;
    public AppComponent moduleB;

    /**
     * Accepts only the ArticleViewComponent subtype. getClass() throws NullPointerException on
     * null, so this setter never stores null.
     */
    public final void setModuleB(ArticleViewComponent appComponent) {
      appComponent.getClass();
      this.moduleB = appComponent;
    }

    public final AppComponentImpl build() {
      // The default DeviceModule is kept in the field, so a later build on the same Builder reuses
      // it. A caller may also preset moduleA through the public field.
      if (this.moduleA == null) {
        this.moduleA = new DeviceModule();
      }
      // Stops a build whose moduleB was never set, or was cleared through the public field, before
      // any wrapper is created.
      Preconditions.checkRequired(AppComponent.class,
                                  this.moduleB);
      DeviceModule module = this.moduleA;
      AppComponent component = this.moduleB;
      // Each wrapper below is created once per build, and a wrapper passed to several consumers is
      // the same object in each.
      AppComponentImpl appComponentImpl = new AppComponentImpl();
      AppComponentImpl.ContextProvider contextProvider = new AppComponentImpl.ContextProvider(component);
      appComponentImpl.deviceManagerProvider = new DeviceManagerProvider(
          module, contextProvider);
      AppComponentImpl.AccountProvider accountProvider = new AppComponentImpl.AccountProvider(component);
      AppComponentImpl.CoreAppProvider coreAppProvider = new AppComponentImpl.CoreAppProvider(component);
      appComponentImpl.providerFactory = new ProviderFactory(
          accountProvider, coreAppProvider, 0);
      AppComponentImpl.SettingsProvider settingsProvider = new AppComponentImpl.SettingsProvider(component);
      appComponentImpl.serviceFactory = new ServiceFactory(
          settingsProvider);
      AppComponentImpl.ArticleProvider articleProvider = new AppComponentImpl.ArticleProvider(component);
      AppComponentImpl.AdProvider adProvider = new AppComponentImpl.AdProvider(component);
      appComponentImpl.aboutProvider = new AboutProvider(articleProvider, adProvider);
      appComponentImpl.analyticsHelper = new AnalyticsHelper(coreAppProvider);
      AppComponentImpl.PreferencesProvider preferencesProvider = new AppComponentImpl.PreferencesProvider(component);
      AppComponentImpl.DeviceProvider deviceProvider = new AppComponentImpl.DeviceProvider(component);
      AppComponentImpl.ReaderProvider readerProvider = new AppComponentImpl.ReaderProvider(component);
      AppComponentImpl.UiProvider uiProvider = new AppComponentImpl.UiProvider(component);
      // DependencyFactory bundles four wrappers for HotZonePopupFactoryProvider. That provider
      // also takes coreAppProvider directly, so it reaches the core app by two paths.
      DependencyFactory dependencyFactory = new DependencyFactory(deviceProvider, readerProvider, coreAppProvider, uiProvider);
      appComponentImpl.hotZonePopupFactoryProvider = new HotZonePopupFactoryProvider(
          preferencesProvider, dependencyFactory, coreAppProvider);
      // The capacity of 8 matches the eight put calls that follow. Each key is a view-model class,
      // and each value is the factory registered for it.
      MapFactory.Builder mapBuilder = new MapFactory.Builder<>(8);
      mapBuilder.put(DeviceManagementViewModel.class, appComponentImpl.deviceManagerProvider);
      mapBuilder.put(PublicationsViewModel.class, appComponentImpl.providerFactory);
      mapBuilder.put(DeliverySubscriptionViewModel.class, appComponentImpl.serviceFactory);
      // SimpleViewModel and CalriLorModel use static Holder.INSTANCE factories, so every built
      // component shares those two entries.
      mapBuilder.put(SimpleViewModel.class, SimpleViewModelFactory.Holder.INSTANCE);
      mapBuilder.put(AboutViewModel.class, appComponentImpl.aboutProvider);
      mapBuilder.put(CalriLorModel.class, CalriLorModelFactory.Holder.INSTANCE);
      mapBuilder.put(ArticleViewModel.class, appComponentImpl.analyticsHelper);
      mapBuilder.put(HotspotWelcomeViewModel.class, appComponentImpl.hotZonePopupFactoryProvider);
      MapFactory mapFactory = mapBuilder.build();
      // searchRepositoryFactory is the only field built from the map, so a new view model needs
      // its put above mapBuilder.build().
      appComponentImpl.searchRepositoryFactory = Providers.provider(
          new SwitchProvider(mapFactory, 1));
      return appComponentImpl;
    }
  }

  /**
   * Returns a fresh Builder on each call, and builders share no state.
   */
  public static Builder builder() {
    return new Builder();
  }
}
