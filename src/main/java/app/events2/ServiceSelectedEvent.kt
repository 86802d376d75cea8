/*
 * Plain event wrapping one non-null Service, compared by identity.
 */
package app.events2

import com.evsanor.pressreader.android.core.Service

class ServiceSelectedEvent(val service: Service)
