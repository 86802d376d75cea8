/*
 * Holds the app's settings, read from four SharedPreferences files: the main one named by
 * AppConfig.databaseName, plus tips, newspaper_view and state. Most values are getters that read
 * their file on each access, with defaults taken from AppConfig, string resources or the build's
 * debuggable flag. A handful of vars are loaded once in init and afterwards live only in memory.
 * Setters write through PrefsHelper or a direct edit().apply(), and setIxnoTor also posts an event
 * on the ServiceLocator bus. Several members are second names for one value or key, so callers
 * using either name reach the same data.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import app.calrilor.handlers.NewspaperUtils
import app.di5.AppRoot
import app.events.IxnoTorChangedEvent
import app.article.AutoTranslationLanguagePair
import app.cache4.ServiceLocator
import app.prefs.PrefsHelper
import booksettings.LineHeight
import booksettings.TextAlignment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R
import text.StringSplitUtil
import dates.TimeUtils
import app.logging.Logger2 as Logger
import java.io.File

/**
 * Built from a Context, which supplies the preference files and strings, an AppConfig with the
 * defaults, and a DeviceIdentifier whose versionName and versionChanged feed the version and
 * onboarding state.
 */
class AppSettings(
    val context: Context,
    val config: AppConfig,
    val appInfo: DeviceIdentifier
) {
    /**
     * True when the APK is built debuggable or the config marks a beta build. It only serves as
     * the default of isDebugMode, so a stored debug_mode value overrides it.
     */
    val debuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 || config.isBeta
    /**
     * The main settings file, opened in private mode; most keys below live in it.
     */
    val prefs: SharedPreferences = context.getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE)
    /** [prefs] under the name the other classes read it by (a field for the Java ones). */
    @JvmField
    val preferences: SharedPreferences = prefs
    /**
     * Per-tip flags keyed by tip id; true means the tip was shown, which markShown writes and
     * addMissingItems skips.
     */
    val tipsPrefs: SharedPreferences = context.getSharedPreferences("tips", Context.MODE_PRIVATE)
    /**
     * Per-cid page-mode flags written by setForceDoublePageMode and setSinglePageMode.
     */
    val viewPrefs: SharedPreferences = context.getSharedPreferences("newspaper_view", Context.MODE_PRIVATE)
    /**
     * Onboarding, banner rotation and auto-translation state, kept apart from the user-facing
     * settings in prefs.
     */
    val statePrefs: SharedPreferences = context.getSharedPreferences("state", Context.MODE_PRIVATE)
    /**
     * Loaded in init from show_highlight_full_screen, default true. It has no custom setter, so
     * assigning it changes only this object and not the stored value; the same holds for the other
     * vars loaded in init.
     */
    var showHighlightFullScreen: Boolean
    /** The reader's full-screen mode: what the settings' full-screen item stores. */
    val fullScreenMode: Boolean
        get() = showHighlightFullScreen
    /** Kept in [prefs], so a new token is there at the next start. */
    var pushId: String? = prefs.getString("push_id", "")
        set(value) {
            field = value
            // apply() writes asynchronously, and passing null to putString removes the key.
            prefs.edit().putString("push_id", value).apply()
        }
    /**
     * Screen-sleep delay in milliseconds, loaded in init with 300000 as default;
     * postponeSleepIndex looks it up in postponeSleepOptions.
     */
    @JvmField
    var postponeSleep: Long
    /**
     * Its default comes from config.readingSettings.singleTapZoomDefault.
     */
    var singleTapZoom: Boolean
    /**
     * Null when selected_dir is missing or empty; otherwise a File built from the stored path,
     * without checking that it exists.
     */
    var selectedDir: File?
    var showAccordionAuto: Boolean
    /**
     * A ThemeMode ordinal, loaded in init with config.oemBuildParams.defaultTheme as default;
     * isDarkMode compares it against the ordinals.
     */
    var theme: Int
    val einkDefault: Boolean
    /**
     * Read from statePrefs on each access; false until something stores is_onboarding_passed.
     */
    val isOnboardingPassed: Boolean
        get() = statePrefs.getBoolean("is_onboarding_passed", false)

    /**
     * Read on each access, falling back to config.settingsOption.autoCleanupDefault.
     */
    val autoCleanup: Int
        get() = prefs.getInt("auto_cleanup", config.settingsOption.autoCleanupDefault)

    /** No setting stores these: responses are parsed from the stream, titles keep their size. */
    val isTextParser: Boolean
        get() = false

    val isLargeTextEnabled: Boolean
        get() = false

    /**
     * Builds one label per entry of postponeSleepOptions at the same index, so a picker's chosen
     * index maps straight back to an option. An option of 0 gives the system label. Under a minute
     * gives the seconds string, e.g. 15000 -> 15 -> seconds(15). Otherwise it gives whole minutes,
     * e.g. 60000 -> 1 -> minutes_one and 120000 -> 2 -> minutes(2).
     */
    val postponeSleepLabels: Array<CharSequence>
        get() {
            val l = Array<CharSequence>(postponeSleepOptions.size) { index ->
                val option = postponeSleepOptions[index]
                if (option == 0L) {
                    context.getString(R.string.postpone_sleep_system)
                } else {
                    val seconds = option / 1000
                    if (seconds < 60) {
                        context.getString(R.string.seconds, seconds)
                    } else {
                        // Integer division drops any remainder; every option from 60000 up is a
                        // whole number of minutes.
                        val minutes = (seconds / 60).toInt()
                        if (minutes == 1) {
                            context.getString(R.string.minutes_one)
                        } else {
                            context.getString(R.string.minutes, minutes)
                        }
                    }
                }
            }
            return l
        }

    /**
     * Linear search for postponeSleep in postponeSleepOptions; the default 300000 gives 5. A
     * stored value that is not in the table yields 0, the system entry, so the picker always has a
     * valid selection.
     */
    val postponeSleepIndex: Int
        get() {
            var i = 0
            while (i < postponeSleepOptions.size) {
                if (postponeSleepOptions[i] == postponeSleep) return i
                i += 1
            }
            return 0
        }

    /**
     * The default depends on config.catalogSettings.defaultAppPanel: 0 gives Newsfeed and any
     * other value gives MyLibrary.
     */
    val userStartActivity: String
        get() {
            val startActivity = if (config.catalogSettings.defaultAppPanel == 0) {
                "Newsfeed"
            } else {
                "MyLibrary"
            }

            // getString is nullable to Kotlin, so the elvis falls back to the same default.
            val activity = prefs.getString("user_start_activity", startActivity) ?: startActivity
            // Only these four screen names are accepted. Any other stored string maps to
            // LocalStore, not to the computed default.
            return if (activity == "Newsfeed" ||
                activity == "MyLibrary" ||
                activity == "LocalStore" ||
                activity == "MyPublications"
            ) {
                activity
            } else {
                "LocalStore"
            }
        }

    val isOnboardingExperimentState: Boolean
        get() = statePrefs.getBoolean("show_onboarding_experiment_state", false)

    /**
     * Parses each stored string by splitting on '-'. Exactly two parts give a pair, e.g. "en-fr"
     * -> (en, fr); a string with one part or three parts is dropped silently. A fresh set is built
     * on each access, so changing the returned set writes nothing back.
     */
    val autoTranslationPairs: HashSet<AutoTranslationLanguagePair>
        get() {
            val sPairs = statePrefs.getStringSet("auto_translation_pairs", HashSet()) ?: HashSet<String>()
            val res = HashSet<AutoTranslationLanguagePair>()
            for (s in sPairs) {
                val lang = StringSplitUtil.split(s, charArrayOf('-'))
                val pair = if (lang.size == 2) AutoTranslationLanguagePair(lang[0], lang[1]) else null
                if (pair != null) res.add(pair)
            }
            return res
        }

    /**
     * Tries three sources in order: the stored enum name, then the name in
     * R.string.local_store_sort_by, then Rate. valueOf throws on a name that is not a SortOrder
     * constant; the exception is logged and the next source is tried.
     */
    val localStoreSort: NewspaperFilter.SortOrder
        get() {
            var sort: NewspaperFilter.SortOrder? = null
            // Both checks keep a missing or empty value away from valueOf, which would otherwise
            // throw and be logged on every read.
            if (prefs.contains("localstore_sort") && !prefs.getString("localstore_sort", "").isNullOrEmpty()) {
                try {
                    sort = NewspaperFilter.SortOrder.valueOf(prefs.getString("localstore_sort", "") ?: "")
                } catch (e: Throwable) {
                    Logger.logException(e)
                }
            }
            if (sort == null) {
                try {
                    sort = NewspaperFilter.SortOrder.valueOf(context.getString(R.string.local_store_sort_by))
                } catch (e: Throwable) {
                    Logger.logException(e)
                }
            }

            return sort ?: NewspaperFilter.SortOrder.Rate
        }

    /**
     * Fills each slot by ThemeMode ordinal, so each label sits at the index that theme stores; the
     * size 3 matches the enum's three constants.
     */
    val themeLabels: Array<CharSequence>
        get() {
            val res = Array<CharSequence>(3) { "" }
            res[ThemeMode.LIGHT.ordinal] = context.getString(R.string.theme_light)
            res[ThemeMode.DARK.ordinal] = context.getString(R.string.theme_dark)
            res[ThemeMode.SYSTEM.ordinal] = context.getString(R.string.theme_system)
            return res
        }

    /** The settings repository's names for the option labels. */
    val postponeValues: Array<CharSequence>
        get() = postponeSleepLabels

    val themeValues: Array<CharSequence>
        get() = themeLabels

    /**
     * The default is debuggable, so debug and beta builds start in debug mode until debug_mode is
     * stored.
     */
    val isDebugMode: Boolean
        get() = prefs.getBoolean("debug_mode", debuggable)

    val isUseLocalTts: Boolean
        get() = prefs.getBoolean("use_local_tts", config.readingSettings.localTTSDefault)

    /**
     * Defaults to true; isWifiOnly returns this same value.
     */
    val isDataAccessWifi: Boolean
        get() = prefs.getBoolean("data_access_wifi", true)

    val isEinkMode: Boolean
        get() = prefs.getBoolean("eink_mode", einkDefault)

    /** Whether the reader hides its navigation bars; the page insets drop to 0 then. */
    val navigationHidden: Boolean
        get() = prefs.getBoolean("navigation_hidden", false)

    /** Whether a single tap on the page toggles the reader's controls. */
    val tapInZones: Boolean
        get() = prefs.getBoolean("tap_in_zones", true)

    /** Whether tablets pad the reader's navigation panel under the status bar. */
    val statusBarPaddingEnabled: Boolean
        get() = prefs.getBoolean("status_bar_padding", false)

    /**
     * Needs both the smart-flow feature flag and the new_article_view setting. The setting's
     * default is the smart_flow_default string parsed with toBoolean, so only "true" in any letter
     * case counts as true.
     */
    val isNewArticleView: Boolean
        get() {
            return config.featureFlags.isSmartFlowEnabled && prefs.getBoolean(
                "new_article_view",
                config.context.getString(R.string.smart_flow_default).toBoolean()
            )
        }

    /**
     * Stored scale, 0 when never set.
     */
    val textViewScale: Int
        get() = prefs.getInt("text_view_scale_native", 0)

    /**
     * The key is the prefix with the cid appended directly, so each cid has its own flag;
     * shouldShowScreen passes a screen name through the same key.
     */
    fun isOnboardingFinishedBannerShown(
        cid: String
    ): Boolean {
        return statePrefs.getBoolean("need_show_onboarding_finished_banner$cid", false)
    }

    /**
     * Each key is written only while it is missing: need_show_onboarding gets the inverse of
     * appInfo.versionChanged, and the intro flag gets versionChanged itself. rotateStartBanners
     * runs on every call.
     */
    fun checkOnboarding() {
        if (!statePrefs.contains("need_show_onboarding")) {
            PrefsHelper.putBoolean(statePrefs, "need_show_onboarding", !appInfo.versionChanged)
        }
        if (!statePrefs.contains("need_show_onboarding_intro")) {
            setOnboardingIntro(appInfo.versionChanged)
        }
        rotateStartBanners()
    }

    /**
     * True stores a per-cid flag; false removes the key instead of storing false, so the key's
     * absence marks the off state. A null cid is templated as "null" into the key.
     */
    fun setForceDoublePageMode(cid: String?, singlePageMode: Boolean) {
        val key = "force_double_page_mode_cid$cid"
        if (singlePageMode) {
            PrefsHelper.putBoolean(viewPrefs, key, true)
        } else {
            viewPrefs.edit().remove(key).apply()
        }
    }

    /**
     * Same scheme as setForceDoublePageMode, with its own key prefix.
     */
    fun setSinglePageMode(cid: String?, singlePageMode: Boolean) {
        val key = "single_page_mode_cid$cid"
        if (singlePageMode) {
            PrefsHelper.putBoolean(viewPrefs, key, true)
        } else {
            viewPrefs.edit().remove(key).apply()
        }
    }

    fun setOnboardingExperimentState(experimentOnboardingBanner: Boolean) {
        PrefsHelper.putBoolean(statePrefs, "show_onboarding_experiment_state", experimentOnboardingBanner)
    }

    fun setOnboardingIntro(show: Boolean) {
        PrefsHelper.putBoolean(statePrefs, "need_show_onboarding_intro", show)
    }

    /**
     * A manual choice sticks: an automatic call (manually false) is ignored once
     * auto_delivery_manually is true. The event is posted only when the stored auto_delivery value
     * flips. E.g. with false stored, a call (true, true) writes both keys and posts
     * IxnoTorChangedEvent, and a later call (false, false) changes nothing.
     */
    fun setIxnoTor(enabled: Boolean, manually: Boolean) {
        // Read before the write, which would otherwise overwrite the old value.
        val changed = prefs.getBoolean("auto_delivery", false) != enabled
        if (manually || !prefs.getBoolean("auto_delivery_manually", false)) {
            prefs.edit()
                .putBoolean("auto_delivery_manually", manually)
                .putBoolean("auto_delivery", enabled)
                .apply()
            if (changed) ServiceLocator.instance.post(IxnoTorChangedEvent())
        }
    }

    fun setRequestUserInfo(request: Boolean) {
        PrefsHelper.putBoolean(prefs, "request_user_info", request)
    }

    /**
     * Appends, in array order, each id that is not already in items and not flagged in tipsPrefs;
     * a null or empty array leaves items unchanged.
     */
    fun addMissingItems(items: MutableList<String>, itemsToAdd: Array<String>?) {
        if (itemsToAdd?.isNotEmpty() == true) {
            for (i in itemsToAdd) {
                if (!items.contains(i) && !tipsPrefs.getBoolean(i, false)) {
                    items.add(i)
                }
            }
        }
    }

    /** The same preferences under the name some callers use. */
    val sharedPreferences: SharedPreferences
        get() = prefs

    /** Downloads wait for Wi-Fi (the data access setting). */
    fun isWifiOnly(): Boolean = isDataAccessWifi

    /** The language pairs translated without asking; setting it stores the whole set. */
    var autoTranslationLanguagePair: HashSet<AutoTranslationLanguagePair>
        get() = autoTranslationPairs
        set(value) {
            // Replaces the whole stored set with each pair's toString; the getter reads back only
            // strings that split on '-' into two parts.
            statePrefs.edit().putStringSet("auto_translation_pairs", value.mapTo(HashSet()) { it.toString() }).apply()
        }

    /** Auto-translation is on: the settings switch. */
    val shouldOfferAutoTranslation: Boolean
        get() = prefs.getBoolean("auto_translation_in_settings", true)

    /**
     * Writes the switch that the property of the same name reads.
     */
    fun shouldOfferAutoTranslation(offer: Boolean) {
        prefs.edit().putBoolean("auto_translation_in_settings", offer).apply()
    }

    /** The reader may offer to translate: the prompt switch. */
    fun canOfferAutoTranslation(): Boolean = prefs.getBoolean("can_offer_auto_translation", true)

    /**
     * Writes the flag that canOfferAutoTranslation() reads.
     */
    fun canOfferAutoTranslation(offer: Boolean) {
        prefs.edit().putBoolean("can_offer_auto_translation", offer).apply()
    }

    /**
     * Rebuilds the set from the parsed pairs minus those equal to pair, so stored strings the
     * getter could not parse are dropped too. Removing a pair that is absent still rewrites the
     * set.
     */
    fun removeAutoTranslationPair(pair: AutoTranslationLanguagePair) {
        val currentPairs = autoTranslationPairs
        val pairs = HashSet<String>()
        for (p in currentPairs) {
            if (p != pair) pairs.add(p.toString())
        }
        statePrefs.edit().putStringSet("auto_translation_pairs", pairs).apply()
    }

    /**
     * Stores versionName and the current time as one string joined by '|', and resets
     * current_version_last_time_ask to 0; the two writes are separate apply() calls.
     */
    fun saveCurrentVersionInfo() {
        prefs.edit().putString(
            "current_version_installed_time",
            "${appInfo.versionName}|${System.currentTimeMillis()}"
        ).apply()
        prefs.edit().putLong("current_version_last_time_ask", 0).apply()
    }

    /**
     * Keeps the start-banner dates in statePrefs. The first call, with no rotation date yet,
     * stamps the try-onboarding banner and the rotation date. Later calls refresh the rotation
     * date. When the onboarding experiment is on, onboarding is not passed and both banner dates
     * are in the past, they also stamp whichever banner was stamped earlier.
     */
    fun rotateStartBanners() {
        val lastStartDate = statePrefs.getLong("start_banner_rotation_date", 0)
        val currentTime = System.currentTimeMillis()
        if (lastStartDate != 0L) {
            if (currentTime > lastStartDate) {
                val rotationStartTimestamp = TimeUtils.timestamp()
                statePrefs.edit().putLong("start_banner_rotation_date", rotationStartTimestamp).apply()
                val showTrialBannerTimeStamp = statePrefs.getLong("start_show_trial_banner_date", 0)
                val showTryOnboardingTimeStamp = statePrefs.getLong("start_show_try_onboarding_banner_date", 0)
                // alternate between the trial and the try onboarding banner
                if (isOnboardingExperimentState &&
                    !isOnboardingPassed &&
                    currentTime > showTrialBannerTimeStamp &&
                    currentTime > showTryOnboardingTimeStamp
                ) {
                    // E.g. with trial at 200 and try at 100, try is restamped, so the next
                    // rotation picks trial; equal dates stamp trial.
                    if (showTrialBannerTimeStamp > showTryOnboardingTimeStamp) {
                        // show try onboarding banner
                        statePrefs.edit()
                            .putLong("start_show_try_onboarding_banner_date", rotationStartTimestamp)
                            .apply()
                    } else {
                        // show trial banner
                        statePrefs.edit()
                            .putLong("start_show_trial_banner_date", rotationStartTimestamp)
                            .apply()
                    }
                }
            }
        } else {
            // Only the try-onboarding date is set here, so the trial date stays 0 and the next
            // rotation that passes the conditions stamps trial.
            val rotationStartTimestamp = TimeUtils.timestamp()
            statePrefs.edit()
                .putLong("start_show_try_onboarding_banner_date", rotationStartTimestamp)
                .apply()
            statePrefs.edit()
                .putLong("start_banner_rotation_date", rotationStartTimestamp)
                .apply()
        }
        AppRoot.getInstance()
    }

    /** Signed in: the current service is a registered user's. */
    val isSignedIn: Boolean
        get() = NewspaperUtils.getService()?.isRegisteredUser == true

    fun isLoggedIn(): Boolean = isSignedIn

    /** The dark theme is chosen, or the system theme while the system is in night mode. */
    val isDarkMode: Boolean
        get() = theme == ThemeMode.DARK.ordinal || theme == ThemeMode.SYSTEM.ordinal &&
            (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** The screen the app opens on (userStartActivity). */
    fun getLandingTab(): String = userStartActivity

    /** New issues download by themselves (the auto delivery setting). */
    fun isAutoDownloadEnabled(): Boolean = prefs.getBoolean("auto_delivery", false)

    /** No setting grants full access: access comes from the subscription checks. */
    fun hasFullAccess(): Boolean = false

    /** The settings exist once constructed. */
    fun isInitialized(): Boolean = true

    /** The books are withheld from the user: nothing sets such a restriction, so never. */
    fun isBooksRestricted(): Boolean = false

    /**
     * Listing options, each read on each access. Defaults: all regions off, icons off, new filter
     * style off, filter UI on, grid off.
     */
    val showAllRegions: Boolean
        get() = prefs.getBoolean("show_all_regions", false)
    val icons: Boolean
        get() = prefs.getBoolean("hub_category_icons", false)
    val isNewFilterStyle: Boolean
        get() = prefs.getBoolean("new_filter_style", false)
    val isFilterUiEnabled: Boolean
        get() = prefs.getBoolean("filter_ui_enabled", true)
    val isGridEnabled: Boolean
        get() = prefs.getBoolean("grid_enabled", false)

    /**
     * Defaults to true.
     */
    fun isDividerEnabled(): Boolean = prefs.getBoolean("divider_enabled", true)

    /** The thumbnails' date keeps its default size unless the setting asks for the smaller one. */
    fun usesDefaultThumbnailDateSize(): Boolean = prefs.getBoolean("default_thumbnail_date_size", true)

    fun useNativeIconColors(): Boolean = prefs.getBoolean("native_icon_colors", false)

    /**
     * Per-screen flag stored under screen_shown_ plus the name; false for a screen never recorded.
     */
    fun isScreenShown(screen: String): Boolean = statePrefs.getBoolean("screen_shown_$screen", false)

    /** Whether the screen still has its onboarding-finished banner to show (its per-screen flag). */
    fun shouldShowScreen(screen: String): Boolean = isOnboardingFinishedBannerShown(screen)

    /**
     * This setter and the two below each write one flag to statePrefs through PrefsHelper.
     */
    fun setShowCompleteProfile(show: Boolean) = PrefsHelper.putBoolean(statePrefs, "show_complete_profile", show)

    fun setDirectiveHandled(handled: Boolean) = PrefsHelper.putBoolean(statePrefs, "directive_handled", handled)

    fun setPersonalInfoUpdated(updated: Boolean) = PrefsHelper.putBoolean(statePrefs, "personal_info_updated", updated)

    fun notifyOnboardingChanged() = app.cache4.ServiceLocator.post(onboarding.OnboardingEvent(0))

    /**
     * A null campaignId removes the key.
     */
    fun saveCampaignId(campaignId: String?) = prefs.edit().putString("campaign_id", campaignId).apply()

    /** Marks as shown (in tipsPrefs) those of the ids that are among the tips. */
    fun markShown(tips: List<String>, ids: Array<String>) {
        // Each matching id gets its own edit and apply(); ids not in tips are ignored.
        ids.filter { it in tips }.forEach { tipsPrefs.edit().putBoolean(it, true).apply() }
    }

    /**
     * The ordinals are what theme stores and what themeLabels indexes, so reordering the constants
     * changes the meaning of stored values.
     */
    enum class ThemeMode {
        LIGHT, DARK, SYSTEM
    }

    companion object {
        /**
         * Delay options in milliseconds, with 0 for the system setting; postponeSleepLabels and
         * postponeSleepIndex rely on this order.
         */
        @JvmField
        val postponeSleepOptions = longArrayOf(0, 15000, 30000, 60000, 120000, 300000)
        /**
         * Evaluated once, when the companion is first loaded; it is the default of
         * showAccordionAuto.
         */
        val defaultAccordion = DeviceProfile.level > 3
    }

    /**
     * Runs after the property initializers above it, in declaration order, so prefs and config are
     * already set when the vars are loaded.
     */
    init {
        showHighlightFullScreen = prefs.getBoolean("show_highlight_full_screen", true)
        postponeSleep = prefs.getLong("postpone_sleep", 300000L)
        singleTapZoom = prefs.getBoolean("single_tap_zoom", config.readingSettings.singleTapZoomDefault)
        selectedDir = prefs.getString("selected_dir", "")
            .let { if (it.isNullOrEmpty()) null else File(it) }
        showAccordionAuto = prefs.getBoolean("show_accordion_auto", defaultAccordion)
        theme = prefs.getInt("theme", config.oemBuildParams.defaultTheme)
        prefs.getString("books_font_family", "default")
        prefs.getInt("books_font_size", 125)
        prefs.getString("books_reading_mode", "day")
        prefs.getString("books_spread_mode", "auto")
        prefs.getString("books_text_alignment", TextAlignment.LEFT.name)
        prefs.getFloat("books_line_height", LineHeight.MEDIUM.value)
        einkDefault = prefs.getBoolean("eink_mode", false)
    }
}
