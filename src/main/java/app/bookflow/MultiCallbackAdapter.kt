/*
 * Lets target act as an Rx Function that produces OpenBookDetails, as an Rx Consumer, or as a
 * sign-in success callback. Target is cast to a Kotlin function for the first two roles and to
 * AuthorizationViewModel for the last.
 */
package app.bookflow

import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationState
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import app.downloads.MainCallbacks

@Suppress("UNCHECKED_CAST")
class MultiCallbackAdapter(private val kind: Int, private val target: Any) : Function<Any, OpenBookHelper.OpenBookDetails>, Consumer<Any?>, MainCallbacks.SignInSuccessCallback {
    override fun apply(value: Any): OpenBookHelper.OpenBookDetails {
        // A result of any other type makes this cast throw.
        return (target as Function1<Any?, Any?>).invoke(value) as OpenBookHelper.OpenBookDetails
    }

    override fun accept(value: Any?) {
        if (kind == 1) {
            (target as Function1<Any?, Any?>).invoke(value)
        } else {
            (target as Function1<Any?, Any?>).invoke(value)
        }
    }

    /**
     * This callback receives no value, so here target is used only as the view model whose state
     * is replaced.
     */
    override fun onComplete() {
        (target as AuthorizationViewModel).setState(AuthorizationState.HideLoadingAndFinish(true, false))
    }
}
