/*
 * Popup holding a filter, hub categories and an anchor view.
 */
package ixrotor

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

class HubCategoryListPopup(@JvmField val filter: NewspaperFilter, categories: ArrayList<HubItem.Category>, @JvmField val anchor: View) : PopupBase() {
    /**
     * Exposes the passed ArrayList itself as a read-only typed List, not a copy.
     */
    @JvmField
    val categories: List<HubItem.Category> = categories
}
