/*
 * Turns a spinner selection into a SelectSource action for the order fragment.
 */
package com.evsanor.pressreader.android.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.evsanor.pressreader.android.core.Service

class ServiceSpinnerListener(
    val adapter: ArrayAdapter<Service>,
    private val fragment: NewOrderFragment
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // getItem may return null; such a position dispatches nothing, and clearing the selection
        // is ignored too.
        adapter.getItem(position)?.let {
            fragment.dispatch(NewOrderAction.SelectSource(it))
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
