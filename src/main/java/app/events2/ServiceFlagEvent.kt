/*
 * Event pairing a non-null Service with a non-null Boolean flag.
 */
package app.events2

import com.evsanor.pressreader.android.core.Service

class ServiceFlagEvent(val service: Service, val flag: Boolean)
