/*
 * When run, finds the toolbar inside the given view and hands it to the fragment's article details
 * view to set up its coordinator.
 */
package app.ui4

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.evsanor.pressreader.android.fragment.ArticleDetailsFragment
import com.evsanor.theborneopost.android.R

class ToolbarSetupTask(private val fragment: ArticleDetailsFragment, private val view: View): Runnable {

    override fun run() {
        fragment.articleDetailsView.setupCoordinator(view.findViewById<Toolbar>(R.id.toolbar))
    }
}
