/*
 * Handles a tap by resetting the child router to its root and showing a new
 * CustomerServiceFragment there.
 */
package app.more

import android.view.View
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class CustomerServiceClickListener(private val moreFragment: MoreFragment): View.OnClickListener {
    override fun onClick(v: View?) {
        moreFragment.childRouterFragment.popToRoot()
        // hideToolbar is true exactly when moreFragment.masterDetail is true, so the fragment gets
        // that flag at creation.
        val args = bundleOf("hideToolbar" to moreFragment.masterDetail)
        val fragment = CustomerServiceFragment().apply { arguments = args }
        moreFragment.childRouterFragment.replaceFragmentIfAdded(fragment)
    }
}
