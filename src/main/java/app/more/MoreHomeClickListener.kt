/*
 * Resets the child router to its root on a tap and, only when masterDetail is false, has the page
 * controller show home in that router.
 */
package app.more

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class MoreHomeClickListener(
    private val moreFragment: MoreFragment
): View.OnClickListener {
    override fun onClick(v: View?) {
        moreFragment.childRouterFragment.popToRoot()
        if (!moreFragment.masterDetail){
            moreFragment.pageController.showHome(moreFragment.childRouterFragment)
        }
    }
}
