/*
 * Popup data holder on PopupBase keeping a filter, the category headers to list and the anchor
 * view.
 */
package ixrotor

import android.view.View
import books.BooksListHeader
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CategoryPopup(@JvmField val filter: NewspaperFilter, @JvmField val categories: List<BooksListHeader>, @JvmField val anchor: View) : PopupBase()
