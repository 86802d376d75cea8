/*
 * Each ad network has its own implementation that turns a BannerAd into a ready view; the caller
 * learns about progress only through the callbacks.
 */
package app.ads.views

import android.content.Context
import android.view.View
import app.ads.model.BannerAd

/**
 * Builds the view of a banner for one ad network. The callbacks report the loaded ad's size,
 * the start of loading, a shown ad and a failed one.
 */
interface AdvertisementFramework {
    /**
     * Every callback has a default, so callers pass only the ones they use.
     */
    fun createView(
        context: Context,
        item: BannerAd,
        onAdSize: (Int, Int) -> Unit = IntPairNoOpCallback,
        onPreLoadAction: () -> Unit = PreLoadNoOpAction,
        onReadyAction: () -> Unit = ReadyNoOpAction,
        onFailAction: () -> Unit = FailNoOpAction
    ): View
}
