/*
 * Supplies a blank View for any banner ad; the size, pre-load, ready and fail callbacks are
 * accepted but never called.
 */
package app.ads.views

import android.content.Context
import android.view.View
import app.ads.model.BannerAd

class AdViewFactory : AdvertisementFramework {
    override fun createView(
        context: Context,
        item: BannerAd,
        onAdSize: (Int, Int) -> Unit,
        onPreLoadAction: () -> Unit,
        onReadyAction: () -> Unit,
        onFailAction: () -> Unit
    ): View = View(context)

}
