/*
 * Passes each toolbar filter change on to the parent fragment, but only when that parent
 * implements FilterSelectionListener; otherwise the change is dropped.
 */
package com.evsanor.pressreader.android.publications.fragment

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar

class ToolbarFilterListener(private val fragment: BasePublicationsFragment) : PublicationsToolbar.Listener {
    override fun onFilterChanged(filter: NewspaperFilter) {
        (fragment.parentFragment as? BasePublicationsFragment.FilterSelectionListener)?.onFilterChanged(filter)
    }
}
