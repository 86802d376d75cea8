package common

import com.evsanor.pressreader.android.core.Service

/** Events about an issue that other screens react to. */
sealed class IssueEvent {
    /** The issue with this cid was bought on this service. */
    data class Purchased(val service: Service, val cid: String?) : IssueEvent()
}
