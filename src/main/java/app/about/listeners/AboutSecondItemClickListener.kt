/*
 * Sends the legal URL from a given configuration state to the fragment's view model when a view is
 * tapped.
 */
package app.about.listeners

import android.view.View
import com.evsanor.pressreader.android.ui.about.AboutEvent
import com.evsanor.pressreader.android.ui.about.AboutFragment
import com.evsanor.pressreader.android.ui.about.AboutState

class AboutSecondItemClickListener(
    private val fragment: AboutFragment,
    private val item: AboutState.ConfigurationState
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The URL is read from the state fixed at construction, so a later state needs a new
        // listener.
        fragment.aboutViewModel.handleEvent(
            AboutEvent.OnUrlItemClicked(
                item.appConfiguration.aboutInfoSettings.legalUrl
            )
        )
    }
}
