/*
 * Builds one configuration object from an Android Context. The constructor reads the app's string,
 * boolean and integer resources and groups them into nested settings objects for mode, build, SDK,
 * feature flags, navigation, catalog, reading, OEM parameters and more. The init block assigns the
 * main vals in a fixed order, because later groups are derived from earlier ones: appMode gates
 * several feature flags, featureFlags feeds skipLibraryHubPage, and oemBuildParams feeds
 * onboarding and the news feed fallback. Enum companions turn raw resource values into constants;
 * most fall back to a default on an unknown value, and a few return null instead. Construction
 * also publishes device, OS, browser and client descriptions to AnalyticsDeviceInfo, and several
 * inner classes read featureFlags or oemBuildParams again at each access.
 */
package app.config

import analytics.AnalyticsDeviceInfo
import android.app.AlarmManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import app.catalog3.Language
import com.google.android.gms.common.ConnectionResult
import com.google.gson.JsonObject
import com.evsanor.theborneopost.android.R
import device.TabletDetector
import java.util.Locale
import java.util.UUID
import app.logging.Logger2 as Logger
import util.NumberUtils

/**
 * Every getString(...).toInt() in init assumes the resource holds a decimal integer. A value such
 * as "" or "abc" throws NumberFormatException, and since none of those reads is caught, the
 * exception leaves the constructor and no AppConfig is built. Boolean string resources never
 * throw, because String.toBoolean maps any unexpected text to false.
 */
