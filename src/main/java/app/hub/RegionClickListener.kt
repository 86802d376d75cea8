/*
 * On click, hands its region to the adapter's listener, or does nothing when none is set.
 */
package app.hub

import android.view.View
import com.evsanor.pressreader.android.publications.model.Region

internal class RegionClickListener(
    private val adapter: RegionAdapter,
    private val region: Region
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.listener?.onRegionClicked(region)
    }

}
