/*
 * Callback that ignores the Service it gets, refreshes the sign-in and account buttons, then gives
 * the fragment's selected service to the avatar upload presenter.
 */
package app.more

import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment

class ServiceReadyLambda(
    private val view: View,
    private val moreFragment: MoreFragment
): (Service) -> Unit {
    override fun invoke(service: Service) {
        moreFragment.updateSignInButton(view)
        moreFragment.updateAccountButton(view)

        val selectedService = moreFragment.getSelectedService()
        // When getSelectedService returns null, the presenter keeps its previous service.
        selectedService?.let {
            moreFragment.avatarUploadPresenter.service = selectedService
        }
    }
}
