/*
 * On click, passes this row's country and the adapter's filter to the adapter's listener, if one
 * is set.
 */
package app.hub

import android.view.View
import app.catalog3.Country

class CountryItemClickListener(private val adapter: CountryAdapter, private val country: Country) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onCountryClick(country, adapter.filter)
    }
}
