/*
 * Implements SyncTracker by reading feature switches from AppConfig, user values from the
 * app.config.AppSettings object and raw SharedPreferences keys, and by writing changes back
 * through PrefsHelper or preference editors. Some setters assign the matching userSettings
 * property as well as writing its key, so the getter that reads that property sees the change at
 * once; other setters write only the key. Index-based choices are mapped through lookup lists:
 * startActivityOptions, postponeValues, postponeSleepOptions and themeValues. Library work is
 * handed to TaskExecutor.commonExecutor rather than run on the caller's thread. debugForced lives
 * only on this instance and is never persisted.
 */
package app.settings2

import android.content.Context
import android.content.SharedPreferences
import app.article.AutoTranslationRepository
import app.cache4.ServiceLocator
import app.config.AppConfig
import app.config.DeviceIdentifier
import app.downloads.TaskExecutor
import app.library.ItemRefreshTask
import app.library.ListLoadTask
import app.library.MyLibraryCatalog
import onboarding.OnboardingEvent
import app.prefs.PrefsHelper
import java.io.File
import app.logging.Logger2

class AppSettings(val userSettings: app.config.AppSettings,
                  val appConfiguration: AppConfig,
                  val myLibraryCatalog: MyLibraryCatalog,
                  val translationRepository: AutoTranslationRepository,
                  val generalInfo: DeviceIdentifier):
        SyncTracker {
	/**
	 * True only when both the radio-support and local-TTS options of settingsOption are on.
	 */
	override fun isDualPageMode(): Boolean {
		return appConfiguration.settingsOption.isRadioSupport && appConfiguration.settingsOption.isLocalTTSAvailable
	}

	override fun setUseLocalTts(toBoolean: Boolean) {
		PrefsHelper.putBoolean(userSettings.prefs, "use_local_tts", toBoolean)
	}

	override fun getAutoCleanupDays(): Int {
		return userSettings.autoCleanup
	}

	override fun setNewArticleView(toBoolean: Boolean) {
		PrefsHelper.putBoolean(userSettings.prefs, "new_article_view", toBoolean)
	}
	
	/**
	 * The property is assigned before the key is written, so isSingleTapZoom, which reads the
	 * property, reports the new value even before the preference write lands.
	 */
	override fun setSingleTapZoom(toBoolean: Boolean) {
		this.userSettings.singleTapZoom = toBoolean
		PrefsHelper.putBoolean(this.userSettings.prefs, "single_tap_zoom", toBoolean)
	}
	
	override fun setSyncFlag(toBoolean: Boolean) {
		userSettings.setIxnoTor(toBoolean, true)
	}
	
	/**
	 * The three onboarding keys are removed in one edit. apply() updates the in-memory preferences
	 * at once, so checkOnboarding already sees them cleared. OnboardingEvent(0) is posted
	 * afterwards.
	 */
	override fun clearOnboardingState() {
		this.userSettings.statePrefs.edit().remove("show_onboarding_experiment_state")
			.remove("need_show_onboarding")
			.remove("is_onboarding_passed").apply()
		this.userSettings.checkOnboarding()
		ServiceLocator.post(OnboardingEvent(0))
	}
	
	/**
	 * Removes the same three keys as clearOnboardingState but skips checkOnboarding. The two date
	 * keys are stored as Long.MIN_VALUE rather than removed, so readers get that value instead of
	 * their own default. It posts OnboardingEvent(2).
	 */
	override fun resetOnboardingBanners() {
		val lStateSettings = this.userSettings.statePrefs
		lStateSettings.edit().remove("show_onboarding_experiment_state")
			.remove("need_show_onboarding")
			.remove("is_onboarding_passed").apply()
		lStateSettings.edit().putLong("start_show_try_onboarding_banner_date", Long.MIN_VALUE).apply()
		lStateSettings.edit().putLong("start_banner_rotation_date", Long.MIN_VALUE).apply()
		ServiceLocator.post(OnboardingEvent(2))
	}

	override fun isReadingModeAvailable(): Boolean {
		return appConfiguration.settingsOption.isBackgroundUpdatesEnabled
	}

	override fun isReadingLayoutAvailable(): Boolean {
		return appConfiguration.settingsOption.isInfoEnabled
	}

	override fun isLibraryEmpty(): Boolean {
		return myLibraryCatalog.items.isEmpty()
	}

	override fun isSearchEnabled(): Boolean {
		return appConfiguration.settingsOption.isDataStoragePathEnabled
	}


	/**
	 * Returns -1 when the stored name is not in the current list. For example, "Newsfeed" saved
	 * while the newsfeed flag is now off is not found among the three entries.
	 */
	override fun getStartActivityIndex(): Int {
		val startActivity: String = userSettings.userStartActivity
		return startActivityOptions.indexOf(startActivity)
	}

	/**
	 * An index outside the list falls back to "MyLibrary". For example, index 7 stores
	 * "MyLibrary". The same edit resets "user_start_activity_ask" to 0.
	 */
	override fun setUserStartActivity(index: Int) {
        val startActivity =  startActivityOptions.getOrNull(index) ?: "MyLibrary"
		
		with(userSettings.prefs.edit()){
			putString("user_start_activity", startActivity)
			putInt("user_start_activity_ask", 0)
			apply()
		}
	}
	
	override fun setSubscriptionCountry(country: String) {
		// The literal "reset" deletes the stored country instead of saving that word.
		val isReset = country == "reset"
		val subSettings: SharedPreferences = userSettings.prefs
		val editor = subSettings.edit()
		if (isReset) {
			editor.remove("subscription_country").apply()
		} else {
			editor.putString("subscription_country", country).apply()
		}
	}

	override fun toggleDebugForced() {
		debugForced = !debugForced
	}

	override fun setDebugForced(isDebugForced: Boolean) {
		debugForced = isDebugForced
	}

	override fun isDebugBuild(): Boolean {
		return userSettings.isDebugMode
	}

    /**
     * Public JVM field that is kept only in memory and lost with this instance. isDebugEnabled ORs
     * it with the persisted debug mode.
     */
    @JvmField
    var debugForced = false
	
	override fun isNewArticleView(): Boolean {
		return userSettings.isNewArticleView
	}

	override fun isUseLocalTts(): Boolean {
		return userSettings.isUseLocalTts
	}

	override fun isOfflineModeEnabled(): Boolean {
		return userSettings.isDataAccessWifi
	}

	override fun setDataAccessWifi(wifi: Boolean) {
		PrefsHelper.putBoolean(userSettings.prefs, "data_access_wifi", wifi)
	}

	override fun isSingleTapZoom(): Boolean {
		return userSettings.singleTapZoom
	}

	override fun isShowAccordionAuto(): Boolean {
		return this.userSettings.showAccordionAuto
	}

	override fun setShowAccordionAuto(value: Boolean) {
		this.userSettings.showAccordionAuto = value
		PrefsHelper.putBoolean(this.userSettings.prefs, "show_accordion_auto", value)
	}

	override fun setSmartZoom(smartZoom: Boolean) {
		PrefsHelper.putBoolean(userSettings.prefs, "smart_zoom", smartZoom)
	}

	override fun isNotificationsEnabled(): Boolean {
		return appConfiguration.settingsOption.isPostponeSleepEnabled
	}

	/**
	 * Converts the first six postpone values to strings and ignores any further entries.
	 * postponeValues must hold at least six entries, or the indexing throws.
	 */
	override fun postponeLabels(): ArrayList<String> {
		val values = userSettings.postponeValues
		val result = ArrayList<String>(6)
		for (i in 0 until 6) {
			result.add(values[i].toString())
		}
		return result
	}

	/**
	 * position indexes the shared postponeSleepOptions table, so it must be in range. What is
	 * stored under "postpone_sleep" is the option's value, not the position.
	 */
	override fun setPostponeSleepIndex(position: Int) {
		val postponeSleepValue: Long = app.config.AppSettings.postponeSleepOptions[position]
		this.userSettings.postponeSleep = postponeSleepValue
		this.userSettings.prefs.edit().putLong("postpone_sleep", postponeSleepValue).apply()
	}

	override fun getPostponeIndex(): Int {
		return userSettings.postponeSleepIndex
	}

	override fun isSmartZoomEnabled(): Boolean {
		// A missing key reads as true, so smart zoom counts as on until it is written false.
		return userSettings.prefs.getBoolean("smart_zoom", true)
	}

	override fun isLandscapeLocked(): Boolean {
		return appConfiguration.featureFlags.isLandscapeLocked
	}

	override fun isAdsEnabled(): Boolean {
		return appConfiguration.advertisementSettings.isAdvertisementDisplayEnabled
	}

	override fun isBookmarkSyncEnabled(): Boolean {
		return appConfiguration.settingsOption.isTipsEnabled
	}

	override fun clearCachedData() {
		userSettings.tipsPrefs.edit().clear().apply()
	}

	/**
	 * Reads the current flag (default true) and writes its negation. On a fresh install, the first
	 * call therefore stores false.
	 */
	override fun toggleScreenLock() {
		userSettings.prefs.edit().putBoolean(
				"screen_lock",
				!userSettings.prefs.getBoolean("screen_lock", true)
		).apply()
	}

	override fun isInternalMemoryUsed(): Boolean {
		return userSettings.prefs.getBoolean("PressReader.UseInternalMemory", false)
	}
	
	override fun setUseInternalMemory(value: Boolean) {
		PrefsHelper.putBoolean(userSettings.prefs, "PressReader.UseInternalMemory", value)
	}

	override fun isOfflineReadingAvailable(): Boolean {
		return appConfiguration.settingsOption.isFullscreenHighlightsEnabled
	}

	override fun isPdfExportAvailable(): Boolean {
		return appConfiguration.settingsOption.isFullscreenEnabled
	}

	override fun isHighlightFullScreen(): Boolean {
		return userSettings.showHighlightFullScreen
	}

	override fun setHighlightFullScreen(value: Boolean) {
		userSettings.showHighlightFullScreen = value
		PrefsHelper.putBoolean(userSettings.prefs, "show_highlight_full_screen", value)
	}

	override fun getSelectedDirectory(): File? {
		return userSettings.selectedDir
	}
	
	/**
	 * The in-memory directory is set first. The key holds the absolute path, and a null directory
	 * deletes the key.
	 */
	override fun setSelectedDirectory(dir: File?){
		userSettings.selectedDir = dir
		val editor = userSettings.prefs
		if (dir != null) {
			editor.edit().putString("selected_dir", dir.absolutePath).apply()
		} else {
			editor.edit().remove("selected_dir").apply()
		}
	}

	override fun getPostponeSleepValue(): String {
		// An index outside postponeValues makes getOrNull return null, which toString turns into
		// the text "null".
		return userSettings.postponeValues.getOrNull(this.userSettings.postponeSleepIndex).toString()
	}

	/**
	 * Tries types from narrowest to widest: "5" stores a Long, "2.5" a Float, "true" or "false"
	 * (ignoring case) a Boolean, and any other text is stored as a String.
	 */
	override fun setPreference(key: String, value: String) {
		val editor = userSettings.prefs
		try {
			// Each failed parse is logged before the next type is tried. For example, "abc" logs
			// three errors and ends up stored as a String, while "1e3" fails toLong and is stored
			// as the Float 1000.0.
			editor.edit().putLong(key, value.toLong()).apply()
		} catch (e: NumberFormatException) {
			Logger2.logError(e)
			try {
				editor.edit().putFloat(key, value.toFloat()).apply()
			} catch (e: NumberFormatException) {
				Logger2.logError(e)
				try {
					// Throwing NumberFormatException here hands any text other than true or false
					// to the String branch below, because toBoolean alone would store false for
					// it.
					if (!value.equals("true", true) && !value.equals("false", true)) throw NumberFormatException(value)
					editor.edit().putBoolean(key, value.toBoolean()).apply()
				} catch (e: NumberFormatException) {
					Logger2.logError(e)
						editor.edit().putString(key, value).apply()
					}
				}
			}
		}

	/**
	 * Copies the first three theme values as strings. themeValues needs at least three entries.
	 */
	override fun getThemeOptions(): ArrayList<String> {
		val values = userSettings.themeValues
		val result = ArrayList<String>(3)
		for (i in 0 until 3) result.add(values[i].toString())
		return result
	}
	
	override fun enableDebugRate() {
		PrefsHelper.putBoolean(userSettings.prefs, "debug_rate", true)
	}

	/**
	 * The index is written only when it differs from the current one. ListLoadTask is queued on
	 * the shared executor on every call, even when nothing changed.
	 */
	override fun setAutoCleanup(index: Int) {
		if (index != userSettings.autoCleanup) {
			userSettings.prefs.edit().putInt("auto_cleanup", index).apply()
		}
		TaskExecutor.commonExecutor.execute(ListLoadTask(myLibraryCatalog))
	}

	override fun getUserName(): String {
		return generalInfo.versionName
	}

	override fun isTrialAvailable(): Boolean {
		return appConfiguration.appBuild.isTrialAvailable
	}

	/**
	 * True only when the mode is neither smart edition nor SDK mode. isSubscriptionRestricted
	 * computes the same expression.
	 */
	override fun isAccountRestricted(): Boolean {
		val mode = appConfiguration.appMode
		return !mode.isSmartEdition && !mode.isSdkMode
	}

	override fun isSubscriptionRestricted(): Boolean {
		val mode = appConfiguration.appMode
		return !mode.isSmartEdition && !mode.isSdkMode
	}

	override fun isSubscriptionValid(): Boolean {
		return appConfiguration.appMode.isSmartEdition
	}

	override fun isSubscriptionPending(): Boolean {
		return appConfiguration.appMode.isSdkMode
	}

	override fun isIxnoTorEnabled(): Boolean {
		return userSettings.prefs.getBoolean("auto_delivery", false)
	}

	override val isSyncEnabled: Boolean
		get() = appConfiguration.featureFlags.isSyncEnabled

	override fun isNewsfeedEnabled(): Boolean {
		return appConfiguration.featureFlags.isNewsfeedEnabled
	}

	override fun isPrintEditionAvailable(): Boolean {
		return appConfiguration.settingsOption.isSmartZoomEnabled
	}

	override fun isAutoDownloadEnabled(): Boolean {
		return userSettings.isEinkMode
	}

	override fun clearHotspotPreferences() {
		// Clears every key in the separate private "Hotspot" preferences file, not in
		// userSettings.prefs.
		this.userSettings.context.getSharedPreferences("Hotspot", Context.MODE_PRIVATE).edit().clear().apply()
	}

	override fun getUserStartActivityIndex(): Int {
		val startActivity: String = userSettings.userStartActivity
			return startActivityOptions.indexOf(startActivity)
		}

	override fun getAppCountry(): String {
		return appConfiguration.appName
	}

	override fun isTranslationAvailable(): Boolean {
        return translationRepository.isAvailable
    }

    override fun refreshMyLibrary() {
        // Queues the refresh and returns before it runs.
        TaskExecutor.commonExecutor.execute(ItemRefreshTask(myLibraryCatalog))
    }

    /**
     * Built once at construction from the newsfeed flag, so positions depend on that flag.
     * "LocalStore" is index 2 with the newsfeed entry and 1 without it. A saved start activity
     * survives a flag change because names are stored, not indexes.
     */
    @JvmField
    val startActivityOptions: List<String> =
            if (appConfiguration.featureFlags.isNewsfeedEnabled) {
                listOf(
                        "MyLibrary",
                        "Newsfeed",
                        "LocalStore",
                        "MyPublications"
                )
            } else {
                listOf(
                        "MyLibrary",
                        "LocalStore",
                        "MyPublications"
                )
            }

	override fun setThemeId(themeId: Int) {
		// Both the property and the key are written only when the theme actually changes.
		if (this.userSettings.theme != themeId) {
			this.userSettings.theme = themeId
			this.userSettings.prefs.edit().putInt("theme", themeId).apply()
		}
	}

	override fun getThemeId(): Int {
		return this.userSettings.theme
	}

	/**
	 * A theme id outside themeValues yields the text "null".
	 */
	override fun getThemeName(): String = userSettings.themeValues.getOrNull(this.userSettings.theme).toString()

	/**
	 * Debug counts as enabled if either the in-memory force flag or the persisted debug mode is
	 * set.
	 */
	override fun isDebugEnabled(): Boolean = this.debugForced || this.userSettings.isDebugMode

	override fun isSmartFlowAvailable(): Boolean = appConfiguration.featureFlags.isSmartFlowEnabled

	override fun isHotSpotEnabled(): Boolean = appConfiguration.featureFlags.isHotspotsEnable

	override fun isThemeSelectionEnabled(): Boolean = appConfiguration.featureFlags.isThemeSwitchingEnabled

	override fun isAutoCleanupEnabled(): Boolean = appConfiguration.featureFlags.showIssuesAutoCleanupOption

	override val isKiosk: Boolean
		get() = appConfiguration.appBuild.isKyoskoymas

	override fun getTipsTitle(): String = appConfiguration.appName

	// No resource of this build sets the next five: the settings show no publisher center, data
	// management or publishers section, keep their borders and name the tips after the app.
	override fun isPublisherCenterEnabled(): Boolean = false

	override fun isBorderlessMode(): Boolean = false

	override fun isDataManagementEnabled(): Boolean = false

	override fun isForPublishersEnabled(): Boolean = false

	override fun isDefaultTabEnabled(): Boolean = false
}
