/*
 * Receives the results of loading and saving a user info form and forwards them to the
 * UserInfoHost. Progress is hidden only when the host is also a BaseUserInfoView. Other hosts only
 * get the bind, the success call or the toast.
 */
package presenters

import android.widget.Toast
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.theborneopost.android.R
import injection.UserInfoHost
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Loads and saves the user's personal info for a user info form; the form disposes of the
 * subscriptions when it is detached.
 */
open class EditPersonalInfoPresenter(
    @JvmField val service: Service?,
    @JvmField val view: UserInfoHost,
    @JvmField var userInfo: UserInfo?
) {
    @JvmField
    val disposables = CompositeDisposable()

    /** Shows the loaded info and keeps it to compare the form against when saving. */
    fun processUserInfoSubscriber(info: UserInfo) {
        userInfo = info
        (view as? BaseUserInfoView)?.hideProgress()
        view.bindUser(info)
    }

    /**
     * Load and save errors are handled the same way.
     */
    fun handleErrorUserInfoSubscriber(error: Throwable) {
        showError(error)
    }

    fun handleErrorSaveUserInfo(error: Throwable) {
        showError(error)
    }

    fun onUserInfoSaved() {
        (view as? BaseUserInfoView)?.hideProgress()
        view.onSuccess()
    }

    private fun showError(error: Throwable) {
        Timber.e(error)
        (view as? BaseUserInfoView)?.hideProgress()
        val context = view.context
        // Falls back to the generic error string when the throwable has no message.
        Toast.makeText(context, error.message ?: context.getString(R.string.error_unexpected_error), Toast.LENGTH_LONG).show()
    }
}
