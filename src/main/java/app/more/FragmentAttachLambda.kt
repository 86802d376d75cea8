/*
 * Three-argument callback that ignores all its arguments and asks moreFragment to refresh the
 * buttons on the view captured at construction.
 */
package app.more

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class FragmentAttachLambda(
    private val view: View,
    private val moreFragment: MoreFragment
): (FragmentManager, Fragment, Context) -> Unit {
    override fun invoke(fragmentManager: FragmentManager, fragment: Fragment, context: Context) {
        moreFragment.updateButtons(view)
    }
}
