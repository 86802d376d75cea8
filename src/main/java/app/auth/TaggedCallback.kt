/*
 * Routes one sign-in callback by kind and target. Completion hides the social sign-in fragment's
 * progress dialog and finishes it. With kind 0, an accepted value becomes the
 * AuthorizationChecker's current service before checkStorageAndAuthorize(true) runs; any other
 * kind passes the value to a one-argument Kotlin function.
 */
package app.auth

import app.downloads.MainCallbacks
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.oem.authentication.socialsignin.SocialSignInFragment

class TaggedCallback(val kind: Int, val target: Any) : MainCallbacks.SignInSuccessCallback, io.reactivex.functions.Consumer<Any?> {
    override fun onComplete() {
        val fragment: BaseDialogFragment = target as SocialSignInFragment
        fragment.hideProgressDialog()
        fragment.finish()
    }

    override fun accept(t: Any?) {
        if (kind == 0) {
            val service = t as Service?
            val dataSource = target as AuthorizationChecker
            dataSource.currentService = service
            dataSource.checkStorageAndAuthorize(true)
        } else {
            val callback = target as kotlin.jvm.functions.Function1<Any?, Unit>
            callback.invoke(t)
        }
    }
}
