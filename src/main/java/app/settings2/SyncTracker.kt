/*
 * Declares, without implementing, the getters, setters and actions over app settings that the
 * settings screens use. It holds no state, so all storage, defaults and side effects belong to the
 * implementation. Most settings are boolean getter and setter pairs, some are chosen by an integer
 * index, and a few calls, such as clearing cached data, refreshing the library or resetting
 * onboarding, act rather than store.
 */
package app.settings2

import java.io.File

/**
 * The app settings that the settings screens read and change (AppSettings here holds them), under
 * the name the settings view model gives it: SettingsRepository.
 */
interface SyncTracker {
    fun isDualPageMode(): Boolean
    fun setUseLocalTts(toBoolean: Boolean)
    fun getAutoCleanupDays(): Int
    fun setNewArticleView(toBoolean: Boolean)
    fun setSingleTapZoom(toBoolean: Boolean)
    fun setSyncFlag(toBoolean: Boolean)
    fun clearOnboardingState()
    fun resetOnboardingBanners()
    fun isReadingModeAvailable(): Boolean
    fun isReadingLayoutAvailable(): Boolean
    fun isLibraryEmpty(): Boolean
    fun isSearchEnabled(): Boolean
    fun getStartActivityIndex(): Int
    /**
     * Takes an index, as getStartActivityIndex and getUserStartActivityIndex return one; what each
     * index means is fixed by the implementation.
     */
    fun setUserStartActivity(index: Int)
    fun setSubscriptionCountry(country: String)
    fun toggleDebugForced()
    fun setDebugForced(isDebugForced: Boolean)
    fun isDebugBuild(): Boolean
    fun isNewArticleView(): Boolean
    fun isUseLocalTts(): Boolean
    fun isOfflineModeEnabled(): Boolean
    fun setDataAccessWifi(wifi: Boolean)
    fun isSingleTapZoom(): Boolean
    fun isShowAccordionAuto(): Boolean
    fun setShowAccordionAuto(value: Boolean)
    fun setSmartZoom(smartZoom: Boolean)
    fun isNotificationsEnabled(): Boolean
    /**
     * Returns an ArrayList, so callers receive a mutable list.
     */
    fun postponeLabels(): ArrayList<String>
    fun setPostponeSleepIndex(position: Int)
    fun getPostponeIndex(): Int
    fun isSmartZoomEnabled(): Boolean
    fun isLandscapeLocked(): Boolean
    fun isAdsEnabled(): Boolean
    fun isBookmarkSyncEnabled(): Boolean
    fun clearCachedData()
    fun toggleScreenLock()
    fun isInternalMemoryUsed(): Boolean
    fun setUseInternalMemory(value: Boolean)
    fun isOfflineReadingAvailable(): Boolean
    fun isPdfExportAvailable(): Boolean
    fun isHighlightFullScreen(): Boolean
    fun setHighlightFullScreen(value: Boolean)
    /**
     * Nullable, so callers must handle having no selected directory; setSelectedDirectory accepts
     * null as well.
     */
    fun getSelectedDirectory(): File?
    fun setSelectedDirectory(dir: File?)
    fun getPostponeSleepValue(): String
    /**
     * Key and value are both plain text; any typed conversion is up to the implementation.
     */
    fun setPreference(key: String, value: String)
    fun getThemeOptions(): ArrayList<String>
    fun enableDebugRate()
    fun setAutoCleanup(index: Int)
    fun getUserName(): String
    fun isTrialAvailable(): Boolean
    fun isAccountRestricted(): Boolean
    fun isSubscriptionRestricted(): Boolean
    fun isSubscriptionValid(): Boolean
    fun isSubscriptionPending(): Boolean
    fun isIxnoTorEnabled(): Boolean
    /**
     * Declared as a property: Kotlin callers read isSyncEnabled without parentheses and Java
     * callers use the isSyncEnabled() getter; isKiosk below works the same way.
     */
    val isSyncEnabled: Boolean
    fun isNewsfeedEnabled(): Boolean
    fun isPrintEditionAvailable(): Boolean
    fun isAutoDownloadEnabled(): Boolean
    fun clearHotspotPreferences()
    fun getUserStartActivityIndex(): Int
    fun getAppCountry(): String
    fun isTranslationAvailable(): Boolean
    fun refreshMyLibrary()
    fun setThemeId(themeId: Int)
    fun getThemeId(): Int
    fun getThemeName(): String
    fun isDebugEnabled(): Boolean
    fun isSmartFlowAvailable(): Boolean
    fun isHotSpotEnabled(): Boolean
    fun isThemeSelectionEnabled(): Boolean
    fun isAutoCleanupEnabled(): Boolean
    val isKiosk: Boolean
    fun isPublisherCenterEnabled(): Boolean
    fun isBorderlessMode(): Boolean
    fun getTipsTitle(): String
    fun isDataManagementEnabled(): Boolean
    fun isForPublishersEnabled(): Boolean
    fun isDefaultTabEnabled(): Boolean
}
