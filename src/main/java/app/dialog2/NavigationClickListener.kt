package app.dialog2

import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.flow.base.FlowFragment

class NavigationClickListener(private val fragment: FlowFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppRoot.getInstance().navigationController.run {
            // Navigates to the fragment's router fragment through the app-wide navigation
            // controller.
            navigate(fragment.routerFragment)
        }
    }
}
