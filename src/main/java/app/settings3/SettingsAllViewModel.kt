package app.settings3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.browse.CompositeAnalyticsTracker
import app.di5.AppRoot
import app.settings2.ActivationManager
import app.settings2.HotzoneRepository
import app.settings2.SyncTracker as SettingsRepository
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class SettingsAllViewModel(
    val settingsRepository: SettingsRepository,
    val analyticsService: CompositeAnalyticsTracker,
    val hotzoneRepository: HotzoneRepository,
    val debugRepository: ActivationManager
) : ViewModel() {
    /**
     * Conflated channels keep only the latest value, so a quick true then false may reach
     * collectors as just false.
     */
    val messageChannel = Channel<Boolean>(Channel.CONFLATED)
    val messages = messageChannel.receiveAsFlow()
    val stateChannel = Channel<Boolean>(Channel.CONFLATED)
    val states = stateChannel.receiveAsFlow()
    /**
     * Row list for the screen, filled from outside this class.
     */
    val items = arrayListOf<Any>()
    /**
     * Dialog index i maps to tabTitleIds[i], so this order must match the tab choices shown; "for
     * you" shifts later indices by one when enabled.
     */
    val tabTitleIds = if (settingsRepository.isNewsfeedEnabled()) listOf(
        R.string.navigation_my_library,
        R.string.for_you,
        R.string.local_store_title,
        R.string.my_publications,
    )
    else listOf(R.string.navigation_my_library, R.string.local_store_title, R.string.my_publications)
    /**
     * These flags are read once at construction and do not follow later repository changes.
     */
    val defaultTabEnabled = settingsRepository.isDefaultTabEnabled()
    val autoDownload = settingsRepository.isIxnoTorEnabled()
    /**
     * Choice 0 in the cleanup dialog means never, so choice n maps to cleanupDaysOptions[n - 1].
     */
    val cleanupDaysOptions = listOf(3, 7, 14, 30, 60)
    val autoCleanupEnabled = settingsRepository.isAutoCleanupEnabled()
    val hotzoneEnabled = hotzoneRepository.isHotzoneEnabled()
    val debugEnabled = settingsRepository.isDebugEnabled()
    val themeSelectionEnabled = settingsRepository.isThemeSelectionEnabled()
    val darkModeEnabled = AppRoot.getInstance().userSettings.isDarkMode

    /** The hotspot switch: tells the server and reports the new state through [states]. */
    fun onHotzoneSharingStateChanged(checked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            updateHotspot(this@SettingsAllViewModel, checked)
        }
    }

    /** The location switch; HotzoneRepository.setHotzoneEnabled takes the opt-out flag. */
    fun onHotzoneTrackingStateChanged(enabled: Boolean) {
        hotzoneRepository.setHotzoneEnabled(enabled)
    }

    /** Where the storage path can be picked, the internal-storage switch is left out. */
    val hideInternalStorage = settingsRepository.isSearchEnabled()

    private var versionClicks = 0

    /**
     * The version row: every seventh tap switches debug mode; [onToggled] gets the new state, and
     * [states] makes the screen rebind its debug section.
     */
    fun onVersionSectionClicked(onToggled: (Boolean) -> Unit) {
        versionClicks++
        if (versionClicks % 7 == 0) {
            settingsRepository.toggleDebugForced()
            val enabled = settingsRepository.isDebugEnabled()
            onToggled(enabled)
            viewModelScope.launch { stateChannel.send(enabled) }
        }
    }

    fun logEvent(event: String) {
        analyticsService.trackSettings(event)
    }
}
