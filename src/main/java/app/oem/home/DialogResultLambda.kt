/*
 * Handles a dialog result: when SELECTED_CID is present, clears the dialog router's fragments and
 * then opens that id's page through the router.
 */
package app.oem.home

import android.os.Bundle
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment

class DialogResultLambda(private val f: OemMultipleRssHomeFragment) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) {
        val result = bundle.getString("SELECTED_CID")
        result?.let {
            f.dialogRouter?.clearFragments()
            f.dialogRouter?.let { r ->
                f.pageController.openPage(r, it)
            }
        }
    }
}
