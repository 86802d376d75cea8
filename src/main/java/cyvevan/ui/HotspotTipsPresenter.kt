/*
 * Tip controller for the hotspot map screen. showTips marks tips as shown only while the device is
 * online. bindTips fills the general and list-header tooltip texts.
 */
package cyvevan.ui

import android.app.Activity
import android.view.View
import app.di5.AppRoot
import app.downloads.NetworkUtils
import app.tips.TipController
import com.evsanor.pressreader.android.tooltips.ToolTipView
import com.evsanor.theborneopost.android.R

class HotspotTipsPresenter(
    activity: Activity,
    root: View
) : TipController(activity, root) {

    override fun showTips(tips: List<String>) {
        // While offline, nothing is recorded.
        if (!NetworkUtils.isOnline()) {
            return
        }

        // The requested tips go to user settings together with the two hotspot tip keys.
        AppRoot.getInstance().userSettings.markShown(tips, arrayOf("hotspot_map_general", "hotspot_map_list_header"))
    }

    override fun bindTips(root: View, tips: List<String>) {
        val tipGeneral = root.findViewById<ToolTipView>(R.id.tipsGeneral)
        val tipListHeader = root.findViewById<ToolTipView>(R.id.tipsListHeader)

        // The general tip embeds the app name. Each view lookup may return null, and a missing
        // tooltip is then skipped.
        tipGeneral?.getTextView()?.text = AppRoot.getInstance().appContext.getString(
            R.string.hotspots_general,
            AppRoot.getInstance().appContext.getString(R.string.app_name)
        )
        tipListHeader?.getTextView()?.setText(R.string.hotspots_listheader)
    }
}
