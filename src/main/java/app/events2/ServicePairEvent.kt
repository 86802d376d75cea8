/*
 * Event holding one Service and a second Service that may be null.
 */
package app.events2

import com.evsanor.pressreader.android.core.Service

class ServicePairEvent(val service: Service, val otherService: Service?)
