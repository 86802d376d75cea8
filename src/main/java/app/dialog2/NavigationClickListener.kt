package app.dialog2

import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.flow.base.FlowFragment

class NavigationClickListener(private val fragment: FlowFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppRoot.getInstance().navigationController.run {
            // The flow's search button: opens search in the fragment's router through the
            // app-wide navigation controller.
            openTabbedSearch(fragment.routerFragment)
        }
    }
}
