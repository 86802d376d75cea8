/*
 * Fragment result handler that, when the bundle holds SELECTED_CID, clears the dialog router's
 * fragments and opens the issue reader for that cid; with no cid or no router nothing opens.
 */
package app.oem.home

import android.os.Bundle
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment

class OemHomeSelectedCidLambda(private val fragment: OemHomeFragment) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, result: Bundle) {
        val cid = result.getString("SELECTED_CID")
        if (cid != null) {
            val homeFragment = fragment
            homeFragment.dialogRouter?.clearFragments()
            homeFragment.dialogRouter?.let {
                homeFragment.pageController.showIssueReader(it, cid)
            }
        }
    }
}
