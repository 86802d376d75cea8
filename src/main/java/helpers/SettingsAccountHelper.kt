package helpers

import android.content.Context
import app.settings2.SyncTracker
import javax.inject.Inject

/**
 * Account side of the settings screen: what its debug commands use (screen lock, stored
 * preferences).
 */
class SettingsAccountHelper @Inject constructor(
    val context: Context,
    val settingsRepository: SyncTracker,
)
