/*
 * Handles a click either by moving from an authorization dialog to registration or by stepping an
 * article pager. For kind 0, a back-stack listener may be registered on the dialog router first. A
 * bundle of flags is then built from the fragment's arguments, registration is shown through the
 * app navigation, and the dialog is dismissed.
 */
package app.authorization

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import app.rx.FragmentCallbacks
import app.di5.AppRoot

/**
 * kind 0 opens registration from the [AuthorizationFragment] in its dialog router, passing on
 * the boolean flags of its arguments; any other kind moves the [ArticleFragment]'s pager one page.
 */
class DialogPagerClickListener(
    val fragment: Fragment,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val fragment = this.fragment as AuthorizationFragment
                val dialogRouter = fragment.dialogRouter
                // The listener is added only when authentication is not embedded and a router
                // exists. The callbacks object is captured by its own attached callback, so
                // FragmentAddedCallback receives the same instance that was registered.
                if (!fragment.viewModel.appConfiguration.authentication.isEmbedded && dialogRouter != null) {
                    val callbacks = FragmentCallbacks()
                    callbacks.attachedCallback = { fm, added, _ -> FragmentAddedCallback(dialogRouter, callbacks, fragment)(fm, added) }
                    dialogRouter.addBackStackListener(callbacks)
                }
                // With forwardArguments the copy keeps every existing argument, and the loop below
                // overwrites the five flags, so a flag missing from the arguments becomes false
                // rather than staying absent.
                val result = if (fragment.viewModel.forwardArguments) Bundle(fragment.getArguments()) else Bundle()
                val keys = listOf(
                    "navigate_to_trial_dialog",
                    "show_skip_button",
                    "show_onboarding_text",
                    "skip_registration_confirmation",
                    "requestForResult",
                )
                for (key in keys) {
                    val arguments = fragment.getArguments()
                    val value = arguments?.getBoolean(key, false) ?: false
                    result.putBoolean(key, value)
                }
                // Without a router nothing is shown and the dialog stays open.
                if (dialogRouter != null) {
                    AppRoot.getInstance().getNavigation().showRegistration(dialogRouter, result, fragment.requestCode)
                    fragment.dismiss()
                }
            }
            else -> {
                val fragment = this.fragment as ArticleFragment
                // The step is +1, or -1 when isRightToLeft is set; e.g. current item 3 becomes 4,
                // or 2 in right-to-left order.
                val step = if (fragment.isRightToLeft) -1 else 1
                val currentItem = fragment.articleContent.viewPager.currentItem
                fragment.pageChangedByClick = true
                fragment.articleContent.viewPager.setCurrentItem(currentItem + step, true)
            }
        }
    }
}
