/*
 * Closes the channels fragment when the attached view is clicked; which view was clicked is
 * ignored.
 */
package app.channels.ui

import android.view.View
import com.evsanor.pressreader.android.oem.channels.fragment.ChannelsFragment

class DismissClickListener(
    private val channelsFragment: ChannelsFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        channelsFragment.dismiss()
    }
}
