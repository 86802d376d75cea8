/*
 * Handles a tap by resetting the child router to its root, then placing a new fragment from the
 * page controller's factory there, tagged by that controller.
 */
package app.more

import android.view.View
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class AboutClickListener(private val moreFragment: MoreFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        moreFragment.childRouterFragment.popToRoot()
        val pageController = moreFragment.pageController
        val router = moreFragment.childRouterFragment
        val fragment = pageController.fragmentFactory.createAboutFragment()
        router.replaceFragmentIfAdded(fragment, pageController.getFragmentTag(fragment))
    }
}
