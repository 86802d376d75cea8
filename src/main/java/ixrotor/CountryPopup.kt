/*
 * Popup data holder on PopupBase keeping a filter, the countries to list and the anchor view.
 */
package ixrotor

import android.view.View
import app.catalog3.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CountryPopup(@JvmField val filter: NewspaperFilter, @JvmField val countries: List<Country>, @JvmField val anchor: View) : PopupBase()
