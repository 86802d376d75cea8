/*
 * Data class event holding one Service, compared by value with it.
 */
package app.events2

import com.evsanor.pressreader.android.core.Service

data class ServiceUserInfoChangedEvent(val service: Service)
