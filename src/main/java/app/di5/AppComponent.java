package app.di5;

import app.account.AuthProvidersManager;
import app.account.ServiceStatusTracker;
import app.ads.views.AdvertisementFramework;
import app.auth.ServiceRegistrar;
import banners.BannerRegistry;
import app.bundles.BundleCatalogManager;
import app.config.AppConfig;
import app.config.AppSettings;
import app.config.DeviceIdentifier;
import app.content.ContentSource;
import callback.ErrorCallback;
import app.hotspot.HotspotManager;
import app.profile.IssuesRepository;
import app.library.MyLibraryCatalog;
import app.listeners.PageSelector;
import app.router.NavigationBarController;
import app.router.Navigator;
import app.db2.NewspaperProvider;
import app.permissions.PermissionHelperWrapper;
import app.resources.ResourcesProvider;
import network.service.ServerConfig;
import network.service.ServiceClient;
import app.article.AutoTranslationRepository;

import android.content.Context;

import app.catalog2.TrialEligibilityService;

import app.downloads.DatabaseHolder;
import app.downloads.StringResolver;

import com.evsanor.pressreader.android.core.ServiceManager;

/**
 * Dependencies exposed by the parent component. The generated factories call these getters and
 * reject null for every type except Context.
 */
public interface AppComponent {
  Context getContext();

  app.appinfo.GeneralAppInfo getNetworkClient();

  ContentSource getPreferences();

  DeviceIdentifier getDeviceIdentifier();

  ResourcesProvider getResources();

  ServiceStatusTracker getServiceStatusTracker();

  ErrorCallback getErrorCallback();

  NewspaperProvider getNewspaperProvider();

  AutoTranslationRepository getAutoTranslationRepository();

  DatabaseHolder getDatabaseHolder();

  ServiceClient getServiceClient();

  ServiceManager getCoreApp();

  PermissionHelperWrapper getPermissionHelper();

  TrialEligibilityService getTrialEligibilityService();

  ServiceRegistrar getServiceRegistrar();

  StringResolver getAppSettings();

  MyLibraryCatalog getLibraryCatalog();

  ServerConfig getServerConfig();

  NavigationBarController getNavigationBarController();

  app.browse.CompositeAnalyticsTracker getAnalyticsTracker();

  BannerRegistry getBannerRegistry();

  AdvertisementFramework getAdvertisementFramework();

  Navigator getNavigator();

  PageSelector getPageSelector();

  BundleCatalogManager getBundleCatalogManager();

  AuthProvidersManager getAuthProvidersManager();

  AppConfig getAppConfig();

  HotspotManager getHotspotManager();

  IssuesRepository getIssuesRepository();

  AppSettings getSettingsPrefs();

}
