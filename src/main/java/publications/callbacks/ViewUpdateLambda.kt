/*
 * Kind 0 shows or hides the follow button on the details screen, and other kinds render a channel
 * list Resource into the channels fragment. The channel branch creates a ChannelsAdapter with a
 * NewspaperSelectListener when the list has no such adapter, and otherwise replaces the items in
 * place. It then lets the loading status view reflect the resource, using the channels empty text
 * as its empty message.
 */
package publications.callbacks

import android.view.View
import app.channels.ui.NewspaperSelectListener
import app.downloads.Resource
import app.ui2.applyStatusOrEmpty
import com.evsanor.pressreader.android.oem.channels.fragment.ChannelsFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.theborneopost.android.R
import app.channels.adapter.ChannelsAdapter

class ViewUpdateLambda(
    private val kind: Int,
    private val target: Any,
) : (Any?) -> Unit {
    override fun invoke(a0: Any?) {
        when (kind) {
            0 -> {
                val received = a0 as Boolean?
                val fragment = target as PublicationDetailsFragment
                // When hidden, the button is INVISIBLE rather than GONE, so it keeps its space in
                // the layout.
                fragment.followButton?.let { button ->
                    button.visibility = if (received!!) View.VISIBLE else View.INVISIBLE
                }
            }
            else -> {
                // Any kind other than 0 lands here and expects a Resource carrying a nullable
                // channel list.
                val received = a0 as Resource<*>
                val ch = received.data as List<*>?
                val target2 = target as ChannelsFragment
                val recyclerView = target2.channelsList
                if (recyclerView != null) {
                    val adapter = recyclerView.adapter
                    // Checking the type rather than null means an adapter of any other class is
                    // also replaced.
                    if (adapter !is ChannelsAdapter) {
                        val adapter2 = ChannelsAdapter()
                        adapter2.setItems(ch)
                        adapter2.listener = NewspaperSelectListener(target2)
                        recyclerView.adapter = adapter2
                    } else {
                        adapter.setItems(ch)
                    }
                }
                val status = target2.loadingStatusView
                if (status != null) {
                    (received as Resource<List<*>>).applyStatusOrEmpty(status, null, target2.getString(R.string.channels_empty_result))
                }
            }
        }
    }
}
