/*
 * Sends the privacy policy URL from a given configuration state to the fragment's view model when
 * a view is tapped.
 */
package app.about.listeners

import android.view.View
import com.evsanor.pressreader.android.ui.about.AboutEvent
import com.evsanor.pressreader.android.ui.about.AboutFragment
import com.evsanor.pressreader.android.ui.about.AboutState

class AboutItemClickListener(
    private val fragment: AboutFragment,
    private val item: AboutState.ConfigurationState
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The URL comes from the state captured at construction, so it is not read again at click
        // time.
        fragment.aboutViewModel.handleEvent(
            AboutEvent.OnUrlItemClicked(
                item.appConfiguration.aboutInfoSettings.privacyPolicyUrl
            )
        )
    }
}
