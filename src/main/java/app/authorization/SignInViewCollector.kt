/*
 * Builds the sign-in screen of AuthorizationFragment from SocialEffect events while the lifecycle
 * owner is RESUMED. A provider list becomes sign-in buttons with an email option appended, and
 * then the header texts are filled and the progress view is hidden. A service change either routes
 * to an auth target or shows an error dialog, and a disabled account add shows a toast and
 * finishes the fragment. The button row is cleared for each provider list, so repeated emissions
 * replace the buttons instead of stacking them, and all view access assumes the fragment's binding
 * is a MainBinding.
 */
package app.authorization

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.config.DisplayUtils
import app.ui.binding.ButtonRowBinding
import app.ui.binding.MainBinding
import app.utils.ViewVisibility
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.SocialEffect
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import onboarding2.EmailOnboardingProvider

/**
 * Lifecycle-aware collector for the SocialEffect flow.
 *
 * Applies each social authentication effect to the UI of AuthorizationFragment.
 */
class SignInViewCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<SocialEffect>,
    private val fragment: AuthorizationFragment
) {
    /**
     * Collects effects while RESUMED.
     */
    suspend fun collect() {
        // The block restarts on each return to RESUMED and is cancelled when the owner leaves that
        // state; collect suspends until the owner is destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectLatest { effect ->
                when (effect) {
                    SocialEffect.DisableAccountAdd -> {
                        Toast.makeText(fragment.activity, "SDK does not permit to add account", Toast.LENGTH_LONG).show()
                        fragment.finish()
                    }
                    is SocialEffect.SocialOptionProvided -> {
                        val socialProviders = effect.providers
                        // The cast throws ClassCastException if the fragment's binding is not a
                        // MainBinding.
                        val container = fragment.binding as MainBinding
                        val binding = container.pagerHolder.buttonRow
                        // Clearing first keeps a second SocialOptionProvided effect from adding
                        // its buttons after the previous ones.
                        binding.removeAllViews()
                        // With no providers the fragment advances past onboarding and no buttons
                        // are added, not even the email one; the header text updates below still
                        // run.
                        if (socialProviders.isEmpty()) {
                            fragment.advanceFromOnboarding()
                        } else {
                            // The email provider always comes last, so a non-empty map gives at
                            // least two entries; for example, two social providers make three
                            // entries, and all of them become full buttons.
                            val details = socialProviders.values.toMutableList() +
                                EmailOnboardingProvider(fragment.requireContext())
                            // Three or fewer entries each get a full button through
                            // addSocialButton, in the map's order.
                            if (details.size <= 3) {
                                for (item  in details) {
                                    fragment.addSocialButton(item, fragment.requireContext(), binding)
                                }
                            } else {
                                // The first two providers get regular buttons, the rest share one row of round buttons
                                val linearLayout = LinearLayout(fragment.requireContext()).apply {
                                    clipChildren = false
                                    clipToPadding = false
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                                }
                                // The round-button diameter is 64 dp converted to pixels; when the
                                // result is not positive, the oval button keeps the size from its
                                // inflated layout.
                                val linearLayoutParamsSize = DisplayUtils.dpToPx(64)
                                // With four social providers there are five entries: indices 0 and
                                // 1 become full buttons, index 2 first adds the authorization_text
                                // view to the button row, and then indices 2, 3 and 4 become round
                                // buttons that share one horizontal row.
                                details.forEachIndexed { index, item ->
                                    if (index < 2) {
                                        fragment.addSocialButton(item, fragment.requireContext(), binding)
                                    } else {
                                        if (index == 2) {
                                            LayoutInflater.from(binding.context).inflate(R.layout.authorization_text, binding, false).apply {
                                                binding.addView(this)
                                            }
                                        }
                                        // The view is inflated against linearLayout for its layout
                                        // params but is not attached, so the addView call below is
                                        // what places it.
                                        val view = fragment.layoutInflater.inflate(R.layout.authorization_social_round_button, linearLayout, false)
                                        val buttonRowBinding = ButtonRowBinding.bind(view)
                                        buttonRowBinding.authorizationSocialRoundButtonText.text = item.title
                                        // Zero width with weight 1 splits the row width evenly
                                        // among the round buttons.
                                        val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                                            weight = 1F
                                        }
                                        view.layoutParams = layoutParams
                                        if (linearLayoutParamsSize > 0) {
                                            buttonRowBinding.authorizationSocialRoundButtonOvalButton.layoutParams = LinearLayout.LayoutParams(linearLayoutParamsSize, linearLayoutParamsSize).apply {
                                                gravity = Gravity.CENTER
                                            }
                                        }
                                        buttonRowBinding.authorizationSocialRoundButtonOvalButton.contentDescription = item.getContentDescription(fragment.requireContext())
                                        buttonRowBinding.authorizationSocialRoundButtonOvalButton.setImageResource(item.iconRes)
                                        buttonRowBinding.authorizationSocialRoundButtonOvalButton.setColor(androidx.core.content.ContextCompat.getColor(fragment.requireContext(), item.colorRes))
                                        buttonRowBinding.authorizationSocialRoundButtonOvalButton.borderColor = androidx.core.content.ContextCompat.getColor(fragment.requireContext(), item.colorRes)
                                        // A tap passes the same provider item, whose title, icon
                                        // and colour were set above, to onProviderSelect.
                                        buttonRowBinding.authorizationSocialRoundButtonOvalButton.setOnClickListener {
                                            fragment.onProviderSelect(item)
                                        }
                                        linearLayout.addView(view)
                                    }
                                }
                                // The round-button row is added after the authorization_text view,
                                // so it sits below it in the button row.
                                binding.addView(linearLayout)
                            }
                        }
                        val authorizationBinding = container.pagerHolder
                        // The detail text shows the sign-in string with gravity 0, which is
                        // Gravity.NO_GRAVITY.
                        authorizationBinding.detailText.apply {
                            text = resources.getString(R.string.sign_in)
                            gravity = 0
                            ViewVisibility.show(this)
                        }
                        val mode = fragment.resources
                        var msg = mode.getString(R.string.sign_in_caption)
                        // The caption is replaced only while onboarding and when the onboarding
                        // config mode equals 1.
                        if (fragment.viewModel.isOnboarding && fragment.viewModel.settings.onboardingConfig.mode == 1) {
                            msg = mode.getString(R.string.onboarding_authorization_sign_in_or_create_humanised)
                        }
                        authorizationBinding.messageText.apply {
                            // The message view is set to GONE when the chosen string is empty.
                            visibility = if (msg.isEmpty()) View.GONE else View.VISIBLE
                            text = msg
                            ViewVisibility.show(this)
                        }
                        fragment.authorizationForm.titleText.apply {
                            val title = text
                            // The form title is hidden when it has no text, whether that text is
                            // null or empty.
                            visibility = if (title == null || title.isEmpty()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        }
                        // The onboarding progress view is hidden once the buttons and texts are in
                        // place, and a LayoutRefreshRunnable is then posted to the footer, so it
                        // runs on a later pass of the main thread's message queue.
                        authorizationBinding.onboardingAuthorizationProgress.apply {
                            ViewVisibility.hide(this)
                        }
                        (fragment.binding as MainBinding).footer.post(LayoutRefreshRunnable(fragment))
                    }
                    is SocialEffect.OnServiceChanged -> {
                        val authTarget = effect.target
                        // The progress dialog is hidden whether or not a target came with the
                        // effect.
                        fragment.hideProgressDialog()
                        if (authTarget != null) {
                            fragment.handleAuthTarget(authTarget)
                        } else {
                            // With no activity or a finishing one, only this effect is dropped:
                            // the return leaves the collectLatest lambda and collection continues.
                            val value: Activity = fragment.activity?.takeUnless { it.isFinishing } ?: return@collectLatest
                            // The error dialog takes its title and message from the same activity
                            // it is shown on.
                            fragment.userNotification.createDialog(
                                value,
                                value.getString(R.string.error_dialog_title),
                                value.getString(R.string.error_user_authorization),
                            ).show()
                        }
                    }
                }
            }
        }
    }
}
