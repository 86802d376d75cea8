/*
 * Drives the continue button of the social authorization layout: it either hands off to an
 * external web viewer or prepares the recovery page of the same view flipper and slides to it. The
 * recovery page is seeded from the sign-in form, and its keyboard action goes to a
 * RecoveryEditorActionListener built for the recovery field and this fragment.
 */
package app.authorization

import android.view.View
import android.view.inputmethod.EditorInfo
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.config.DisplayUtils
import com.evsanor.pressreader.android.accounts.databinding.AuthorizationSocialBinding

/**
 * Click handler for the continue button. A configured password recovery link opens outside the app;
 * otherwise the form moves on to the recovery page.
 */
class ContinueClickListener(
    val fragment: AuthorizationFragment,
    val binding: AuthorizationSocialBinding,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val purchaseUrl = fragment.viewModel.appConfiguration.oemBuildParams.passwordRecoveryUrl
        // An empty value selects the in-app recovery page instead of the external viewer.
        if (purchaseUrl.isNotEmpty()) {
            AppRoot.getInstance()
                .navigation
                .launchExternalWebViewer(
                    fragment.requireActivity(),
                    purchaseUrl,
                )
            // The fragment is finished only on tablets once the viewer opens; on phones it stays
            // in place.
            if (DisplayUtils.isTablet()) fragment.finish()
        } else {
            // Copies the typed user name into the recovery field so it need not be retyped; if the
            // recovery field has no EditText, the copy is skipped.
            binding.authorizationRecovery.recoveryUserName.editText?.setText(
                fragment.authorizationForm.authorizationUserName.editText?.text,
            )
            binding.authorizationRecovery.recoveryUserName.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
            binding.authorizationRecovery.recoveryUserName.editText?.setOnEditorActionListener(
                RecoveryEditorActionListener(
                    binding.authorizationRecovery.recoveryUserName,
                    fragment,
                ),
            )
            binding.viewFlipper.setInAnimation(
                fragment.requireContext(),
                R.anim.slide_left_in,
            )
            binding.viewFlipper.setOutAnimation(
                fragment.requireContext(),
                R.anim.slide_left_out,
            )
            // Forward moves use the left-side slides, set just before showNext so this move picks
            // them up.
            binding.viewFlipper.showNext()
        }
    }
}
