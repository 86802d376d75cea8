/*
 * Data class event pairing a Service with a SubscriptionInfo status.
 */
package app.events2

import app.downloads.SubscriptionInfo
import com.evsanor.pressreader.android.core.Service

data class UserSubscriptionLoadedEvent (val service: Service, val status: SubscriptionInfo)
