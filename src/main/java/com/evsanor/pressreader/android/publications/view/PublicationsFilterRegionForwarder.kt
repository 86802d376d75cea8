package com.evsanor.pressreader.android.publications.view

import adapters.RegionAdapter
import com.evsanor.pressreader.android.publications.model.Region

/**
 * Region picks are forwarded to the filter view's listener, or dropped when none is set.
 */
class PublicationsFilterRegionForwarder(private val filterView: PublicationsFilterView) : RegionAdapter.OnRegionClickListener {

    override fun onRegionSelected(region: Region) {
        filterView.listener?.onRegionSelected(region)
    }
}
