/*
 * Dialog fragment that launches Piano ID sign-in from onCreateView. When that activity returns
 * with request code 1, the fragment dismisses itself with a result built from its arguments.
 * onViewCreated prepares an authorization checker and a padded progress dialog, which the nested
 * callbacks dismiss. AccessTokenMapper turns an access token into an external authorization
 * request for a service. CredentialCheck runs the checker's auth observable and dismisses the
 * dialog on either outcome.
 */
package com.evsanor.pressreader.android.oem.authentication

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.auth.AuthorizationChecker
import io.reactivex.SingleSource
import app.catalog2.ExternalAuthRequests
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import app.config.DisplayUtils
import app.di5.AppRoot
import io.piano.android.id.PianoId
import io.piano.android.id.PianoIdAuthResultContract
import io.piano.android.id.models.PianoIdToken
import kotlin.NoWhenBranchMatchedException

class PianoAuthFragment : BaseDialogFragment() {
    /**
     * Supplies the model that CredentialCheck passes to the checker.
     */
    private val pianoSettings = AppRoot.getInstance().generalInfo
    private val authResultContract = PianoIdAuthResultContract()
    /**
     * Assigned only in onViewCreated, so CredentialCheck throws if it runs before that.
     */
    lateinit var checker: AuthorizationChecker
    lateinit var pianoProgressDialog: AlertDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Launches sign-in while creating the view, before checker and pianoProgressDialog exist;
        // request code 1 pairs it with onActivityResult.
        val intent = authResultContract.createIntent(requireActivity(), PianoId.getInstance().signIn())
        startActivityForResult(intent, 1)
        return FrameLayout(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checker = AppRoot.getInstance().getReport().createActivityHelper(requireActivity())
        pianoProgressDialog = AlertDialog.Builder(requireActivity())
            .setView(
                ProgressBar(requireActivity()).apply {
                    // Converts 16 dp to pixels, used as equal padding on every side.
                    DisplayUtils.dpToPx(16).let { padding ->
                        setPadding(padding, padding, padding, padding)
                    }
                }
            )
            .create()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1) {
            // Missing arguments give null, which is treated like a non-zero value. getInt without
            // a default returns 0 for a missing key, so a bundle lacking the key produces no
            // result intent.
            val requestForResult = arguments?.getInt("requestForResult")
            val result = if (requestForResult == null || requestForResult != 0) {
                val backCommand = arguments?.getInt("back_command", -1)
                // A back_command of -1, which is also the default when the key is absent, gives no
                // intent. Any other value, or missing arguments, gives an Intent carrying
                // back_command. Example: requestForResult 1 and back_command 3 yield an Intent
                // with back_command 3.
                if (backCommand == null || backCommand != -1) {
                    Intent().apply {
                        putExtra("back_command", backCommand)
                    }
                } else {
                    null
                }
            } else {
                null
            }
            // Dismisses with the resultCode the sign-in returned.
            dismissWithResult(resultCode, result)
            // No auth result type is handled here: any non-null result ends in NoWhenBranchMatchedException.
            if (authResultContract.parseResult(resultCode, data) != null) {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    /**
     * Casts the external authorization call to a SingleSource of String. A null token passes a
     * null first token.
     */
    private class AccessTokenMapper(private val service: Service, private val token: PianoIdToken?) : (String) -> SingleSource<out String> {
        override operator fun invoke(accessToken: String): SingleSource<out String> {
            return ExternalAuthRequests
                .authorizeExternal(service, token?.accessToken, accessToken) as SingleSource<out String>
        }
    }

    private class CredentialCheck(private val fragment: PianoAuthFragment) : (String) -> Unit {
        override operator fun invoke(token: String) {
            // Either outcome of the auth observable dismisses the progress dialog, through
            // DismissOnSuccess or DismissOnFailure.
            fragment.checker.createAuthObservable(token, fragment.pianoSettings.model).subscribe(
                    io.reactivex.internal.observers.ConsumerSingleObserver(DismissOnSuccess(fragment), DismissOnFailure(fragment))
            )
        }
    }

    /**
     * Performs the same dismissal as DismissOnFailure, as a nested private class.
     */
    private class DismissOnError(private val fragment: PianoAuthFragment) : (Throwable) -> Unit {
        override operator fun invoke(error: Throwable) {
            fragment.pianoProgressDialog.dismiss()
        }
    }
}
