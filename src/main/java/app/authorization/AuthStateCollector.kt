/*
 * Turns each AuthorizationState from a shared flow into calls on AuthorizationFragment: it shows
 * or hides the progress dialog, finishes the fragment with a result, routes a social provider
 * target, or reports password-recovery outcomes in alert dialogs. The collector keeps no state of
 * its own, and everything it changes belongs to the fragment, its view model or its form. collect
 * must run in a coroutine, and it applies states only while the lifecycle owner is at least
 * RESUMED.
 */
package app.authorization

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationState
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Lifecycle-aware collector for the AuthorizationState flow.
 *
 * Applies each authorization state to the UI of AuthorizationFragment.
 */
class AuthStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: SharedFlow<AuthorizationState>,
    private val fragment: AuthorizationFragment
) {
    /**
     * Collects states while RESUMED.
     */
    suspend fun collect() {
        // repeatOnLifecycle starts the block each time the owner reaches RESUMED and cancels it
        // when the owner falls below that state, so states emitted while paused are not applied
        // through this collection; the call suspends until the owner is destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // collectLatest cancels the handling of a state if a newer one arrives first; the
            // branches below do not suspend, so each normally runs to the end.
            flow.collectLatest { state ->
                when (state) {
                    is AuthorizationState.ShowLoading -> {
                        fragment.showProgressDialog(null, true)
                    }
                    is AuthorizationState.HideLoading -> {
                        fragment.hideProgressDialog()
                    }
                    is AuthorizationState.HideLoadingAndFinish -> {
                        fragment.hideProgressDialog()
                        // A cancelled sign-in finishes with RESULT_CANCELED, any other with
                        // RESULT_OK.
                        fragment.finishWithResult(
                            if (!state.canceled) Activity.RESULT_OK else Activity.RESULT_CANCELED,
                            state.allowAskingEmailConsent
                        )
                    }
                    is AuthorizationState.SocialProviderState -> {
                        val target = state.provider
                        // The progress dialog is hidden even when provider is null, and in that
                        // case nothing is handed to handleAuthTarget.
                        fragment.hideProgressDialog()
                        if (target != null) {
                            fragment.handleAuthTarget(target)
                        }
                    }
                    is AuthorizationState.RecoveryStateSuccess -> {
                        val formattedEmail = state.userName
                        fragment.hideProgressDialog()
                        // Recovery loading is switched off here and in the error branch, and
                        // switched on only in RecoveryInProgressState, so these branches must stay
                        // paired.
                        fragment.setRecoveryLoading(false)
                        val dialog = AlertDialog.Builder(
                            fragment.requireActivity(),
                            R.style.Theme_Pressreader_Info_Dialog_Alert
                        )
                        dialog.setTitle(R.string.password_recovery)
                        // The success string is formatted with the user name and then parsed as
                        // HTML, so markup in the resource shows as styled text.
                        val spanned = HtmlCompat.fromHtml(
                            fragment.getString(R.string.password_recovery_success, formattedEmail),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        dialog.setMessage(spanned)
                        val positiveText = fragment.requireActivity().getString(R.string.btn_ok)
                        dialog.setPositiveButton(positiveText, BackDialogClickListener(fragment))
                        dialog.show()
                        // The user name field is filled with the recovered name only when the view
                        // model reports isRecovering as false.
                        if (!fragment.viewModel.isRecovering) {
                            fragment.authorizationForm.authorizationUserNameEdit.setText(formattedEmail)
                        }
                    }
                    is AuthorizationState.RecoveryStateError -> {
                        fragment.hideProgressDialog()
                        fragment.setRecoveryLoading(false)
                        // Unlike the success dialog, this one uses the default dialog theme and
                        // closes through DismissDialogListener rather than
                        // BackDialogClickListener.
                        val dialogBuilder = AlertDialog.Builder(fragment.requireActivity())
                        dialogBuilder.setTitle(R.string.error_dialog_title)
                        dialogBuilder.setMessage(state.error.message)
                        val okText = fragment.getString(R.string.btn_ok)
                        dialogBuilder.setPositiveButton(okText, DismissDialogListener())
                        dialogBuilder.show()
                    }
                    is AuthorizationState.RecoveryInProgressState -> {
                        fragment.showProgressDialog(null, true)
                        fragment.setRecoveryLoading(true)
                    }
                    // Idle and SocialOptions states leave the UI unchanged.
                    AuthorizationState.Idle, is AuthorizationState.SocialOptions -> {}
                }
            }
        }
    }
}
