/*
 * Listens for a registration fragment result and runs the callback only when the bundle's
 * registration_result flag is true; the key argument is not checked.
 */
package app.payment3

import android.os.Bundle
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment

class RegistrationResultLambda(
    private val fragment: BundlePaymentOptionsFragment,
    private val callback: () -> Unit
) : (String, Bundle) -> Unit {
    override fun invoke(key: String, bundle: Bundle) {
        if (bundle.getBoolean("registration_result")) {
            callback()
            // On success, the "registration" listener is removed from the dialog router's parent
            // fragment manager. A false result leaves the listener in place.
            fragment.dialogRouter
                ?.parentFragmentManager
                ?.clearFragmentResultListener("registration")
        }
    }
}
