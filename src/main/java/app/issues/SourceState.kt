/*
 * Pairs the list of available services, which may be null, with the selected service.
 */
package app.issues

import com.evsanor.pressreader.android.core.Service

data class SourceState(
    val services: List<Service>?,
    val selectedService: Service?,
)
