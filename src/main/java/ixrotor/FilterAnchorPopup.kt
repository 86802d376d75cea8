/*
 * Popup holding a filter; the anchor view is accepted but not stored.
 */
package ixrotor

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterAnchorPopup(@JvmField val filter: NewspaperFilter, anchor: View) : PopupBase()
