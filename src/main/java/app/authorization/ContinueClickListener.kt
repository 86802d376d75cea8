package app.authorization

import android.view.View
import android.view.inputmethod.EditorInfo
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.config.DisplayUtils
import app.ui.binding.MainBinding
import app.purchase.PurchaseChecker

/**
 * Click handler for the continue button. A purchase link opens outside the app; otherwise the form
 * moves on to the recovery page.
 */
class ContinueClickListener(
    val fragment: AuthorizationFragment,
    val binding: MainBinding,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val purchaseUrl = fragment.viewModel.appConfiguration.links.url
        if (PurchaseChecker.isPurchaseUrl(purchaseUrl)) {
            AppRoot.getDiComponent()
                .navigation()
                .launchExternalWebViewer(
                    fragment.requireContext(),
                    purchaseUrl,
                )
            // On tablets the fragment is closed once the external viewer has been launched; on
            // other devices it stays open.
            if (DisplayUtils.isTablet) fragment.finish()
        } else {
            // The recovery input starts with whatever was typed in the confirm field, so the user
            // does not type it twice.
            binding.drawerHolder.input.editText?.setText(
                fragment.authorizationForm.confirmLayout.editText?.text,
            )
            binding.drawerHolder.input.editText?.imeOptions = EditorInfo.IME_ACTION_DONE
            // Pressing the IME done action on the recovery field is handled by
            // RecoveryEditorActionListener.
            binding.drawerHolder.input.editText?.setOnEditorActionListener(
                RecoveryEditorActionListener(
                    binding.drawerHolder.input,
                    fragment,
                ),
            )
            // The animations must be set before showNext so the page slides in from the left.
            binding.flipper.setInAnimation(
                fragment.requireContext(),
                R.anim.slide_left_in,
            )
            binding.flipper.setOutAnimation(
                fragment.requireContext(),
                R.anim.slide_left_out,
            )
            binding.flipper.showNext()
        }
    }
}
