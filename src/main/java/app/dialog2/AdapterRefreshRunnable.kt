/*
 * Rebinds every row of the fragment's list, and does nothing if the list or its adapter is null.
 */
package app.dialog2

import com.evsanor.pressreader.android.flow.base.FlowFragment

class AdapterRefreshRunnable(private val fragment: FlowFragment) : Runnable {
    override fun run() {
        fragment.run {
            recyclerView?.adapter?.notifyDataSetChanged()
        }
    }
}