class AppConfig(
    val context: Context
) {
    companion object {
        @JvmField
        var databaseName: String? = null
    }

    /**
     * The Int is the code stored in the default_start_screen resource. Lookup goes by this code,
     * not by the declaration position, so reordering the constants does not change which code
     * selects which screen.
     */
    enum class StartScreen(val value: Int) {
        Home(0),
        Library(1),
        Catalog(2);

        companion object {
            /**
             * first throws NoSuchElementException when no constant carries the value. The catch
             * logs that exception and returns Home, so 2 gives Catalog while 7 or -1 both give
             * Home. A caller never sees the exception.
             */
            fun fromValue(value: Int): StartScreen =
                try {
                    values().first { it.value == value }
                } catch (ex: Exception) {
                    Logger.log(ex)
                    Home
                }
        }
    }

    /**
     * Runtime mode of the build, filled once in init from boolean resources, the platform's
     * instant-app check and the application's debuggable flag. isSdkMode is its only var, so it
     * can be changed after construction, and isCatalogVisible reads whatever value it holds at the
     * time of the call.
     */
    data class AppMode(
        val isSmartEdition: Boolean,
        val isInstantApp: Boolean,
        val isOfflineMode: Boolean,
        var isSdkMode: Boolean,
        val isSdkSimplifiedMode: Boolean,
        val isDebug: Boolean,
        // No resource sets it: subscriptions are listed after the trial eligibility check.
        val useDqSubscriptions: Boolean = false,
    ) {
        /** Whether the mode asks for the device's location after the permissions dialog; no resource sets it, so it does not. */
        val enabled: Boolean
            get() = false

        /** Whether the mode itself grants downloads; nothing grants them, so they need a free service. */
        val downloadsEnabled: Boolean
            get() = false

        /** Offline and simplified SDK builds run with fewer tools (no translation tools). */
        val isLimited: Boolean
            get() = isOfflineMode || isSdkSimplifiedMode

        /** No resource of this build turns the download notifications off. */
        val suppressNotifications: Boolean
            get() = false

        /** No resource of this build runs the app unrestricted, so translation follows the entitlement. */
        val unrestricted: Boolean
            get() = false

        /** No resource of this build makes it a dedicated (hotspot) app, so library items open without the hotspot check. */
        val isDedicatedApp: Boolean
            get() = false
    }

    /**
     * Init sets only the first three flags, each by testing whether the app_id string starts with
     * a fixed package prefix. Because the test is startsWith, any app id that extends one of the
     * prefixes also matches it. The remaining fields keep their declared defaults.
     */
    data class AppBuild(
        val isKyoskoymas: Boolean,
        val isFinancialTimes: Boolean,
        val isTimesUK: Boolean,
        // No resource sets it: registration asks for the e-mail consent.
        val isEmailConsentDisabled: Boolean = false,
        // No resource sets it either: the app runs its own screens, not the web-view build's.
        val enabled: Boolean = false,
        // No resource sets it: the body text uses merriweather.
        val useSerifDefault: Boolean = false,
        // No resource sets it either: ads are served through Ad Manager.
        val useAdMob: Boolean = false,
        // No resource sets it either: the sign-in providers' screens come before registration.
        val registrationEnabled: Boolean = false,
        // No source grants it: the settings offer no trial.
        val isTrialAvailable: Boolean = false
    )

    /**
     * fromValue returns null for any code other than 0 or 1, and init stores that null as it is,
     * so sdkModeOptions.authType may be null after construction. Code that reads authType has to
     * handle the null case.
     */
    enum class SdkAuthType(val value: Int) {
        JWT(0),
        ServiceName(1);

        companion object {
            fun fromValue(value: Int): SdkAuthType? = values().firstOrNull { it.value == value }
        }
    }

    /**
     * All fields are var with defaults. Init passes every field of the first group except
     * forceWakeLock, which stays false unless something assigns it later. exitButtonText receives
     * the raw string resource, so an empty resource gives "" rather than null.
     */
    data class SdkModeOptions(
        var allowAddAccount: Boolean = false,
        var disableSuggestInstallPressReader: Boolean = false,
        var showExitButton: Boolean = false,
        var showHomeFeedButton: Boolean = false,
        var showCatalogButton: Boolean = false,
        var showMyLibraryButton: Boolean = false,
        var showAccountsButton: Boolean = false,
        var showSettingsButton: Boolean = false,
        var showBookmarksButton: Boolean = false,
        var exitButtonText: String? = null,
        var forceWakeLock: Boolean = false,
        var authType: SdkAuthType? = null,
        // No resource sets the next three: sign-in and customer creation stay offered.
        var signInEnabled: Boolean = true,
        var isSignInAllowed: Boolean = true,
        var isEnabledCreateCustomer: Boolean = true
    )

    /**
     * Init sets all four fields. isCatalogEnabled is not used alone for the catalog's visibility:
     * isCatalogVisible also combines it with SDK mode and the SDK catalog button.
     */
    data class NavigationOptions(
        var isHelpEnabled: Boolean = false,
        var isCyveVanEnabled: Boolean = false,
        var isSettingsToolbarEnabled: Boolean = false,
        var isCatalogEnabled: Boolean = false
    )

    /**
     * updateInterval uses the same milliseconds as AlarmManager.INTERVAL_DAY, since init assigns
     * either that constant or a millisecond count. cidPrivilege keeps the priv_sort_cids string
     * unsplit.
     */
    data class CatalogSettings(
        var defaultAppPanel: Int = 0,
        var booksSection: Boolean = false,
        var usePublicationDetailsAsOrderView: Boolean = false,
        var presentIssueAsExemplar: Boolean = false,
        var publicationListAsArchive: Boolean = false,
        var nonContextualSearchEnabled: Boolean = false,
        var issueOpenOrderIfNotDownloaded: Boolean = false,
        var issueOpenOrderAllowDirectOpen: Boolean = false,
        var updateInterval: Int = 0,
        var issueBalanceAlert: Int = 0,
        var cidPrivilege: String = "",
        var isShowTrialAlert: Boolean = false,
        var booksResetInterval: Int = 0,
        // No resource sets it: hub lists sort by rate, not by the catalog order.
        var sortByOrder: Boolean = false,
        // No resource sets the next two: the catalog always loads, and only the Recently and
        // Downloaded library tiles open on a click.
        var skipCatalogLoading: Boolean = false,
        var allItemsClickable: Boolean = false,
        // No resource sets these either: searches cover titles, and a stored filter is used.
        var disableTitleSearch: Boolean = false,
        var ignoreStoredFilter: Boolean = false,
        // No resource sets it either: a list opens in the view mode of the filter it is given.
        var isAllFilterDefault: Boolean = false,
        // No resource sets it either: the catalog shows its featured content.
        var isFeaturedDisabled: Boolean = false
    )

    /**
     * autoCleanupDefault defaults to -1 here, but init always replaces it with the parsed
     * settings_autocleanup_default value. The two feedback fields receive raw strings, which can
     * be empty but never null.
     */
    data class SettingsOption(
        var isInfoEnabled: Boolean = false,
        var isTipsEnabled: Boolean = false,
        var isDataStoragePathEnabled: Boolean = false,
        var isBackgroundUpdatesEnabled: Boolean = false,
        var isSmartZoomEnabled: Boolean = false,
        var isFullscreenEnabled: Boolean = false,
        var isFullscreenHighlightsEnabled: Boolean = false,
        var isPostponeSleepEnabled: Boolean = false,
        var prefFeedbackEmail: String? = null,
        var prefFeedbackPhoneNumber: String? = null,
        var autoCleanupDefault: Int = -1,
        var isAccountManagementEnabled: Boolean = false,
        var isDeviceAccountManagementEnabled: Boolean = false,
        var isRadioSupport: Boolean = false,
        var isLocalTTSAvailable: Boolean = false,
        var isSubscriptionChangeAllowed: Boolean = false,
        var isCreditCardManagementEnabled: Boolean = false,
        var showTimeLimitedLicenseDialog: Boolean = false
    )

    /**
     * Init builds this group with positional arguments. The declaration order of these three
     * fields therefore decides which resource lands in which field: swapping two of them would
     * silently swap their values.
     */
    data class AnalyticsSettings(
        var isEnableGoogleAnalytics: Boolean = false,
        var isSendUserIdAsUserProperty: Boolean = false,
        var googleAnalyticsWebId: String? = null
    )

    /**
     * Each field receives its string resource as it is. Resources.getString never returns null, so
     * an absent link shows up as an empty string here and not as null, even though the fields are
     * nullable.
     */
    data class AboutInfoSettings(
        var facebookUrl: String? = null,
        var twitterUrl: String? = null,
        var instagramUrl: String? = null,
        var youtubeUrl: String? = null,
        var privacyPolicyUrl: String? = null,
        var legalUrl: String? = null,
        var cookiePolicyUrl: String? = null,
        var fairUsage: String? = null
    )

    /**
     * fromValue yields null for codes outside 0..2, and init turns that null into Free. An
     * unexpected channel_feed_article_access_mode value such as 5 therefore gives the least
     * restrictive mode.
     */
    enum class ArticleAccessMode(val value: Int) {
        Free(0),
        RequiresLogin(1),
        RequiresSubscription(2);

        companion object {
            fun fromValue(value: Int): ArticleAccessMode? = values().firstOrNull { it.value == value }
        }
    }

    /**
     * Unknown (-1) marks a source that is not yet decided. Right after building oemBuildParams,
     * init replaces Unknown by looking at the configured collection ids. fromValue returns null
     * for any code outside -1..4, and init maps that null to Unknown as well.
     */
    enum class NewsFeedApi(val value: Int) {
        Unknown(-1),
        None(0),
        HomeFeed(1),
        PublicationsRSSFeed(2),
        Channel(3),
        Bookmarks(4);

        companion object {
            fun fromValue(value: Int): NewsFeedApi? = values().firstOrNull { it.value == value }
        }
    }

    /**
     * These constants carry no stored code. fromValue picks them by their position in values(), so
     * inserting or reordering constants changes what each stored string selects.
     */
    enum class OnlineViewLocation {
        More,
        About,
        Unknown;

        companion object {
            /**
             * The string "" gives Unknown directly, "0" gives More, "1" gives About, and "2" also
             * reaches Unknown through its index. "9" runs past the end of values(), and "x" fails
             * toInt. Both of these exceptions are logged and turned into Unknown.
             */
            fun fromValue(value: String): OnlineViewLocation =
                try {
                    if (value.isEmpty()) Unknown else values()[value.toInt()]
                } catch (e: Exception) {
                    Logger.log(e)
                    Unknown
                }
        }
    }

    /**
     * Kept inside oemBuildParams as a val, so the object itself cannot be replaced. Its own three
     * fields are var and can still be changed. Init fills the URL and title straight from
     * resources, and either may be empty.
     */
    data class OnlineViewParams(
        var onlineViewUrl: String,
        var onlineViewTitle: String,
        var location: OnlineViewLocation
    )

    /**
     * The constants are declared from the highest code to the lowest, but lookup goes by value, so
     * their order does not matter. Unlike most other fromValue functions here, this one falls back
     * without logging: 5 gives Once and 0 gives Never.
     */
    enum class SplashLoginFrequency(val value: Int) {
        EveryTime(3),
        EveryDay(2),
        Once(1),
        Never(0);

        companion object {
            fun fromValue(value: Int): SplashLoginFrequency =
                try {
                    values().first { it.value == value }
                } catch (ex: Exception) {
                    Once
                }
        }
    }

    /**
     * Immutable. Init passes 0 for all three variants, the same as the declared defaults, so every
     * variant field reads 0 after construction.
     */
    data class ExperimentSettings(
        val signInTextsVariant: Int = 0,
        val onboardingBannerTextsVariant: Int = 0,
        val publicationDetailsSubscribeButtonText: Int = 0
    )

    /**
     * Matching is exact and case-sensitive. "date" gives Date, while "Date" or "" makes first
     * throw; the exception is logged and the value falls back to Privilege, which is also the
     * field's declared default in OemBuildParams.
     */
    enum class PublicationDetailsSupplementsSort(val value: String) {
        Date("date"),
        Privilege("privilege"),
        Default("default");

        companion object {
            fun fromValue(value: String): PublicationDetailsSupplementsSort =
                try {
                    values().first { it.value == value }
                } catch (ex: Exception) {
                    Logger.log(ex)
                    Privilege
                }
        }
    }

    /**
     * Text sizes, the scaling step and minArticleWidth are integers parsed from string resources.
     * Init passes pageviewImpressionThreshold explicitly as 5000, the same as its default. The
     * fields init does not pass, such as isOfflineActionsSupported, addCornerPageMenu and
     * readTrackThreshold, keep their defaults.
     */
    data class ReadingSettings(
        var minArticleWidth: Int = 0,
        var isAddWatermark: Boolean = true,
        var watermarkFormat: String = "",
        var isArticleToolbarPageViewButtonEnabled: Boolean = false,
        var isArticleToolbarListenButtonEnabled: Boolean = false,
        var isArticleToolbarCopyEnabled: Boolean = false,
        var isArticleHashsymbolInHashtagEnabled: Boolean = false,
        var isArticleOnlineShowByLine: Boolean = false,
        var isOfflineActionsSupported: Boolean = false,
        var showSimilarArticle: Boolean = false,
        var isNavigationPanelEnabled: Boolean = true,
        var showBookmarkSection: Boolean = true,
        var addCornerPageMenu: Boolean = false,
        var showLongTapMenuForEmptyArticle: Boolean = false,
        var openArticleInSeparateFragment: Boolean = true,
        var singleTapZoomDefault: Boolean = false,
        var showSection: Boolean = false,
        var showSectionForNewspapers: Boolean = false,
        var channelFeedArticleAccessMode: ArticleAccessMode = ArticleAccessMode.Free,
        var channelFeedArticleAccessModeTrial: Boolean = false,
        var localTTSDefault: Boolean = false,
        var isZoomInOnPageViewSwitchEnabled: Boolean = true,
        var pageviewImpressionThreshold: Int = 5000,
        var bookLocationDivider: Int = 1000,
        var tipsEnabled: Boolean = true,
        var bodyTextDefaultSize: Int = 16,
        var authorTextDefaultSize: Int = 14,
        var subtitleTextDefaultSize: Int = 18,
        var titleTextDefaultSize: Int = 26,
        var textScalingStep: Int = 1,
        var animatedPagePreviewEnabled: Boolean = true,
        var tagsEnabled: Boolean = true,
        var textScalingExponential: Boolean = false,
        // No resource sets it: the issue download ignores the second smart layout URLs.
        var useSmartLayoutUrls2: Boolean = false,
        // No resource sets it: opening an issue that locks on a date tells the date.
        var limitedPublicationsNotice: Boolean = true,
        // Set from the tracking config when it loads (milliseconds); 0 until then.
        var readTrackThreshold: Int = 0
    )

    /**
     * Holds the raw pubhub_banners_order string without splitting it. Unlike the other groups, it
     * has no default value, so the string must be given when the object is constructed.
     */
    data class PublicationsHubBannersSettings(
        var publicationsHubBannersOrder: String
    )

    /**
     * Init fills the two order lists by splitting their resources on commas, without trimming or
     * lowercasing. For example, "a, b" gives "a" and " b", and an empty resource gives a list
     * holding one empty string.
     */
    data class OnboardingSettings(
        var isOnboardingSupported: Boolean = false,
        var interestPlaceholdersOrder: List<String> = listOf(),
        var publicationPlaceholdersOrder: List<String> = listOf()
    )

    /**
     * The largest group, holding ids, URLs, sign-in parameters, service keys and parsed enums, all
     * read from resources. newsFeedApi is var because init rewrites it right after construction
     * whenever it comes out as Unknown. onlineViewParams is the only val among the settings here.
     */
    data class OemBuildParams(
        var publisherChannel: String = "",
        var publisherPushTopicChannel: String = "",
        var homeCollectionId: String = "",
        var widgetCollectionId: String = "",
        var widgetToOpenCollectionId: String = "",
        var homeCollectionName: String = "",
        var mandatoryAuthorization: Boolean = false,
        var singleTitleMode: Boolean = false,
        var usePublicationsForHome: Boolean = false,
        var showFreeIcon: Boolean = false,
        var showSplashLogin: Boolean = false,
        var bundlesSupported: Boolean = false,
        var sampleIssuesCids: List<String> = listOf(),
        var useWebRegistration: Boolean = false,
        var registrationUrl: String = "",
        var hostUrl: String = "",
        var updateAccountUrl: String = "",
        var selectBestFrontImage: Boolean = false,
        var hideRegister: Boolean = false,
        var passwordRecoveryUrl: String = "",
        var webUpdateSubscriptionUrl: String = "",
        var newsFeedApi: NewsFeedApi = NewsFeedApi.None,
        var autodownloadPromptCount: Int = 0,
        var autodownloadPromptDaysDelay: Int = 0,
        var isFreeApp: Boolean = false,
        var skipLibraryHubPage: Boolean = false,
        var isChangePasswordEnabled: Boolean = true,
        val onlineViewParams: OnlineViewParams = OnlineViewParams("", "", OnlineViewLocation.Unknown),
        var manageDevicesUrl: String = "",
        var useManageDevicesUrl: Boolean = false,
        var showFreeIconOnboarding: Boolean = false,
        val checkDownloadLicense: Boolean = false,
        var showGdprConsentBanner: Boolean = false,
        var isPopupArticleView: Boolean = false,
        var isNavBarConfigExists: Boolean = false,
        // auth
        var oAuthIssuerUrl: String = "",
        var oAuthClientId: String = "",
        var oAuthScope: String = "",
        var pianoClientId: String = "",
        var pianoClientBaseUrl: String = "",
        var auth0ClientId: String = "",
        var auth0Domain: String = "",
        var auth0Scope: String = "",
        var auth0Audience: String = "",
        var useAuth0SessionAndIdToken: Boolean = false,
        // third-party service keys
        var brazeApiKey: String = "",
        var appsFlyerApiKey: String = "",
        var appsFlyerInviteOneLinkKey: String = "",
        var appsFlyerCustomDomain: String = "",
        var appsFlyerDeeplinkHost: String = "",
        var appsFlyerShareUrl: String = "",
        var marfeelApiKey: String = "",
        var gigyaApiKey: String = "",
        var comscorePublisherId: String = "",
        var treasureDataApiKey: String = "",
        var treasureDataDatabaseName: String = "",
        var treasureDataTableName: String = "",
        var gigyaScreenSet: String = "",
        var gigyaStartScreen: String = "",
        var publicationDetailsSupplementsSort: PublicationDetailsSupplementsSort = PublicationDetailsSupplementsSort.Privilege,
        var defaultStartScreen: StartScreen = StartScreen.Home,
        var homeToolbarType: HomeToolbarType = HomeToolbarType.Sticky,
        var homeLayoutMode: HomeLayoutMode = HomeLayoutMode.PUBLICATIONS_AND_RSS,
        var splashScreenLoginFrequency: SplashLoginFrequency = SplashLoginFrequency.Once,
        var splashScreenLoginFrequencyDays: Int = 0,
        var scaleFeaturedThumbnailHeightToPageHeight: Boolean = false,
        var showTranslationDisclaimer: Boolean = false,
        var enableSpoor: Boolean = false,
        var useInternalRefNumberAsAnalyticsUserId: Boolean = false,
        var amountOfLinesForPaywallArticle: Int = 0,
        var useCustomFontAndColorForArticleDetails: Boolean = false,
        var enableTabbedSearch: Boolean = false,
        var useBlackAndWhiteLogos: Boolean = true,
        var useBlackAndWhiteLogosForAbout: Boolean = true,
        var splashDuration: Int = 0,
        var useIssueJsonApi: Boolean = false,
        var useNativeHotspotDialog: Boolean = false,
        var showPublicationsForMultipleRSS: Boolean = false,
        var defaultTheme: Int = 2,
        var enableSearchForCatalog: Boolean = true,
        var isTermsAndConditionsConfirmRequired: Boolean = false,
        var videoCollectionId: String = "",
        var showNotificationBadge: Boolean = true,
        // No resource sets it: ads are shown.
        var hideAds: Boolean = false,
        // No resource sets the next five: toolbars, sign-in, payment and the try-for-free button
        // stay shown, and the videos row has no title of its own.
        var hideToolbar: Boolean = false,
        var hideTryForFree: Boolean = false,
        var isSignInHidden: Boolean = false,
        var isPaymentHidden: Boolean = false,
        var videosTitle: String = "",
        // No resource sets these either: the home uses the standard publication tiles and shows
        // its edit button, and the library's see-all screen keeps its back button.
        var alternateTiles: Boolean = false,
        var hideEditButton: Boolean = false,
        var hideBackButton: Boolean = false,
        // No resource sets it: the multiple-RSS home keeps its logo and shows no feed title.
        var collectionTitleEnabled: Boolean = false
    ) {
        /** Whether the build grants downloads of every service; no build grants them. */
        val downloadsEnabled: Boolean
            get() = false
    }

    /**
     * fromValue matches the lowercase strings "sticky" and "fixed" exactly. Anything else,
     * including "Fixed" or "", is logged and falls back to Sticky.
     */
    enum class HomeToolbarType(val value: String) {
        Sticky("sticky"),
        Fixed("fixed");

        companion object {
            fun fromValue(value: String): HomeToolbarType {
                return try {
                    values().first { it.value == value }
                } catch (ex: Exception) {
                    Logger.log(ex)
                    Sticky
                }
            }
        }
    }

    /**
     * In declaration order the codes run 0, 1, 3, 4, 2. Lookup goes by value, so a
     * home_layout_mode of "2" gives MULTIPLE_RSS. A value such as "5" is logged and gives
     * PUBLICATIONS_AND_RSS.
     */
    enum class HomeLayoutMode(val value: Int) {
        PUBLICATIONS_AND_RSS(0),
        RSS_ONLY(1),
        MULTIPLE_RSS_ONLY_TABS(3),
        MULTIPLE_RSS_ONLY_HAMBURGER(4),
        MULTIPLE_RSS(2);

        companion object {
            fun fromValue(value: Int): HomeLayoutMode {
                return try {
                    values().first { it.value == value }
                } catch (ex: Exception) {
                    Logger.log(ex)
                    PUBLICATIONS_AND_RSS
                }
            }
        }
    }

    /**
     * Init sets its one flag from the google_advert string, so only the exact text "true" in any
     * letter case enables it.
     */
    data class AdvertisementSettings (
        var isAdvertisementDisplayEnabled: Boolean = false
    )
    
    /**
     * Init computes most of these flags from resources. Several of them are also ANDed with
     * !appMode.isOfflineMode or !appMode.isSdkSimplifiedMode, so offline or simplified SDK builds
     * turn them off whatever the resource says. isGooglePlayEnabled additionally requires that
     * Google Play services were available at construction.
     */
    data class FeatureFlags(
        var isSmartFlowEnabled: Boolean = false,
        var isInterestSearchEnabled: Boolean = false,
        var isSmartSearchEnabled: Boolean = false,
        var isNewsfeedEnabled: Boolean = false,
        var isBookmarksEnabled: Boolean = false,
        var isBookmarksDialogEnabled: Boolean = false,
        var isBookmarksPageSetsEnabled: Boolean = false,
        var isGooglePlayEnabled: Boolean = false,
        var isUserChannelEnabled: Boolean = false,
        var isHideSharing: Boolean = false,
        var isVoteEnabled: Boolean = false,
        var isCommentsEnabled: Boolean = false,
        var isHotspotsEnable: Boolean = false,
        var isBeaconsEnabled: Boolean = false,
        var isTranslateEnabled: Boolean = false,
        var isSocialSigninEnabled: Boolean = false,
        var isPianoSigninEnabled: Boolean = false,
        var isGigyaEnabled: Boolean = false,
        var isFavouriteEnabled: Boolean = false,
        var isBrazeCardsEnabled: Boolean = false,
        var screenshotDisabledCids: List<String> = listOf(),
        var isHideRegister: Boolean = false,
        var isShowCustomerSupport: Boolean = false,
        var isThemeSwitchingEnabled: Boolean = false,
        var isNewPaymentFlowEnabled: Boolean = false,
        var useSystemRateUs: Boolean = false,
        var hyphenationDisabled: Boolean = false,
        var autoTranslationFlows: Int = 0,
        var autoTranslationLimit: Int = 0,
        var showIssuesAutoCleanupOption: Boolean = true,
        var isIapAllowed: Boolean = true,
        var isDeleteAccountAvailable: Boolean = true,
        var isReaderExternalLinksEnable: Boolean = true,
        var rateUsPromptDisabled: Boolean = true,
        var enableDirectPayment: Boolean = false,
        var googlePlayIapEnabled: Boolean = false,
        var useAnimatedSplashLogo: Boolean = false,
        var isOnlineServicesCatalogEnabled: Boolean = false,
        var showCountryFlagsInCatalog: Boolean = false,
        var expiredHotSpotPopupDuration: Int = 7,
        var commentsVideoAttachmentEnabled: Boolean = false,
        var commentsImageAttachmentEnabled: Boolean = false,
        var expiredHotSpotPopupAvailable: Boolean = false,
        var isPuzzlesEnabled: Boolean = false,
        // No resource sets the next six, so these extras stay off.
        var commentLinks: Boolean = false,
        var recentSearchEnabled: Boolean = false,
        var moreToolsEnabled: Boolean = false,
        var homeHeaderEnabled: Boolean = false,
        var homeSearchButton: Boolean = false,
        var toolbarSearch: Boolean = false,
        // No resource sets it: the subscription list is not requested, so none is offered.
        var subscriptionsFromDq: Boolean = false,
        // No resource sets the next five: offline reading is not offered, the app runs in none of
        // the library, hotspot or kiosk modes, and no device limit applies.
        var offlineEnabled: Boolean = false,
        var libraryMode: Boolean = false,
        var hotspotMode: Boolean = false,
        var kioskMode: Boolean = false,
        var deviceLimit: Boolean = false,
        // No resource sets it: the publications tab shows the hub, not the catalog screen.
        var useCatalog: Boolean = false,
        // No resource sets the next two: the screen turns freely and the settings are not synced.
        var isLandscapeLocked: Boolean = false,
        var isSyncEnabled: Boolean = false
    )

    /**
     * Init builds it with an empty map. The field is var, so the mapping can be replaced later
     * without rebuilding the config.
     */
    data class FeatureFlagsMapping (
        var mapping: Map<String, String> = mapOf()
    )

    /**
     * These vals have no initializer and are each assigned exactly once, inside the init block. A
     * step of init may read only groups assigned before it, which is why the order of the
     * assignments there matters.
     */
    val appName: String
    val isBeta: Boolean
    val appBuild: AppBuild 
    val appMode: AppMode 
    val sdkModeOptions: SdkModeOptions
    val featureFlags: FeatureFlags
    val navigationOptions: NavigationOptions
    val catalogSettings: CatalogSettings
    val settingsOption: SettingsOption
    val analyticsSettings: AnalyticsSettings
    val aboutInfoSettings: AboutInfoSettings
    val advertisementSettings: AdvertisementSettings
    val readingSettings: ReadingSettings
    val publicationsHubBannersSettings: PublicationsHubBannersSettings
    val oemBuildParams: OemBuildParams
    val onboardingSettings: OnboardingSettings

    val experimentSettings: ExperimentSettings
    val featureFlagsMapping: FeatureFlagsMapping

    /** How the publication details screen switches between a title's editions. */
    enum class EditionSwitchMode { None }

    /** Publication details options; no resource of this build sets them, so they stay off. */
    data class PublicationDetailsSettings(
        val editionSwitchEnabled: Boolean = false,
        val editionSwitchMode: EditionSwitchMode = EditionSwitchMode.None,
        val coverClickMessage: String = ""
    )

    /**
     * These settings objects come from property initializers, which run in declaration order, so
     * they already exist with their defaults when the init block below starts.
     */
    val publicationDetails = PublicationDetailsSettings()

    /** Publications hub options; no resource of this build sets them, so the hub sorts by its own order. */
    data class HubSettings(val defaultSort: Boolean = false)

    val hub = HubSettings()

    /** Publications screen options; no resource of this build sets them, so the title moves with the bar. */
    data class PublicationSettings(val togglePublicationTitlePosition: Boolean = false)

    val publicationSettings = PublicationSettings()

    /** Hotspot screen options; no resource of this build sets them, so the sponsor stays shown. */
    data class CyveVanSettings(val hideSponsor: Boolean = false)

    val cyveVan = CyveVanSettings()

    /** Download notification options; no resource sets them, so the notification opens the library. */
    data class DownloadSettings(var hideContentIntent: Boolean = false)

    val downloadSettings = DownloadSettings()

    /** Translation options; no resource sets them, so the translation badge opens no popup. */
    data class TranslationSettings(var translationBadgeClickable: Boolean = false)

    val translationSettings = TranslationSettings()

    /** The prefix of this build's notification channel ids. */
    fun getChannelId(): String = context.packageName + ".channel"

    /** An option that screens read and no resource of this build sets, so it stays off. */
    class Option(val enabled: Boolean = false) {
        /**
         * Returns the same value as enabled, so callers may read the option under either name.
         */
        val isEnabled: Boolean
            get() = enabled
    }

    /** How the app was entered: a "shared" deep link turns on the shared mode. */
    class Mode(var isShared: Boolean = false, var isFreeNavigation: Boolean = true)

    /**
     * One mutable Mode per AppConfig. It starts as not shared and with free navigation until
     * something changes its fields.
     */
    val mode = Mode()

    /** What deep links set: the mode they chose, the exit button text and the wake lock. */
    class DeepLinkSettings(
        var isDefaultMode: Boolean = true,
        var isSharedMode: Boolean = false,
        var exitButton: String = "",
        var isWakeLockEnabled: Boolean = false
    )

    /**
     * Starts in the default mode, with no exit button text and no wake lock, until a deep link
     * changes its fields.
     */
    val deepLinkSettings = DeepLinkSettings()

    /** The account actions the user may take; a shared mode link takes them away. */
    class UserAccess(
        var isSharedAccess: Boolean = false,
        var canSignIn: Boolean = true,
        var canRegister: Boolean = true,
        var canManageAccount: Boolean = true
    )

    /**
     * All account actions start allowed, and sharing access starts off.
     */
    val userAccess = UserAccess()

    /** The publication lists' settings; no resource of this build sets them, so the toolbar is drawn as the list loads. */
    data class PublicationsSettings(val showToolbarDetails: Boolean = false)

    val publications = PublicationsSettings()

    /** OEM screen options; no resource of this build sets them, so the hub keeps its default layout. */
    data class OemSettings(val explorerEnabled: Boolean = false)

    val oemSettings = OemSettings()

    /** Search entry options; no resource of this build sets them, so toolbars show the inline search field. */
    data class SearchSettings(val useSearchIcon: Boolean = false)

    val searchConfig = SearchSettings()

    /** Local store options; no resource of this build sets them, so its filter list shows no category buttons. */
    data class LocalStoreSettings(val localStoreFilterOption: Boolean = false)

    val configuration = LocalStoreSettings()

    /** No resource of this build makes the local store the app's only screen, so the publications screen marks the home tab. */
    fun isLocalStoreOnly(): Boolean = false

    /** Splash options; no resource of this build sets them, so the generic splash is shown. */
    data class SplashConfig(val emptySplash: Boolean = false)

    val splashConfig = SplashConfig()

    /** Toolbar branding; no resource of this build sets it, so article toolbars show no publisher logo. */
    val branding = Option()

    data class ToolbarSettings(val showLogo: Boolean = false)

    val toolbar = ToolbarSettings()

    /** No resource of this build turns on the tracking integration or the push command customization. */
    val welriZo = Option()
    val hasFolkCustomization: Boolean = false

    val webBanner = Option()
    val webViewBanner = Option()
    val HTMLOSDBannerSupport = Option()
    val requireSearchQuery = Option()
    val hubSettings = Option()
    val inAppView = Option()
    val subscriptions = Option()

    /**
     * Billing options: no resource of this build turns off the store's SKU check; in-app purchase
     * follows the IAP flag.
     */
    inner class BillingOptions {
        val skipSkuValidation: Boolean = false
        // The getter reads featureFlags at each access. This object is created by a property
        // initializer, before the init block assigns featureFlags, so a value copied at creation
        // could not see the flag; the getter defers the read until it is first used.
        val useIap: Boolean get() = featureFlags.isIapAllowed
    }

    val billing = BillingOptions()

    /** Purchases are verified through the store when the Google Play flag is on. */
    inner class PurchaseVerificationOptions {
        // True only when the enable_google_play resource is true and the Google Play services
        // check returned SUCCESS during construction. The value is read at each access, like the
        // other inner options.
        val isGooglePlayChannel: Boolean get() = featureFlags.isGooglePlayEnabled
    }

    val purchaseVerification = PurchaseVerificationOptions()

    /** The payment screen's sign-in row: hidden when this build hides sign-in. */
    inner class PaymentAccountOptions {
        // Reads oemBuildParams.isSignInHidden live. Init never passes that field, so it reads
        // false unless something assigns it at runtime.
        val hideSignIn: Boolean get() = oemBuildParams.isSignInHidden
    }

    val accountConfig = PaymentAccountOptions()

    /** The payment screen's find-access (hotspot) row and its search follow the hotspots flag. */
    inner class HotspotOptions {
        // Follows featureFlags.isHotspotsEnable, which comes from the hotspots_enable string
        // resource.
        val enabled: Boolean get() = featureFlags.isHotspotsEnable
        val isEnabled: Boolean get() = enabled
    }

    val paymentConfig = HotspotOptions()
    /**
     * flags refers to the same HotspotOptions object as paymentConfig, not a copy, so both names
     * always report the same values.
     */
    val flags = paymentConfig
    val mastheads = Option()
    val adConfig = Option()

    /** Library options; no resource sets them, so library items expire as their dates say. */
    class LibraryOptions(val expiryDisabled: Boolean = false)

    val libraryOptions = LibraryOptions()

    /**
     * Account and purchase options the order flow reads; no resource or server value of this build
     * sets them, so none is granted: no external subscription, no premium services, no stored
     * credentials, no full version, and no access level is high enough to pick a service by it.
     */
    class AccountOptions {
        val hasExternalSubscription: Boolean = false
        val premiumServices: List<String> = emptyList()
    }

    class CredentialOptions {
        val stored: Boolean = false
    }

    class AccountsOptions {
        val fullVersion: Boolean = false
    }

    class ServiceOptions {
        val minAccessLevel: Int = Int.MAX_VALUE
    }

    /** Download licences are checked (renewed when expired) before an item opens; nothing turns it off. */
    val drmSupport: Boolean = true

    val account = AccountOptions()
    val credentials = CredentialOptions()
    val accounts = AccountsOptions()
    val services = ServiceOptions()

    /** Sign-in options; no resource of this build sets them: sign-in runs in the app's own screens. */
    data class Authentication(val isEmbedded: Boolean = false, val external: Boolean = false)

    val authentication = Authentication()

    /** The collections picker; no resource of this build sets these, so it shows the title text untinted. */
    data class CollectionsSettings(val showLogo: Boolean = false, val useTabs: Boolean = false)

    val collections = CollectionsSettings()

    /** The device the app runs on; this build detects no e-ink screens, so it counts as a regular one. */
    data class Device(val isEinkDevice: Boolean = false)

    val device = Device()

    /**
     * Sign-in options that no resource of this build sets: the app's own sign-in, sign-up and
     * password recovery are used.
     */
    data class AuthorizationSettings(val externalAuthorization: Boolean = false)

    val authorization = AuthorizationSettings()

    /**
     * Account screen options that no resource of this build sets: onboarding keeps its back
     * button, and the account's details can be changed.
     */
    data class AccountSettings(
        val hideOnboardingBack: Boolean = false,
        val infoChangeEnabled: Boolean = true,
        val addressChangeEnabled: Boolean = true
    )

    val accountSettings = AccountSettings()

    /**
     * Null when the object is built, and nothing in this class sets it. applyLocale does nothing
     * until a Locale is assigned here.
     */
    var language: Locale? = null

    /**
     * Sets the JVM-wide default Locale, which changes every later Locale.getDefault() read in the
     * process. Init calls it last, while language is still null, so that call has no effect, and
     * the acceptLanguage built earlier by initDeviceInfo uses the locale the device started with.
     */
    fun applyLocale() {
        language?.let {
            Locale.setDefault(it)
            // This local configuration hides the class's configuration property (the
            // LocalStoreSettings) inside the let block.
            val configuration = Configuration().apply {
                setLocale(language)
            }
            // createConfigurationContext returns a new Context built for that configuration and
            // leaves context itself as it was.
            context.createConfigurationContext(configuration)
        }
    }

    /**
     * Builds four Gson JsonObjects, for the screen, the OS, the app build as browser, and a client
     * id, and stores each one on AnalyticsDeviceInfo. Every call replaces all four with fresh
     * objects. It reads no field of this object, so it can run before any settings group is built.
     */
    fun initDeviceInfo() {
        context.apply {
            val screenSize = JsonObject()
            val size = DisplayUtils.getScreenSize(this)
            // The pixel size divided by the density gives dp, truncated toward zero by toInt. For
            // example, a 1080x2340 screen at density 2.625 gives 411x891, sent as "411x891".
            val displayWidth: Int = (size.x / DisplayUtils.density).toInt()
            val displayHeight: Int = (size.y / DisplayUtils.density).toInt()

            screenSize.addProperty("screenSize", "${displayWidth}x${displayHeight}")
            // DisplayUtils.isTablet chooses between the two labels, so the device type is sent as
            // either "tablet" or "mobile".
            screenSize.addProperty("type", if (DisplayUtils.isTablet()) "tablet" else "mobile")
            screenSize.addProperty("model", Build.MODEL)
            screenSize.addProperty("vendor", Build.MANUFACTURER)
            screenSize.addProperty("devicePixelRatio", DisplayUtils.density)
            AnalyticsDeviceInfo.device = screenSize

            val os = JsonObject()
            os.addProperty("name", "Android")
            os.addProperty("version", Build.VERSION.RELEASE)
            AnalyticsDeviceInfo.os = os

            val browser = JsonObject()
            browser.addProperty("name", "native")
            val info = packageManager.getPackageInfo(this.getPackageName(), 0)
            // longVersionCode exists from API 28 (P) onward. Older devices fall back to the
            // deprecated int versionCode, and both forms are sent as strings.
            val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toString()
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toString()
            }
            browser.addProperty("version", version)
            // This is the literal four-letter string "null", not a JSON null.
            browser.addProperty("majorVersion", "null")
            // The language part goes through Language.normalizeCode, and the country is appended
            // unchanged. If normalizeCode returns "en" and the country is "US", the next line
            // stores "en-us". With an empty country, the value ends in a dash.
            val langCode = Language.normalizeCode(Locale.getDefault().language) + "-" + Locale.getDefault().country
            browser.addProperty("acceptLanguage", langCode.lowercase(Locale.getDefault()))
            browser.addProperty("touchSupported", true)
            AnalyticsDeviceInfo.browser = browser

            val clientInfo = JsonObject()
            // A new random UUID is generated on every call, so the client id differs for each
            // AppConfig built; nothing here stores it for later launches.
            clientInfo.addProperty("id", UUID.randomUUID().toString())
            AnalyticsDeviceInfo.client = clientInfo
        }
    }

    /**
     * If the catalog is disabled, this returns false. If it is enabled and the app is not in SDK
     * mode, it returns true. If it is enabled and in SDK mode, it follows showCatalogButton.
     * isSdkMode is read at each call, so changing it later changes the result.
     */
    fun isCatalogVisible(): Boolean {
        return navigationOptions.isCatalogEnabled &&
                (!appMode.isSdkMode || sdkModeOptions.showCatalogButton)
    }

    /**
     * The order of the steps matters. appMode comes before the feature flags it gates, appBuild
     * before catalogSettings.updateInterval, featureFlags before skipLibraryHubPage, and
     * oemBuildParams before both the news feed fallback and onboardingSettings. Moving an
     * assignment above a value it reads breaks this chain.
     */
    init {
        // Inside apply, getString, resources, packageManager and applicationInfo all resolve
        // against the given Context.
        context.apply {
            appName = getString(R.string.app_name)

            // Runs before any settings group is assigned. It publishes analytics device data as a
            // side effect of construction.
            initDeviceInfo()

            // app_id is read three times, once for each prefix test. The flags are independent,
            // and since the prefixes differ from each other, at most one of them is true.
            appBuild = AppBuild(
                isKyoskoymas = getString(R.string.app_id).startsWith("com.evsanor.kioskoymas.android.hc"),
                isFinancialTimes = getString(R.string.app_id).startsWith("com.ft.ftepaper.android"),
                isTimesUK = getString(R.string.app_id).startsWith("uk.co.thetimes.epaper"),
            )

            isBeta = resources.getBoolean(R.bool.is_beta)

            // The instant-app check is only made on API 26 (O) and above, because
            // PackageManager.isInstantApp() exists from that level; older devices report false.
            // isDebug tests the FLAG_DEBUGGABLE bit of the application flags.
            appMode = AppMode(
                isSmartEdition = resources.getBoolean(R.bool.smart_edition),
                isOfflineMode = resources.getBoolean(R.bool.offline_mode),
                isSdkMode = resources.getBoolean(R.bool.sdk_mode),
                isSdkSimplifiedMode = resources.getBoolean(R.bool.sdk_simplified),
                isInstantApp = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.isInstantApp(),
                // A debuggable build: crash reports are not sent from it.
                isDebug = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )

            // sdk_auth_type must parse as an integer. A number other than 0 or 1 leaves authType
            // null rather than failing.
            sdkModeOptions = SdkModeOptions(
                allowAddAccount = resources.getBoolean(R.bool.sdk_allow_add_account),
                disableSuggestInstallPressReader = resources.getBoolean(R.bool.sdk_disable_suggest_install_pressreader),
                showExitButton = resources.getBoolean(R.bool.sdk_exit_button),
                showHomeFeedButton = resources.getBoolean(R.bool.sdk_homefeed_button),
                showCatalogButton = resources.getBoolean(R.bool.sdk_catalog_button),
                showMyLibraryButton = resources.getBoolean(R.bool.sdk_mylibrary_button),
                showAccountsButton = resources.getBoolean(R.bool.sdk_accounts_button),
                showSettingsButton = resources.getBoolean(R.bool.sdk_settings_button),
                showBookmarksButton = resources.getBoolean(R.bool.sdk_bookmarks_button),
                exitButtonText = getString(R.string.sdk_exit_button_text),
                authType = SdkAuthType.fromValue(getString(R.string.sdk_auth_type).toInt())
            )

            val googlePlayEnabled = resources.getBoolean(R.bool.enable_google_play)
            // Comparing the result with ConnectionResult.SUCCESS counts missing, outdated or
            // disabled services as unavailable. The same result gates both isGooglePlayEnabled and
            // the hotspot map in navigationOptions.
            val isGooglePlayServicesAvailable = (com.google.android.gms.common.GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(this, com.google.android.gms.common.GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE)) == ConnectionResult.SUCCESS

            // String.toBoolean is true only for "true" in any letter case. "1", "yes" and "" all
            // give false, and this applies to every flag read this way.
            val isSocialSigninEnabled = getString(R.string.enable_social_signin).toBoolean()
            val isPianoSigninEnabled = getString(R.string.enable_piano_signin).toBoolean()
            val isGigyaEnabled = getString(R.string.gigya_enabled).toBoolean()

            // Requires both the build-time boolean for the module and the smart_flow_enabled
            // string; either one being false turns smart flow off.
            val smartFlowEnabled = resources.getBoolean(R.bool.smart_flow_module_included) && getString(R.string.smart_flow_enabled).toBoolean()
            val interestSearchEnabled = getString(R.string.is_interest_search_enabled).toBoolean()
            // Offline mode turns off smart search, and, on the next line, the user channel,
            // whatever the resources say.
            val smartSearchEnabled = getString(R.string.smart_search_enabled).toBoolean() && !appMode.isOfflineMode
            val userChannelEnabled = getString(R.string.user_channel_enabled).toBoolean() && !appMode.isOfflineMode
            // Newsfeed needs the string flag, either the phone flag or a large screen (size class 3 or more),
            // and online mode; all three conditions must hold.
            val newsfeedEnabled = getString(R.string.newsfeed_enabled).toBoolean() && (resources.getBoolean(R.bool.newsfeed_enabled_phone) || DisplayUtils.sizeClass >= 3) && !appMode.isOfflineMode
            // Bookmarks are off in offline builds and in simplified SDK builds. When this is
            // false, it later also forces oemBuildParams.skipLibraryHubPage to true.
            val isBookmarksEnabled = getString(R.string.bookmarks_enabled).toBoolean() && !appMode.isOfflineMode && !appMode.isSdkSimplifiedMode
            val isBookmarksDialogEnabled = getString(R.string.bookmarks_dialog_enabled).toBoolean()
            val isBookmarksPageSetsEnabled = getString(R.string.bookmarks_pagesets_enabled).toBoolean()
            val rateUsPromptDisabled = getString(R.string.rate_us_disable).toBoolean()

            val isHotSpotsEnable = getString(R.string.hotspots_enable).toBoolean()
            // Favourites need the string flag and a build that is not a simplified SDK build.
            val isFavouriteEnabled = getString(R.string.favourites_enabled).toBoolean() && !appMode.isSdkSimplifiedMode
            val isBrazeCardsEnabled = getString(R.string.braze_cards_enabled).toBoolean()
            // Sharing is hidden when either condition holds (an OR), while comments below need
            // both the flag and a non-simplified build (an AND).
            val isHideSharing = (getString(R.string.hide_sharing).toBoolean()) ||
                    appMode.isSdkSimplifiedMode //sdkSimple: disable sharing
            val isVoteEnabled = getString(R.string.vote_enabled).toBoolean()
            val isCommentsEnabled = getString(R.string.comments_enabled).toBoolean() &&
                    !appMode.isSdkSimplifiedMode //sdkSimple: disable comments
            val isBeaconsEnabled = getString(R.string.beacons_enabled).toBoolean()
            val isTranslateEnabled = getString(R.string.translate_enabled).toBoolean()
            // Each comma-separated cid is trimmed and lowercased with Locale.US, so the device
            // locale cannot change the result. For example, " AbC ,def" gives ["abc", "def"]. An
            // empty resource gives a list with one empty string, because splitting "" returns
            // [""].
            val screenshotDisabledCids = getString(R.string.screenshot_disabled_cid).
                                         split(",").
                                         map{ cid -> cid.trim().lowercase(Locale.US) }

            val isHideRegister = getString(R.string.hide_register).toBoolean()
            val isShowCustomerSupport = getString(R.string.pref_feedback_show_support).toBoolean()
            val isThemeSwitchingEnabled = getString(R.string.theme_switching_enabled).toBoolean()
            val useSystemRateUs = getString(R.string.use_system_rateus).toBoolean()
            val hyphenationDisabled = getString(R.string.hyphenation_disabled).toBoolean()
            // Both translation numbers are parsed with toInt, so their resources must hold plain
            // integers.
            val autoTranslationFlows = getString(R.string.auto_translation_flows).toInt()
            val autoTranslationLimit = getString(R.string.auto_translation_pairs_limit).toInt()
            val showIssuesAutoCleanupOption = getString(R.string.show_issues_auto_cleanup_option).toBoolean()
            val isIapAllowed = getString(R.string.is_iap_allowed).toBoolean()
            val isDeleteAccountAvailable = getString(R.string.is_delete_account_available).toBoolean()
            val enableDirectPayment = getString(R.string.enable_direct_payment).toBoolean()
            val googlePlayIapEnabled = getString(R.string.google_play_iap_enabled).toBoolean()
            val useAnimatedSplashLogo = getString(R.string.use_animated_splash_logo).toBoolean()
            // These values come from typed bool and integer resources rather than from parsed
            // strings, so no toBoolean or toInt step is involved.
            val isReaderExternalLinksEnable = resources.getBoolean(R.bool.reader_external_links_enable)
            val isOnlineServicesCatalogEnabled = resources.getBoolean(R.bool.is_online_services_catalog_enabled)
            val showCountryFlagsInCatalog = resources.getBoolean(R.bool.show_country_flags_in_catalog)
            // The integer resource replaces the FeatureFlags default of 7 for every build.
            val expiredHotSpotPopupDuration = resources.getInteger(R.integer.expired_hotspot_popup_duration)
            val isPuzzlesEnabled = resources.getBoolean(R.bool.is_puzzles_enabled)
            val commentsVideoAttachmentEnabled = resources.getBoolean(R.bool.comments_video_attachments_enabled)
            val commentsImageAttachmentEnabled = resources.getBoolean(R.bool.comments_image_attachments_enabled)
            val expiredHotSpotPopupAvailable = resources.getBoolean(R.bool.expired_hotspot_popup_available)

            // Fields not passed here keep the defaults declared in FeatureFlags.
            // isGooglePlayEnabled is the only flag combined at this point, from the resource and
            // the services check.
            featureFlags = FeatureFlags(
                isSmartFlowEnabled = smartFlowEnabled,
                isInterestSearchEnabled = interestSearchEnabled,
                isSmartSearchEnabled = smartSearchEnabled,
                isNewsfeedEnabled = newsfeedEnabled,
                isBookmarksEnabled = isBookmarksEnabled,
                isBookmarksDialogEnabled = isBookmarksDialogEnabled,
                isBookmarksPageSetsEnabled = isBookmarksPageSetsEnabled,
                isGooglePlayEnabled = googlePlayEnabled && isGooglePlayServicesAvailable,
                isUserChannelEnabled = userChannelEnabled,
                isHideSharing = isHideSharing,
                isVoteEnabled = isVoteEnabled,
                isCommentsEnabled = isCommentsEnabled,
                isHotspotsEnable = isHotSpotsEnable,
                isBeaconsEnabled = isBeaconsEnabled,
                isTranslateEnabled = isTranslateEnabled,
                isSocialSigninEnabled = isSocialSigninEnabled,
                isPianoSigninEnabled = isPianoSigninEnabled,
                isGigyaEnabled = isGigyaEnabled,
                isFavouriteEnabled = isFavouriteEnabled,
                isBrazeCardsEnabled = isBrazeCardsEnabled,
                screenshotDisabledCids = screenshotDisabledCids,
                isHideRegister = isHideRegister,
                isShowCustomerSupport = isShowCustomerSupport,
                isThemeSwitchingEnabled = isThemeSwitchingEnabled,
                useSystemRateUs = useSystemRateUs,
                hyphenationDisabled = hyphenationDisabled,
                autoTranslationFlows = autoTranslationFlows,
                autoTranslationLimit = autoTranslationLimit,
                showIssuesAutoCleanupOption = showIssuesAutoCleanupOption,
                isIapAllowed = isIapAllowed,
                isDeleteAccountAvailable = isDeleteAccountAvailable,
                isReaderExternalLinksEnable = isReaderExternalLinksEnable,
                rateUsPromptDisabled = rateUsPromptDisabled,
                enableDirectPayment = enableDirectPayment,
                googlePlayIapEnabled = googlePlayIapEnabled,
                useAnimatedSplashLogo = useAnimatedSplashLogo,
                isOnlineServicesCatalogEnabled = isOnlineServicesCatalogEnabled,
                showCountryFlagsInCatalog = showCountryFlagsInCatalog,
                expiredHotSpotPopupDuration = expiredHotSpotPopupDuration,
                commentsVideoAttachmentEnabled = commentsVideoAttachmentEnabled,
                commentsImageAttachmentEnabled = commentsImageAttachmentEnabled,
                expiredHotSpotPopupAvailable = expiredHotSpotPopupAvailable,
                isPuzzlesEnabled = isPuzzlesEnabled
            )

            // Help is off in offline builds. The hotspot map needs all four conditions at once:
            // its string flag, a build that is neither SDK nor offline, and available Google Play
            // services.
            navigationOptions = NavigationOptions(
                isHelpEnabled = !appMode.isOfflineMode && getString(R.string.help_enabled).toBoolean(),
                isCyveVanEnabled = getString(R.string.hotspot_map_enable).toBoolean() && !appMode.isSdkMode && !appMode.isOfflineMode && isGooglePlayServicesAvailable,
                isSettingsToolbarEnabled = resources.getBoolean(R.bool.settings_toolbar_enabled),
                isCatalogEnabled = resources.getString(R.string.settings_catalog_enable).toBoolean()
            )

            // For updateInterval, isKyoskoymas builds use 15*60*1000 = 900,000 ms (15 minutes),
            // and all other builds use AlarmManager.INTERVAL_DAY, 86,400,000 ms. That value fits
            // in an Int, so toInt keeps it exact. default_app_panel, issue_balance_alert and
            // books_reset_interval must parse as integers.
            catalogSettings = CatalogSettings(
                defaultAppPanel = getString(R.string.default_app_panel).toInt(),
                booksSection = resources.getBoolean(R.bool.catalog_books_section),
                usePublicationDetailsAsOrderView = resources.getBoolean(R.bool.use_publication_details_as_order_screen),
                presentIssueAsExemplar = getString(R.string.present_issue_as_exemplar).toBoolean(),
                publicationListAsArchive = getString(R.string.publication_list_as_archive).toBoolean(),
                nonContextualSearchEnabled = getString(R.string.non_contextual_search_enabled).toBoolean(),
                issueOpenOrderIfNotDownloaded = resources.getString(R.string.issue_open_order_if_not_downloaded).toBoolean(),
                issueOpenOrderAllowDirectOpen = resources.getString(R.string.issue_open_order_allow_direct_open).toBoolean(),
                updateInterval = if (appBuild.isKyoskoymas) 15 * 60 * 1000 else AlarmManager.INTERVAL_DAY.toInt(),
                issueBalanceAlert = getString(R.string.issue_balance_alert).toInt(),
                cidPrivilege = getString(R.string.priv_sort_cids),
                isShowTrialAlert = resources.getBoolean(R.bool.show_trial_alert),
                booksResetInterval = resources.getString(R.string.books_reset_interval).toInt()
            )

            // settings_autocleanup_default must parse as an integer. The feedback e-mail and phone
            // fields take raw strings, and every other field here is a string flag.
            settingsOption = SettingsOption(
                isInfoEnabled = getString(R.string.settings_info_enable).toBoolean(),
                isTipsEnabled = getString(R.string.settings_tips_enable).toBoolean(),
                isDataStoragePathEnabled = getString(R.string.settings_data_storage_path_enable).toBoolean(),
                isBackgroundUpdatesEnabled = getString(R.string.settings_background_updates_enable).toBoolean(),
                isSmartZoomEnabled = getString(R.string.settings_smart_zoom_enable).toBoolean(),
                isFullscreenEnabled = getString(R.string.settings_fullscreen_enable).toBoolean(),
                isFullscreenHighlightsEnabled = getString(R.string.settings_fullscreen_highlights_enable).toBoolean(),
                isPostponeSleepEnabled = getString(R.string.settings_postpone_sleep_enable).toBoolean(),
                prefFeedbackEmail = getString(R.string.pref_feedback_email),
                prefFeedbackPhoneNumber = getString(R.string.pref_feedback_phone_number),
                autoCleanupDefault = getString(R.string.settings_autocleanup_default).toInt(),
                isAccountManagementEnabled = getString(R.string.settings_account_management_enable).toBoolean(),
                isDeviceAccountManagementEnabled = getString(R.string.settings_device_account_management_enable).toBoolean(),
                isRadioSupport = getString(R.string.radio_support).toBoolean(),
                isLocalTTSAvailable = getString(R.string.settings_local_tts_available).toBoolean(),
                isSubscriptionChangeAllowed = getString(R.string.settings_subscription_change_enable).toBoolean(),
                isCreditCardManagementEnabled = getString(R.string.settings_creditcard_management_enable).toBoolean(),
                showTimeLimitedLicenseDialog = getString(R.string.show_time_limited_license_dialog).toBoolean()
            )

            // The arguments map by position to isEnableGoogleAnalytics, isSendUserIdAsUserProperty
            // and googleAnalyticsWebId, in that order.
            analyticsSettings = AnalyticsSettings(
                (getString(R.string.enable_google_analytics).toBoolean()),
                getString(R.string.send_user_id_as_user_property).toBoolean(),
                getString(R.string.enable_google_analytics_web_id)
            )

            // Every link is copied as the raw string resource, so an empty resource gives an empty
            // link.
            aboutInfoSettings = AboutInfoSettings(
                facebookUrl = getString(R.string.facebook_url),
                twitterUrl = getString(R.string.twitter_url),
                instagramUrl = getString(R.string.instagram_url),
                youtubeUrl = getString(R.string.youtube_url),
                privacyPolicyUrl = getString(R.string.privacy_policy_url),
                legalUrl = getString(R.string.terms_of_use_url),
                cookiePolicyUrl = getString(R.string.cookie_policy_url),
                fairUsage = getString(R.string.fair_usage)
            )

            // The navigation panel needs its flag and a build that is not a simplified SDK build.
            // A channel_feed_article_access_mode code outside 0..2 falls back to Free. Every size,
            // divider and width value here is parsed with toInt and must be an integer.
            readingSettings = ReadingSettings(
                isAddWatermark = getString(R.string.enable_watermarks).toBoolean(),
                watermarkFormat = getString(R.string.watermark_format),
                isArticleToolbarPageViewButtonEnabled = getString(R.string.article_toolbar_pageview_button_enable).toBoolean(),
                isArticleToolbarListenButtonEnabled = getString(R.string.article_toolbar_listen_button_enable).toBoolean(),
                isArticleToolbarCopyEnabled = getString(R.string.article_toolbar_copy_enable).toBoolean(),
                isArticleHashsymbolInHashtagEnabled = getString(R.string.article_hashsymbol_in_hashtag_enable).toBoolean(),
                minArticleWidth = getString(R.string.min_article_length).toInt(),
                isArticleOnlineShowByLine = getString(R.string.article_online_show_byline).toBoolean(),
                showSimilarArticle = resources.getString(R.string.show_related_articles).toBoolean(),
                isNavigationPanelEnabled = getString(R.string.newspaper_navigation_panel_enabled).toBoolean() && !appMode.isSdkSimplifiedMode, //sdkSimple: disable navigation panel in reader
                showBookmarkSection = resources.getString(R.string.article_show_bookmark_section).toBoolean(),
                showLongTapMenuForEmptyArticle = resources.getString(R.string.article_show_long_tap_menu_for_empty_article).toBoolean(),
                openArticleInSeparateFragment = resources.getBoolean(R.bool.article_open_in_separate_viewcontroller),
                singleTapZoomDefault = getString(R.string.settings_single_tap_zoom_default).toBoolean(),
                showSection = resources.getBoolean(R.bool.article_show_section),
                showSectionForNewspapers = resources.getBoolean(R.bool.article_show_section_for_newspaper),
                channelFeedArticleAccessMode = ArticleAccessMode.fromValue(getString(R.string.channel_feed_article_access_mode).toInt()) ?: ArticleAccessMode.Free,
                channelFeedArticleAccessModeTrial = getString(R.string.newsfeed_api_enable_trial).toBoolean(),
                localTTSDefault = getString(R.string.reading_localtts_default).toBoolean(),
                isZoomInOnPageViewSwitchEnabled = resources.getString(R.string.settings_zoom_in_on_page_view_switch_enable).toBoolean(),
                bookLocationDivider = resources.getString(R.string.book_location_divider).toInt(),
                pageviewImpressionThreshold = 5000,
                tipsEnabled = resources.getString(R.string.newspaper_view_tips_enabled).toBoolean(),
                bodyTextDefaultSize = resources.getString(R.string.body_text_default_size).toInt(),
                authorTextDefaultSize = resources.getString(R.string.author_text_default_size).toInt(),
                subtitleTextDefaultSize = resources.getString(R.string.subtitle_text_default_size).toInt(),
                titleTextDefaultSize = resources.getString(R.string.title_text_default_size).toInt(),
                textScalingStep = resources.getString(R.string.text_scaling_step).toInt(),
                animatedPagePreviewEnabled = resources.getString(R.string.animated_page_preview_enabled).toBoolean(),
                tagsEnabled = resources.getString(R.string.tags_enabled).toBoolean(),
                textScalingExponential = resources.getString(R.string.text_scaling_exponential).toBoolean()
            )

            // The banners order string is passed unsplit.
            publicationsHubBannersSettings = PublicationsHubBannersSettings(getString(R.string.pubhub_banners_order))

            // skipLibraryHubPage is forced to true when bookmarks are disabled, which reads
            // featureFlags built above. newsFeedApi goes through NumberUtils.toIntOrDefault and
            // fromValue; a code with no constant becomes Unknown and is handled right after this
            // call. sample_issues_cids is normalized the same way as the screenshot cids.
            oemBuildParams = OemBuildParams(
                publisherChannel = getString(R.string.publisher_channel_id),
                publisherPushTopicChannel = getString(R.string.publisher_push_topic_id),
                homeCollectionId = getString(R.string.home_collection_id),
                widgetCollectionId = getString(R.string.widget_collection_id),
                widgetToOpenCollectionId = getString(R.string.widget_to_open_collection_id),
                homeCollectionName = getString(R.string.home_collection_name),
                mandatoryAuthorization = getString(R.string.mandatory_authentication).toBoolean(),
                singleTitleMode = getString(R.string.single_title_mode).toBoolean(),
                usePublicationsForHome = getString(R.string.use_publications_for_home).toBoolean(),
                showFreeIcon = getString(R.string.show_free_icon).toBoolean(),
                showSplashLogin = getString(R.string.show_login_in_splash).toBoolean(),
                bundlesSupported = getString(R.string.bundles_support).toBoolean(),
                sampleIssuesCids = getString(R.string.sample_issues_cids).split(",").map { it.trim().lowercase(Locale.US) },
                useWebRegistration = getString(R.string.web_registration).toBoolean(),
                registrationUrl = getString(R.string.registration_url),
                hostUrl = getString(R.string.host_url),
                updateAccountUrl = getString(R.string.web_update_account_url),
                selectBestFrontImage = getString(R.string.select_best_front).toBoolean(),
                hideRegister = getString(R.string.hide_register).toBoolean(),
                passwordRecoveryUrl = getString(R.string.password_recovery_url),
                newsFeedApi = NewsFeedApi.fromValue(NumberUtils.toIntOrDefault(0, getString(R.string.newsfeed_api))) ?: NewsFeedApi.Unknown,
                autodownloadPromptCount = getString(R.string.autodownload_prompt_count).toInt(),
                autodownloadPromptDaysDelay = getString(R.string.autodownload_prompt_days_delay).toInt(),
                isFreeApp = getString(R.string.is_free_app).toBoolean(),
                webUpdateSubscriptionUrl = getString(R.string.web_update_subscription_url),
                skipLibraryHubPage = getString(R.string.skip_library_hub_page).toBoolean() || !featureFlags.isBookmarksEnabled,
                isChangePasswordEnabled = getString(R.string.is_change_password_enabled).toBoolean(),
                onlineViewParams = OnlineViewParams(
                    onlineViewUrl = getString(R.string.online_url),
                    onlineViewTitle = getString(R.string.online_button_title),
                    location = OnlineViewLocation.fromValue(getString(R.string.onlineview_location))
                ),
                manageDevicesUrl = getString(R.string.manage_devices_url),
                useManageDevicesUrl = getString(R.string.use_manage_devices_url).toBoolean(),
                showFreeIconOnboarding = getString(R.string.show_free_icon_onboarding).toBoolean(),
                checkDownloadLicense = getString(R.string.check_download_license).toBoolean(),
                showGdprConsentBanner = getString(R.string.show_gdpr_consent_banner).toBoolean(),
                isPopupArticleView = getString(R.string.is_popup_article_view_allowed).toBoolean(),
                isNavBarConfigExists = getString(R.string.is_nav_bar_config_exists).toBoolean(),
                // auth
                oAuthIssuerUrl = getString(R.string.oauth_issuer_url),
                oAuthClientId = getString(R.string.oauth_client_id),
                oAuthScope = getString(R.string.oauth_scope),
                pianoClientId = getString(R.string.piano_client_id),
                pianoClientBaseUrl = getString(R.string.piano_client_base_url),
                auth0ClientId = getString(R.string.com_auth0_client_id),
                auth0Domain = getString(R.string.com_auth0_domain),
                auth0Scope = getString(R.string.com_auth0_scope),
                auth0Audience = getString(R.string.com_auth0_audience),
                useAuth0SessionAndIdToken = getString(R.string.use_auth0_session_and_idtoken).toBoolean(),
                // third-party service keys
                brazeApiKey = getString(R.string.braze_api_key),
                appsFlyerApiKey = getString(R.string.apps_flyer_api_key),
                appsFlyerInviteOneLinkKey = getString(R.string.apps_flyer_invite_one_link_key),
                appsFlyerCustomDomain = getString(R.string.apps_flyer_custom_domain),
                appsFlyerDeeplinkHost = getString(R.string.apps_flyer_deeplink_host),
                appsFlyerShareUrl = getString(R.string.apps_flyer_share_url),
                marfeelApiKey = getString(R.string.marfeel_api_key),
                gigyaApiKey = getString(R.string.gigya_app_id),
                comscorePublisherId = getString(R.string.comscore_publisher_id),
                treasureDataApiKey = getString(R.string.treasure_data_api_key),
                treasureDataDatabaseName = getString(R.string.treasure_data_database_name),
                treasureDataTableName = getString(R.string.treasure_data_table_name),
                gigyaScreenSet = getString(R.string.gigya_screen_set),
                gigyaStartScreen = getString(R.string.gigya_start_screen),
                publicationDetailsSupplementsSort = PublicationDetailsSupplementsSort.fromValue(getString(R.string.publication_details_supplements_sort)),
                defaultStartScreen = StartScreen.fromValue(getString(R.string.default_start_screen).toInt()),
                homeToolbarType = HomeToolbarType.fromValue(getString(R.string.home_toolbar_type)),
                homeLayoutMode = HomeLayoutMode.fromValue(getString(R.string.home_layout_mode).toInt()),
                splashScreenLoginFrequency = SplashLoginFrequency.fromValue(getString(R.string.splash_login_frequency).toInt()),
                splashScreenLoginFrequencyDays = getString(R.string.splash_login_frequency_days).toInt(),
                scaleFeaturedThumbnailHeightToPageHeight = getString(R.string.scale_featured_thumbnail_height_to_page_height).toBoolean(),
                showTranslationDisclaimer = getString(R.string.show_translation_disclaimer).toBoolean(),
                enableSpoor = getString(R.string.enable_spoor).toBoolean(),
                useInternalRefNumberAsAnalyticsUserId = getString(R.string.use_internal_ref_number_as_analytics_user_id).toBoolean(),
                amountOfLinesForPaywallArticle = getString(R.string.amount_of_lines_for_paywall_article).toInt(),
                useCustomFontAndColorForArticleDetails = getString(R.string.use_custom_font_and_color_for_article_details).toBoolean(),
                enableTabbedSearch = getString(R.string.enable_tabbed_search).toBoolean(),
                useBlackAndWhiteLogos = getString(R.string.use_black_and_white_logos).toBoolean(),
                useBlackAndWhiteLogosForAbout = getString(R.string.use_black_and_white_logos_for_about).toBoolean(),
                splashDuration = getString(R.string.splash_duration).toInt(),
                useIssueJsonApi = getString(R.string.use_issue_json_api).toBoolean(),
                useNativeHotspotDialog = getString(R.string.use_native_hotspot_dialog).toBoolean(),
                showPublicationsForMultipleRSS = getString(R.string.show_publications_for_multiple_rss).toBoolean(),
                defaultTheme = getString(R.string.default_theme).toInt(),
                enableSearchForCatalog = getString(R.string.enable_search_for_catalog).toBoolean(),
                isTermsAndConditionsConfirmRequired = getString(R.string.is_terms_and_conditions_confirm_required).toBoolean(),
                videoCollectionId = getString(R.string.video_collection_id),
                showNotificationBadge = getString(R.string.show_notification_badge).toBoolean()
            )

            // Derive the news feed source from the configured collections when none is set
            if (oemBuildParams.newsFeedApi == NewsFeedApi.Unknown) {
                // Unknown is replaced here. A non-empty homeCollectionId wins over
                // publisherChannel: homeCollectionId "" with publisherChannel "abc" gives Channel,
                // and both empty gives None. A configured value other than Unknown is kept, even
                // when the ids are set.
                oemBuildParams.newsFeedApi = when {
                    oemBuildParams.homeCollectionId.length > 0 -> NewsFeedApi.Bookmarks
                    oemBuildParams.publisherChannel.length > 0 -> NewsFeedApi.Channel
                    else -> NewsFeedApi.None
                }
            }

            // All three variants are fixed at 0 here; no resource is read for them.
            experimentSettings = ExperimentSettings(
                publicationDetailsSubscribeButtonText = 0,
                signInTextsVariant = 0,
                onboardingBannerTextsVariant = 0
            )
            
            // These two lists are split without trimming or lowercasing, unlike the cid lists
            // above.
            val interestPlaceholdersOrder = getString(R.string.onboarding_interest_placeholders_order).split(",")
            val publicationPlaceholdersOrder = getString(R.string.onboarding_publication_placeholders_order).split(",")

            // Onboarding is off for single-title builds whatever enroll_in_onboarding says, so
            // this must run after oemBuildParams is built.
            onboardingSettings = OnboardingSettings(
                interestPlaceholdersOrder = interestPlaceholdersOrder,
                publicationPlaceholdersOrder = publicationPlaceholdersOrder,
                isOnboardingSupported = getString(R.string.enroll_in_onboarding).toBoolean() && !oemBuildParams.singleTitleMode
            )

            advertisementSettings = AdvertisementSettings (
                isAdvertisementDisplayEnabled = getString(R.string.google_advert).toBoolean()
            )
            
            // Starts with an empty mapping.
            featureFlagsMapping = FeatureFlagsMapping ()

            // The last step of construction. Since language is still null at this point, no locale
            // is applied here.
            applyLocale()
        }
    }
}
