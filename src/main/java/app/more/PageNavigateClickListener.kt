/*
 * Opens the issues page through the dialog router when one is present, and through the main router
 * fragment otherwise.
 */
package app.more

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class PageNavigateClickListener(private val fragment: MoreFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.pageController.showIssues(fragment.dialogRouter ?: fragment.routerFragment, false, false, null)
    }
}
