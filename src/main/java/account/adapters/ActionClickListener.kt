/*
 * Dispatches a click by type code. With 0 the target is treated as an AccountActionDelegate and
 * onActionClicked is called. With 1 it is a FeaturedPublicationsHeaderView, and onHeaderClick is
 * called. Any other code treats it as a RequestUserInfoView and opens its pick menu. A target that
 * does not match its code throws ClassCastException.
 */
package account.adapters

import android.view.View
import com.evsanor.pressreader.android.accounts.registration.view.RequestUserInfoView
import com.evsanor.pressreader.android.publications.view.FeaturedPublicationsHeaderView

class ActionClickListener(private val type: Int, private val target: Any): View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> with(target as AccountActionDelegate) { callback?.onActionClicked() }
            1 -> with(target as FeaturedPublicationsHeaderView) { listener?.onHeaderClick() }
            else -> with(target as RequestUserInfoView) { photoPresenter?.showPickMenu() }
        }
    }
}
