package events

import com.evsanor.pressreader.android.core.Service

/** The service a login event is about. */
fun ServiceLoginMapper(event: ServiceLoginEvent): Service = event.service
