/*
 * Relays region clicks to the publications filter view's listener as a region selection; they are
 * dropped when no listener is set.
 */
package com.evsanor.pressreader.android.publications.view

import app.hub.RegionAdapter
import com.evsanor.pressreader.android.publications.model.Region

class PublicationsFilterRegionForwarder(private val filterView: PublicationsFilterView) : RegionAdapter.RegionListener {

    override fun onRegionClicked(region: Region) {
        filterView.listener?.onRegionSelected(region)
    }
}
