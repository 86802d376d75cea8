/*
 * Sends the chosen newspaper's cid back to the channels fragment's router fragment under the
 * "channels" result key as SELECTED_CID, then closes the channels fragment.
 */
package app.channels.ui

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.channels.adapter.ChannelsAdapter
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.oem.channels.fragment.ChannelsFragment

class NewspaperSelectListener(
    private val channelsFragment: ChannelsFragment
) : ChannelsAdapter.NewspaperListener {
    override fun onNewspaperSelected(newspaper: Issue) {
        val requester = channelsFragment.routerFragment
        // If routerFragment is null, no result is sent, but the fragment is still dismissed on the
        // next line.
        requester?.setFragmentResult("channels", bundleOf("SELECTED_CID" to newspaper.cid))
        channelsFragment.dismiss()
    }
}
