/*
 * On each tap, sends a string given at construction to the fragment's view model as an
 * OnUrlItemClicked event.
 */
package app.about.listeners

import android.view.View
import com.evsanor.pressreader.android.ui.about.AboutEvent
import com.evsanor.pressreader.android.ui.about.AboutFragment

class AboutTextClickListener(
    private val fragment: AboutFragment,
    private val text: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.aboutViewModel.handleEvent(
            AboutEvent.OnUrlItemClicked(
                text
            )
        )
    }
}
