package app.events2

import com.evsanor.pressreader.android.core.Service

/**
 * Indicates that user has manually logged into [service]
 */
data class ManualSignInEvent(val service: Service?)
