/*
 * Click handler that opens the configured online view address in an external web viewer through
 * the hosting fragment's page controller and the fragment's activity.
 */
package common

import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.fragment.BaseFragment

/**
 * Opens the configured online view (the publisher's web site) in the browser. kind tells which
 * screen placed the button (1: the More screen); both open the same page.
 */
class OnlineViewClickListener(private val fragment: BaseFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The address is looked up through the app root on every click rather than stored when the
        // listener is made.
        val url = AppRoot.getInstance().appConfiguration.oemBuildParams.onlineViewParams.onlineViewUrl
        fragment.pageController.launchExternalWebViewer(fragment.activity, url)
    }
}
