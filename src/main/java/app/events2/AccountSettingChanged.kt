/*
 * Immutable event holding one Service, compared by value as a data class.
 */
package app.events2

import com.evsanor.pressreader.android.core.Service

data class AccountSettingChanged(val service: Service)
