/*
 * Either maps values through a lambda that returns a MaybeSource, or, as a payment options
 * listener, opens an authorization form over a payment options dialog.
 */
package app.catalog.load

import android.os.Bundle
import io.reactivex.functions.Function as Function2
import app.downloads.NoOpFragmentCallback
import app.di5.AppRoot
import app.paymentflow.PaymentOptionsAdapter
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment
import app.config.DisplayUtils
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import io.reactivex.MaybeSource as MaybeResult

class PaymentOptionsHandler(private val target: Any) : Function2<Any?, MaybeResult<*>>, PaymentOptionsAdapter.Listener {

    override fun apply(t: Any): MaybeResult<*> {
        return (target as (Any?) -> MaybeResult<*>).invoke(t)
    }

    /**
     * The action string is not read: any action opens authorization, and nothing happens when the
     * dialog has no router.
     */
    override fun onAction(action: String?) {
        val dialog = target as PaymentOptionsFragment
        val requestFormId = 2002
        
        val args = Bundle().apply {
            putBoolean("return_to_payment", true)
        }
        
        val router = dialog.dialogRouter
        if (router != null) {
            val nav = AppRoot.getInstance().report
            args.putInt("requestForResult", requestFormId)
            // The form gets the return_to_payment flag and the requestForResult code in its
            // arguments, and the dialog is linked as its target fragment.
            val formId: BaseDialogFragment = AuthorizationFragment().apply { arguments = args }
            formId.linkTargetFragment(dialog)
            // Tablets show the form in the router's child fragment manager and skip it if that
            // manager is null; other devices add it as a child fragment with a no-op callback.
            if (DisplayUtils.isTablet()) {
                val mgr = router.getChildFragmentManager()
                if (mgr != null) {
                    formId.show(mgr, "AuthorizationFragment")
                }
            } else {
                router.addChildFragment(formId, null, NoOpFragmentCallback)
            }
        }
    }
}
