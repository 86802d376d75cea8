/*
 * Consumer whose kind decides how the target is used: kinds 0 and 1 call it as a function with
 * each item, and other kinds drive a campaign fragment.
 */
package app.bookflow

import com.evsanor.pressreader.android.campaigns.CampaignFragment
import io.reactivex.functions.Consumer

class CampaignConsumer(
        private val kind: Int,
        private val target: Any
) : Consumer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(it: Any) {
        when (kind) {
            0 -> (target as (Any) -> Any?)(it)
            1 -> (target as (Any) -> Any?)(it)
            else -> {
                val enabled = it as Boolean
                val fragment = target as CampaignFragment
                // Loads only when enabled and no campaign is set yet.
                if (enabled && fragment.campaign == null) {
                    fragment.loadCampaign()
                }
            }
        }
    }
}
