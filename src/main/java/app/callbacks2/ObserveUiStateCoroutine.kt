/*
 * Renders the hotspot welcome fragment from a stream of Event values, mapping each event onto the
 * fragment's binding, a snackbar or dismissal. The function collects the flow while the lifecycle
 * owner is resumed. Default events fill the logo, texts, caption and action button, and the
 * fragment's useAsExpired flag picks the button's label and listener. The caller needs a coroutine
 * scope that lasts as long as rendering should, since the call suspends until the owner is
 * destroyed.
 */
package app.callbacks2

import android.content.res.ColorStateList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import compat.CompatHelpers
import app.text.hasText
import app.utils.hide
import app.utils.show
import androidx.core.widget.ImageViewCompat as ImageTints
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.core.hotzone.ui.Event
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeFragment
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.Flow
import app.search.listener.OnboardingActionClickListener

suspend fun observeUiState(
    lifecycleOwner: LifecycleOwner,
    store: Flow<Event>,
    f: HotspotWelcomeFragment
) {
    // Collection starts each time the owner reaches RESUMED and is cancelled when it falls below
    // that state, so each resume starts a fresh collection of store.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        store.collect { state ->
            when (state) {
                is Event.Loading -> f.binding.loadingStatusView.show()
                is Event.Default -> {
                    f.binding.loadingStatusView.hide()
                    // A logo with text is loaded from that value by Glide. Otherwise the bundled
                    // toolbar logo is shown, tinted with the colorOnSecondary colour.
                    if(state.logo.hasText) {
                        Glide.with(f.binding.secondIcon).load(state.logo)
                            .into(f.binding.secondIcon)
                    }else
                    {
                        f.binding.secondIcon.setImageResource(R.drawable.logo_toolbar)
                        ImageTints.setImageTintList(f.binding.secondIcon, ColorStateList.valueOf(CompatHelpers.ColorResolver.resolve(f.requireContext(), R.color.colorOnSecondary)))
                    }
                    f.binding.titleView.text = state.welcomeMessageTitle
                    f.binding.subtitleView.text = state.welcomeMessageBody
                    f.binding.subtitleView.isSingleLine = false

                    // Expired access shows the complimentary-access text on an error-coloured
                    // caption and a reconnect button. Otherwise the remaining time is shown, and
                    // the button gets the select-publication label and an
                    // OnboardingActionClickListener of type 1. Each Default event replaces the
                    // previous click listener.
                    if(f.useAsExpired.value) {
                        f.binding.captionView.text = state.complimentaryAccess
                        f.binding.captionView.setBackgroundColor(CompatHelpers.ColorResolver.resolve(f.requireContext(), R.color.colorError))
                        f.binding.actionButton.setText(R.string.hotspot_reconnect)
                        f.binding.actionButton.setOnClickListener(HotspotStateClickListener(f, state))
                    }else{
                        f.binding.captionView.text = state.complimentaryAccessRemainingTime
                        f.binding.actionButton.setText(R.string.hotspot_select_publication)
                        f.binding.actionButton.setOnClickListener(OnboardingActionClickListener(1, f))
                    }

                }
                is Event.CloseWithGenericErrorMessage -> {
                    Snackbar.make(
                        f.requireView(),
                        f.requireView().resources.getText(R.string.error_network_error),
                        BaseTransientBottomBar.LENGTH_SHORT)
                        .show()
                    // Unlike ShowErrorMessage, this event also closes the fragment after showing
                    // the snackbar.
                    f.dismiss()
                }
                is Event.ShowErrorMessage -> {
                    Snackbar.make(
                        f.requireView(),
                        state.message,
                        BaseTransientBottomBar.LENGTH_SHORT)
                        .show()

                }
                is Event.Close -> {
                    f.dismiss()
                }
            }
        }
    }
}
