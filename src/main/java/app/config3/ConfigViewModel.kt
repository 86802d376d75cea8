/*
 * Holds the client-config provider, service manager, device identifier and analytics tracker as
 * public properties of a view model that has no behaviour of its own.
 */
package app.config3

import androidx.lifecycle.ViewModel
import app.config.DeviceIdentifier
import com.evsanor.pressreader.android.core.ServiceManager
import app.browse.CompositeAnalyticsTracker
import app.account.AuthProvidersManager

class ConfigViewModel(
    val clientConfigRepository: AuthProvidersManager,
    val serviceManager: ServiceManager,
    val generalInfo: DeviceIdentifier,
    val analyticsTracker : CompositeAnalyticsTracker
) : ViewModel()
