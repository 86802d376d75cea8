/*
 * Builds a ViewComponentHolder from one BaseAuthProvider module. build throws
 * IllegalStateException naming that class when module is unset. It then creates the resources,
 * inflater and layout pieces first, because the four remaining factories take them as constructor
 * arguments. Each call makes a new holder.
 */
package app.providers3;

import app.modules.AccountDetailsViewModel;
import app.modules.BaseAuthProvider;
import app.modules.PageFetcher;
import app.modules.ToggleKeyFactory;
import app.views.ActionItemContent;
import app.views.ApiOptionsFactory;
import app.views.ArticleHandler;
import app.views.SyncTracker;

public final class ViewComponentBuilder {
    public BaseAuthProvider module;

    public final ViewComponentHolder build() {
        BaseAuthProvider module = this.module;
        if (module == null) {
            throw new IllegalStateException(BaseAuthProvider.class.getCanonicalName() + " must be set");
        }
        ViewComponentHolder holder = new ViewComponentHolder();
        gf.d_2 resources = gf.a_2.a(new AccountDetailsViewModel(module));
        holder.resourcesProvider = resources;
        gf.d_2 inflater = gf.a_2.a(new ToggleKeyFactory(module));
        holder.inflaterProvider = inflater;
        PageFetcher layout = new PageFetcher(module);
        holder.layoutHolder = layout;
        // The locals passed here are the same objects already stored in the holder; moving any of
        // these four lines above the fields they read would hand null to the constructors.
        holder.fragmentFactoryProvider = gf.a_2.a(new ApiOptionsFactory(resources, inflater, layout));
        holder.viewProvider = gf.a_2.a(new SyncTracker(holder.resourcesProvider, holder.inflaterProvider, holder.layoutHolder));
        holder.dialogProvider = gf.a_2.a(new ArticleHandler(holder.resourcesProvider, holder.inflaterProvider, holder.layoutHolder));
        holder.sheetProvider = gf.a_2.a(new ActionItemContent(holder.resourcesProvider, holder.inflaterProvider, holder.layoutHolder));
        return holder;
    }
}
