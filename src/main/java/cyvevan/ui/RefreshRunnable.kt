package cyvevan.ui

import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment

class RefreshRunnable(val fragment: CyveVanFragment) : Runnable {
    override fun run() {
        fragment.recyclerView?.adapter?.notifyDataSetChanged()
        // Shows tips for 2000 ms.
        fragment.tipController?.showFor(1000L * 2)
    }
}
