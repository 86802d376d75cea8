package app.callbacks

import androidx.lifecycle.ViewModel
import app.settings2.SyncTracker

/** The settings container's model: the settings its menu sections are chosen from. */
class SettingsViewModel(val settings: SyncTracker) : ViewModel()
