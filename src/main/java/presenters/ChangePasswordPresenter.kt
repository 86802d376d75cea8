/*
 * Builds one RxJava Completable for the account change and runs it on the io scheduler, with the
 * result delivered on the main thread. When an email is given, the email update runs first, and
 * the password change runs only after it completes. An error in either step ends the chain with a
 * toast.
 */
package presenters

import android.widget.Toast
import app.catalog2.AccountApi
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.theborneopost.android.R
import injection.ContextHost
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Changes the account's password, and its email when one is given, then tells the host. The
 * host disposes of the subscriptions when its view goes away.
 */
class ChangePasswordPresenter(
    private val host: ContextHost,
    private val service: Service?,
    private val userInfo: UserInfo?
) {
    /**
     * Disposing it cancels a change in flight, and then neither callback runs.
     */
    val subscriptions = CompositeDisposable()

    /** Set once a change has gone through. */
    var isPasswordChanged = false

    /** The form's fields: the current password, the new one and the new email, in that order. */
    fun onSuccess(currentPassword: String, newPassword: String, email: String) {
        // An empty current password or email becomes null; an empty email means the email is not
        // updated.
        changePassword(email.ifEmpty { null }, newPassword, currentPassword.ifEmpty { null })
    }

    fun changePassword(email: String?, newPassword: String?, currentPassword: String?) {
        // Without a service nothing is sent and the host hears nothing.
        val service = service ?: return
        var request: Completable = AccountApi.changePassword(service, currentPassword, newPassword)
        if (email != null) {
            // With no loaded user info, a UserInfo is built from the email alone, with the other
            // fields blank or false.
            val info = userInfo ?: UserInfo(email, "", "", "", false, false)
            info.email = email
            // andThen puts the email update first; if it fails, the password is not changed.
            request = AccountApi.updateEmail(service, info).andThen(request)
        }
        subscriptions.add(
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Set before host.onSuccess, so the host can already read it there.
                    isPasswordChanged = true
                    host.onSuccess()
                }, { error ->
                    Timber.e(error)
                    // The error's own message is shown when it has one, else the generic
                    // unexpected-error string.
                    Toast.makeText(host.context, error.message ?: host.context.getString(R.string.error_unexpected_error), Toast.LENGTH_LONG).show()
                })
        )
    }
}
