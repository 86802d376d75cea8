/*
 * Popup holding regions info and an anchor view; the filter is taken by the constructor but not
 * kept.
 */
package ixrotor

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo

class RegionPopup(filter: NewspaperFilter, @JvmField val regionsInfo: RegionsInfo, @JvmField val anchor: View) : PopupBase()
