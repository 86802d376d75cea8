package com.evsanor.pressreader.android.publications.view

import app.hub.BannerAdapter

/**
 * Passes banner events on to the listener the view holds at the time; with no listener they are
 * dropped.
 */
class BannersListenerAdapter(private val bannersView: BannersView) : BannerAdapter.BannerListener {

    override fun onBannerAction(bannerId: String, url: String) {
        bannersView.listener?.onBannerClick(bannerId, url)
    }

    override fun onBannerDismissed() {
        bannersView.listener?.onBannersDismissed()
    }
}
