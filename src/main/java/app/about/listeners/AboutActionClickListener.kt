/*
 * Forwards any tap to the fragment's view model as AboutEvent.NoArgEvent. The tapped view is not
 * used.
 */
package app.about.listeners

import android.view.View
import com.evsanor.pressreader.android.ui.about.AboutEvent
import com.evsanor.pressreader.android.ui.about.AboutFragment

class AboutActionClickListener(
    private val fragment: AboutFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.aboutViewModel.handleEvent(
            AboutEvent.NoArgEvent
        )
    }
}
