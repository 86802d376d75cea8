/*
 * Forwards calendar date picks to the order fragment and decides whether the calendar may select
 * at all.
 */
package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date

class CalendarDateListener(private val fragment: NewOrderFragment) : CalendarView.DateSelectionListener {
    override fun onDateSelected(date: Date?) {
        fragment.dispatch(NewOrderAction.OnDateSelected(IssueDateInfo(date)))
    }

    override fun canSelect(): Boolean {
        with(fragment.viewModel) {
            // A missing service or cid returns false at once; otherwise the pair keys the cache's
            // tryLoadAllIssues call, whose result decides.
            val id = Pair(state.service ?: return false, state.orderState.cid ?: return false)
            return cacheLazy.value.tryLoadAllIssues(id)
        }
    }
}
