/*
 * Binds the about screen's views from a StateFlow of AboutState, acting only on ConfigurationState
 * values. For each such state it passes the social links to bindOptionalLink and sets the privacy
 * policy and legal listeners. It then shows or hides the online-view entry and writes the version
 * text.
 */
package app.about.listeners

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.config.AppConfig
import com.evsanor.pressreader.android.ui.about.AboutFragment
import com.evsanor.pressreader.android.ui.about.AboutState
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.flow.StateFlow

class ViewModelCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: StateFlow<AboutState>,
    private val fragment: AboutFragment
) {
    // Binds each about state to the views while the lifecycle is resumed.
    suspend fun collect() {
        // This suspends until the owner is destroyed. A StateFlow gives each new collector its
        // current value, so every resume rebinds the views from the latest state.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { aboutState ->
                if (aboutState is AboutState.ConfigurationState) {
                    val appConfig = aboutState.appConfiguration
                    with(fragment.binding) {
                        fragment.bindOptionalLink(facebook, appConfig.aboutInfoSettings.facebookUrl)
                        fragment.bindOptionalLink(twitter, appConfig.aboutInfoSettings.twitterUrl)
                        fragment.bindOptionalLink(
                            instagram,
                            appConfig.aboutInfoSettings.instagramUrl
                        )
                        fragment.bindOptionalLink(youtube, appConfig.aboutInfoSettings.youtubeUrl)
                        // New listeners are installed on each emission, so taps use this state's
                        // URLs rather than an older one's.
                        privacyPolicy.setOnClickListener(
                            AboutItemClickListener(
                                fragment,
                                aboutState
                            )
                        )
                        legal.setOnClickListener(
                            AboutSecondItemClickListener(
                                fragment,
                                aboutState
                            )
                        )

                        // Only the About location fills in the title and link. Every other
                        // location hides the container, if the binding has one.
                        when (appConfig.oemBuildParams.onlineViewParams.location) {
                            AppConfig.OnlineViewLocation.About -> {
                                root.findViewById<TextView>(R.id.button_online_view_text)?.text =
                                    appConfig.oemBuildParams.onlineViewParams.onlineViewTitle
                                fragment.bindOptionalLink(
                                    root.findViewById(R.id.button_online_view),
                                    appConfig.oemBuildParams.onlineViewParams.onlineViewUrl,
                                )
                            }
                            else -> onlineViewContainer?.visibility = View.GONE
                        }
                        // The text is the pref_version string, then a space, then the state's
                        // version. For example, a version of 42 ends the text with " 42".
                        version.text = fragment.getString(R.string.pref_version) + " " + (aboutState.version)
                    }
                }
            }
        }
    }
}
