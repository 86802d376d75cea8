/*
 * Refreshes the fragment's list adapter, then shows its tooltip for 2000 ms; a missing list or
 * tooltip skips that step.
 */
package cyvevan.ui

import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment

class RefreshRunnable(val fragment: CyveVanFragment) : Runnable {
    override fun run() {
        fragment.listView?.adapter?.notifyDataSetChanged()
        fragment.tooltip?.showFor(1000L * 2)
    }
}
