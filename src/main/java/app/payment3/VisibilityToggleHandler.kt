/*
 * Makes the sign-in view INVISIBLE, so it keeps its space, when given true or when payment is
 * hidden; null or false otherwise shows it.
 */
package app.payment3

import android.view.View
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class VisibilityToggleHandler constructor(private val fragment: BundlePaymentOptionsFragment) : Function1<Boolean?, Unit> {
    override fun invoke(value: Boolean?) {
        with(fragment.signInView) {
            this?.visibility = if (value == true || fragment.viewModel.appConfiguration.oemBuildParams.isPaymentHidden) View.INVISIBLE else View.VISIBLE
        }
    }
}
