package com.evsanor.pressreader.android.publications.view

import adapters.BannersAdapter

/**
 * Passes banner events on to the listener the view holds at the time; with no listener they are
 * dropped.
 */
class BannersListenerAdapter(private val bannersView: BannersView) : BannersAdapter.OnBannerClickListener {

    override fun onBannerClicked(bannerId: String, url: String) {
        bannersView.listener?.onBannerClick(bannerId, url)
    }

    override fun onBannersDismissed() {
        bannersView.listener?.onBannersDismissed()
    }
}
