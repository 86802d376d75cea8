/*
 * Dual-role callback whose target type depends on use: as an Rx consumer, kind 0 sends the
 * nullable Bitmap to a RadioViewModel as a CoverImage command and other kinds call the target as a
 * function; onComplete ignores kind and passes false to RegistrationFragment.handleResult.
 */
package radio

import android.graphics.Bitmap
import app.downloads.MainCallbacks
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewState
import com.evsanor.pressreader.android.radio.v2.ui.RadioViewModel

internal class DialogDismissCallback(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>, MainCallbacks.SignInSuccessCallback {
    override fun accept(t: Any?) {
        when (kind) {
            0 -> (target as RadioViewModel).emitCommand(RadioViewState.CoverImage(t as Bitmap?))
            else -> (target as Function1<Any?, Any?>).invoke(t)
        }
    }

    override fun onComplete() {
        RegistrationFragment.handleResult(target as RegistrationFragment, false)
    }
}
