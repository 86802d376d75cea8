/*
 * Plain container filled by ViewComponentBuilder.build. Every field stays null until that method
 * sets it, and the last four providers are built from resourcesProvider, inflaterProvider and
 * layoutHolder.
 */
package app.providers3;

import android.view.LayoutInflater;

import app.modules.PageFetcher;
import app.services.ServiceConfig;
import app.views.ApiOptions;
import app.views.CachedFeed;
import app.views.NavItem;
import app.views.SheetFactory;

public final class ViewComponentHolder {
    public gf.d_2<ApiOptions> fragmentFactoryProvider;
    public gf.d_2<LayoutInflater> inflaterProvider;
    public gf.d_2<NavItem> dialogProvider;
    public PageFetcher layoutHolder;
    public gf.d_2<SheetFactory> sheetProvider;
    public gf.d_2<CachedFeed> viewProvider;
    public gf.d_2<ServiceConfig> resourcesProvider;
}
