/*
 * Dagger members injector: it sets the advertisementFramework field of a KyMWebViewerLayout from
 * the provider it was created with.
 */
package com.evsanor.pressreader.android.oem.fragment.kym;

import javax.inject.Provider;

import app.ads.views.AdvertisementFramework;

import dagger.MembersInjector;

public final class KyMWebViewerLayout_MembersInjector implements MembersInjector<KyMWebViewerLayout> {
    private final Provider<AdvertisementFramework> advertisementFrameworkProvider;

    public KyMWebViewerLayout_MembersInjector(Provider<AdvertisementFramework> provider) {
        this.advertisementFrameworkProvider = provider;
    }

    public static MembersInjector<KyMWebViewerLayout> create(Provider<AdvertisementFramework> provider) {
        return new KyMWebViewerLayout_MembersInjector(provider);
    }

    /**
     * Calls the provider once for each injection. Whether that returns a new or a shared framework
     * depends on how the provider is bound.
     */
    public void injectMembers(KyMWebViewerLayout kyMWebViewerLayout) {
        injectAdvertisementFramework(kyMWebViewerLayout, advertisementFrameworkProvider.get());
    }

    /**
     * Writes the field directly, so the field must be visible to this package.
     */
    public static void injectAdvertisementFramework(KyMWebViewerLayout kyMWebViewerLayout, AdvertisementFramework advertisementFramework) {
        kyMWebViewerLayout.advertisementFramework = advertisementFramework;
    }
}
