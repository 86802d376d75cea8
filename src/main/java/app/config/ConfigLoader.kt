/*
 * Copies string key/value settings into the mutable sections of a shared AppConfig, drawing on two
 * remote sources. observeRemoteConfig listens to the repository's config stream. On each config
 * event it also builds a key/value map by walking the current settings JSON along paths held in
 * featureFlagsMapping, and both sources feed applyConfigMap. applyConfigMap writes each section,
 * hands publisher keys to applyPublisherConfig, then forces a few values that depend on others. An
 * absent key leaves its field untouched, so each call layers on top of whatever earlier calls
 * left, and the online_config_mapping key rewrites the very mapping that later config events walk.
 */
package app.config

import android.content.Context
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.cache4.ServiceLocator
import app.remote.ConfigEvent
import app.remote.RemoteSettings
import app.util.parseIntOrDefault
import app.util.toBooleanOrDefault
import java.util.Locale

/**
 * Keeps no state of its own: every write goes straight into appConfiguration, so other readers of
 * that object see a change as soon as a call returns. context is read only by the Play Services
 * check near the end of applyConfigMap, and repo only supplies the stream subscribed in
 * observeRemoteConfig.
 */
class ConfigLoader(val context: Context, val appConfiguration: AppConfig, val repo: ConfigRepository) {

    /**
     * Registers two subscriptions whose handles are not kept. Calling it again adds a second
     * handler to each source, so every later emission would be applied once per call.
     */
    fun observeRemoteConfig() {
        // Each emission already carries a finished key/value map in config, which is applied as it
        // is with no path lookup.
        repo.remoteConfig.subscribe {
            applyConfigMap(it.config)
        }
        // The event's own payload is not read; it only triggers a re-read of the latest settings
        // JSON in RemoteSettings.subject. If the subject holds no value yet, or its settings is
        // null, the event changes nothing.
        ServiceLocator[ConfigEvent::class.java].subscribe {
            RemoteSettings.subject.value?.settings?.let { settings ->
                // Each mapping key is a "/"-separated path into the settings JSON, its value the config key to fill
                applyConfigMap(appConfiguration.featureFlagsMapping.mapping.map { (path, configKey) ->
                    Pair(configKey, path.split("/").fold<String, JsonElement?>(settings) { jsonElement, next ->
                        if (jsonElement is JsonObject && jsonElement.has(next)) jsonElement[next] else null
                    }?.asString.orEmpty())
                }.toMap())
            }
        }
    }

    /**
     * Writes publisher-level keys into params, which applyConfigMap passes as
     * appConfiguration.oemBuildParams. Each line reads one key and touches its field only when the
     * key is present. Plain strings are copied as given, even when empty, while boolean and
     * integer fields pass their current value to the parsing helper as its default. Lines are
     * independent except where two touch the same field, or where one reads another section, as
     * skip_library_hub_page does.
     */
    fun applyPublisherConfig(params: AppConfig.OemBuildParams, validProps: Map<String, String>) {
        validProps.get("publisherChannel")?.let { params.publisherChannel = it }
        validProps.get("publisherPushTopicChannel")?.let { params.publisherPushTopicChannel = it }
        validProps.get("homeCollectionId")?.let { params.homeCollectionId = it }
        validProps.get("widgetCollectionId")?.let { params.widgetCollectionId = it }
        validProps.get("widgetToOpenCollectionId")?.let { params.widgetToOpenCollectionId = it }
        validProps.get("homeCollectionName")?.let { params.homeCollectionName = it }
        validProps.get("mandatoryAuthorization")?.let { params.mandatoryAuthorization = it.toBooleanOrDefault(params.mandatoryAuthorization) }
        validProps.get("singleTitleMode")?.let { params.singleTitleMode = it.toBooleanOrDefault(params.singleTitleMode) }
        validProps.get("use_publications_for_home")?.let { params.usePublicationsForHome = it.toBooleanOrDefault(params.usePublicationsForHome) }
        validProps.get("showFreeIcon")?.let { params.showFreeIcon = it.toBooleanOrDefault(params.showFreeIcon) }
        validProps.get("showFreeIconOnboarding")?.let { params.showFreeIconOnboarding = it.toBooleanOrDefault(params.showFreeIconOnboarding) }
        validProps.get("showSplashLogin")?.let { params.showSplashLogin= it.toBooleanOrDefault(params.showSplashLogin) }
        validProps.get("bundlesSupported")?.let { params.bundlesSupported= it.toBooleanOrDefault(params.bundlesSupported) }
        // Splits on commas, trims each item and lowercases it with Locale.US, so the result does
        // not depend on the device language; "A1, b2 " becomes ["a1", "b2"]. An empty value gives
        // a one-item list holding "", and the new list replaces the old one rather than being
        // merged.
        validProps.get("sample_issues_cids")?.let { params.sampleIssuesCids = it.split(",").map { it.trim().lowercase(Locale.US) } }
        validProps.get("useWebRegistration")?.let { params.useWebRegistration = it.toBooleanOrDefault(params.useWebRegistration) }
        // hide_register is read here for params.hideRegister and again in applyConfigMap's flags
        // block for flags.isHideRegister, so one key sets both fields.
        validProps.get("hide_register")?.let { params.hideRegister = it.toBooleanOrDefault(params.hideRegister) }
        validProps.get("registrationUrl")?.let { params.registrationUrl = it }
        validProps.get("host_url")?.let { params.hostUrl = it }
        validProps.get("web_update_account_url")?.let { params.updateAccountUrl = it }
        validProps.get("select_best_front")?.let { params.selectBestFrontImage = it.toBooleanOrDefault(params.selectBestFrontImage) }
        validProps.get("web_update_subscription_url")?.let { params.webUpdateSubscriptionUrl = it }
        // Parses the value with 0 as the default argument rather than the current setting, then
        // picks the first NewsFeedApi entry whose value equals that number. If nothing matches,
        // the result is Unknown. So "2" selects the entry with value 2 if there is one, and an
        // unmatched number replaces the previous choice with Unknown.
        validProps.get("newsFeedApi")?.let { params.newsFeedApi = AppConfig.NewsFeedApi.values().firstOrNull { newsFeedApi -> newsFeedApi.value == parseIntOrDefault(0, it) } ?: AppConfig.NewsFeedApi.Unknown }
        validProps.get("autodownloadPromptCount")?.let { params.autodownloadPromptCount = parseIntOrDefault(params.autodownloadPromptCount, it) }
        validProps.get("autodownloadPromptDaysDelay")?.let { params.autodownloadPromptDaysDelay = parseIntOrDefault(params.autodownloadPromptDaysDelay, it) }
        validProps.get("is_free_app")?.let { params.isFreeApp = it.toBooleanOrDefault(params.isFreeApp) }
        // The result is true whenever isBookmarksEnabled is set, whatever the key says: "false"
        // with bookmarks on still gives true. Through applyConfigMap the flags block has already
        // run, so an is_bookmarks_enabled from the same map counts. The OR is only evaluated when
        // skip_library_hub_page itself is present.
        validProps.get("skip_library_hub_page")?.let { params.skipLibraryHubPage = it.toBooleanOrDefault(params.skipLibraryHubPage) || appConfiguration.featureFlags.isBookmarksEnabled }
        validProps.get("manage_devices_url")?.let { params.manageDevicesUrl = it }
        validProps.get("use_manage_devices_url")?.let { params.useManageDevicesUrl = it.toBooleanOrDefault(params.useManageDevicesUrl) }
        validProps.get("password_recovery_url")?.let { params.passwordRecoveryUrl= it }
        validProps.get("show_gdpr_consent_banner")?.let { params.showGdprConsentBanner = it.toBooleanOrDefault(params.showGdprConsentBanner) }
        validProps.get("is_nav_bar_config_exists")?.let { params.isNavBarConfigExists = it.toBooleanOrDefault(params.isNavBarConfigExists) }
        validProps.get("is_popup_article_view_allowed")?.let { params.isPopupArticleView = it.toBooleanOrDefault(params.isPopupArticleView) }
        validProps.get("piano_client_base_url")?.let { params.pianoClientBaseUrl = it }
        validProps.get("piano_client_id")?.let { params.pianoClientId = it }
        validProps.get("oauth_scope")?.let { params.oAuthScope = it }
        validProps.get("oauth_client_id")?.let { params.oAuthClientId = it }
        validProps.get("oauth_issuer_url")?.let { params.oAuthIssuerUrl = it }
        validProps.get("com_auth0_domain")?.let { params.auth0Domain = it }
        validProps.get("com_auth0_client_id")?.let { params.auth0ClientId = it }
        validProps.get("com_auth0_audience")?.let { params.auth0Audience = it }
        validProps.get("com_auth0_scope")?.let { params.auth0Scope = it }
        validProps.get("use_auth0_session_and_idtoken")?.let { params.useAuth0SessionAndIdToken = it.toBooleanOrDefault(params.useAuth0SessionAndIdToken) }
        validProps.get("gigya_app_id")?.let { params.gigyaApiKey = it }
        validProps.get("is_change_password_enabled")?.let { params.isChangePasswordEnabled = it.toBooleanOrDefault(params.isChangePasswordEnabled) }
        validProps.get("comscore_publisher_id")?.let { params.comscorePublisherId = it }
        validProps.get("treasure_data_api_key")?.let { params.treasureDataApiKey = it }
        validProps.get("treasure_data_database_name")?.let { params.treasureDataDatabaseName = it }
        validProps.get("treasure_data_table_name")?.let { params.treasureDataTableName = it }
        validProps.get("gigya_screen_set")?.let { params.gigyaScreenSet = it }
        validProps.get("gigya_start_screen")?.let { params.gigyaStartScreen = it }
        validProps.get("gigya_start_screen")?.let { params.gigyaStartScreen = it }
        // These enum fields are converted straight from the raw string by each enum's fromValue.
        // The start screen, layout mode and splash frequency below go through an integer first.
        validProps.get("publication_details_supplements_sort")?.let { params.publicationDetailsSupplementsSort = AppConfig.PublicationDetailsSupplementsSort.fromValue(it) }
        // A value that is not an integer is dropped by toIntOrNull, leaving defaultStartScreen as
        // it was; only a number reaches StartScreen.fromValue.
        validProps.get("default_start_screen")?.let { it.toIntOrNull()?.let { screen -> params.defaultStartScreen = AppConfig.StartScreen.fromValue(screen) } }
        validProps.get("home_toolbar_type")?.let { params.homeToolbarType = AppConfig.HomeToolbarType.fromValue(it) }
        // home_layout_mode and splash_login_frequency use the fixed defaults 0 and 2 instead of
        // the field's current value. Whenever the helper falls back, that fixed number, not the
        // old setting, is what fromValue receives.
        validProps.get("home_layout_mode")?.let { params.homeLayoutMode = AppConfig.HomeLayoutMode.fromValue(parseIntOrDefault(0, it)) }
        validProps.get("splash_login_frequency")?.let { params.splashScreenLoginFrequency = AppConfig.SplashLoginFrequency.fromValue(parseIntOrDefault(2, it)) }
        validProps.get("splash_login_frequency_days")?.let { params.splashScreenLoginFrequencyDays = parseIntOrDefault(params.splashScreenLoginFrequencyDays, it) }
        validProps.get("scale_featured_thumbnail_height_to_page_height")?.let { params.scaleFeaturedThumbnailHeightToPageHeight = it.toBooleanOrDefault(params.scaleFeaturedThumbnailHeightToPageHeight) }
        validProps.get("use_custom_font_and_color_for_article_details")?.let { params.useCustomFontAndColorForArticleDetails = it.toBooleanOrDefault(params.useCustomFontAndColorForArticleDetails) }
        validProps.get("show_translation_disclaimer")?.let { params.showTranslationDisclaimer = it.toBooleanOrDefault(params.showTranslationDisclaimer) }
        validProps.get("enable_tabbed_search")?.let { params.enableTabbedSearch = it.toBooleanOrDefault(params.enableTabbedSearch) }
        validProps.get("enable_search_for_catalog")?.let { params.enableSearchForCatalog = it.toBooleanOrDefault(params.enableSearchForCatalog) }
        validProps.get("is_terms_and_conditions_confirm_required")?.let { params.isTermsAndConditionsConfirmRequired = it.toBooleanOrDefault(params.isTermsAndConditionsConfirmRequired) }
        validProps.get("use_black_and_white_logos")?.let { params.useBlackAndWhiteLogos = it.toBooleanOrDefault(params.useBlackAndWhiteLogos) }
        validProps.get("video_collection_id")?.let { params.videoCollectionId = it }
        validProps.get("show_notification_badge")?.let { params.showNotificationBadge = it.toBooleanOrDefault(params.showNotificationBadge) }
        validProps.get("use_black_and_white_logos_for_about")?.let { params.useBlackAndWhiteLogosForAbout = it.toBooleanOrDefault(params.useBlackAndWhiteLogosForAbout) }
        validProps.get("splash_duration")?.let { params.splashDuration = parseIntOrDefault(params.splashDuration, it) }
        validProps.get("use_issue_json_api")?.let { params.useIssueJsonApi = it.toBooleanOrDefault(params.useIssueJsonApi) }
        validProps.get("use_native_hotspot_dialog")?.let { params.useNativeHotspotDialog = it.toBooleanOrDefault(params.useNativeHotspotDialog) }
        validProps.get("show_publications_for_multiple_rss")?.let { params.showPublicationsForMultipleRSS = it.toBooleanOrDefault(params.showPublicationsForMultipleRSS) }
        validProps.get("default_theme")?.let { params.defaultTheme = parseIntOrDefault(params.defaultTheme, it) }
        validProps.get("show_translation_disclaimer")?.let { params.showTranslationDisclaimer = it.toBooleanOrDefault(params.showTranslationDisclaimer) }
        validProps.get("enable_spoor")?.let { params.enableSpoor = it.toBooleanOrDefault(params.enableSpoor) }
        validProps.get("use_internal_ref_number_as_analytics_user_id")?.let { params.useInternalRefNumberAsAnalyticsUserId = it.toBooleanOrDefault(params.useInternalRefNumberAsAnalyticsUserId) }
        validProps.get("braze_api_key")?.let { params.brazeApiKey = it }
        validProps.get("apps_flyer_api_key")?.let { params.appsFlyerApiKey= it }
        validProps.get("apps_flyer_invite_one_link_key")?.let { params.appsFlyerInviteOneLinkKey = it }
        validProps.get("apps_flyer_custom_domain")?.let { params.appsFlyerCustomDomain= it }
        validProps.get("apps_flyer_share_url")?.let { params.appsFlyerShareUrl = it }
        validProps.get("apps_flyer_deeplink_host")?.let { params.appsFlyerDeeplinkHost = it }
        validProps.get("amount_of_lines_for_paywall_article")?.let { params.amountOfLinesForPaywallArticle = parseIntOrDefault(params.amountOfLinesForPaywallArticle, it) }
        validProps.get("marfeel_api_key")?.let { params.marfeelApiKey = it }
        // Inside apply, the bare names refer to params.onlineViewParams, so these three keys write
        // into that nested object. location is converted from the raw string by
        // OnlineViewLocation.fromValue.
        params.onlineViewParams.apply {
            validProps["onlineview_url"]?.let { onlineViewUrl = it }
            validProps["onlineview_button_title"]?.let { onlineViewTitle = it }
            validProps["onlineview_location"]?.let { location = AppConfig.OnlineViewLocation.fromValue(it) }
        }
    }

    /**
     * Applies one key/value map to appConfiguration in a fixed order: reading, analytics, flags,
     * navigation, settings and about, then publisher params, then catalog, onboarding and ad keys,
     * and last the derived overrides. The overrides run on every call, even for an empty map, so
     * single-title mode, the Play Services check and offline mode are enforced again after each
     * remote update. Values set by earlier calls persist unless this map names their key again.
     */
    fun applyConfigMap(validProps: Map<String, String>) {
        // Like every block below, this one passes each field's current value as the parsing
        // default, so a field changes only when its key is present in validProps.
        appConfiguration.readingSettings.let { reading ->
            validProps.get("min_article_length")?.let { reading.minArticleWidth = parseIntOrDefault(reading.minArticleWidth, it) }
            validProps.get("article_toolbar_pageview_button_enable")?.let { reading.isArticleToolbarPageViewButtonEnabled = it.toBooleanOrDefault(reading.isArticleToolbarPageViewButtonEnabled) }
            validProps.get("article_toolbar_listen_button_enable")?.let { reading.isArticleToolbarListenButtonEnabled = it.toBooleanOrDefault(reading.isArticleToolbarListenButtonEnabled) }
            validProps.get("article_toolbar_copy_enable")?.let { reading.isArticleToolbarCopyEnabled = it.toBooleanOrDefault(reading.isArticleToolbarCopyEnabled) }
            validProps.get("article_hashsymbol_in_hashtag_enable")?.let { reading.isArticleHashsymbolInHashtagEnabled = it.toBooleanOrDefault(reading.isArticleHashsymbolInHashtagEnabled) }
            validProps.get("article_online_show_byline")?.let { reading.isArticleOnlineShowByLine = it.toBooleanOrDefault(reading.isArticleOnlineShowByLine) }
            validProps.get("enable_watermarks")?.let { reading.isAddWatermark = it.toBooleanOrDefault(reading.isAddWatermark) }
            validProps.get("settings_single_tap_zoom_default")?.let { reading.singleTapZoomDefault = it.toBooleanOrDefault(reading.singleTapZoomDefault) }
            validProps.get("newspaper_navigation_panel_enabled")?.let { reading.isNavigationPanelEnabled = it.toBooleanOrDefault(reading.isNavigationPanelEnabled) }
            validProps.get("watermark_format")?.let { reading.watermarkFormat = it }
            validProps.get("reading_localtts_default")?.let { reading.localTTSDefault = it.toBooleanOrDefault(reading.localTTSDefault) }
            validProps.get("add_corner_pagemenu")?.let { reading.addCornerPageMenu = it.toBooleanOrDefault(reading.addCornerPageMenu) }
            validProps.get("offline_actions_supported")?.let { reading.isOfflineActionsSupported = it.toBooleanOrDefault(reading.isOfflineActionsSupported) }
            validProps.get("show_similar_article")?.let { reading.showSimilarArticle = it.toBooleanOrDefault(reading.showSimilarArticle) }
            validProps.get("show_bookmark_section")?.let { reading.showBookmarkSection = it.toBooleanOrDefault(reading.showBookmarkSection) }
            validProps.get("show_longtap_for_page")?.let { reading.showLongTapMenuForEmptyArticle = it.toBooleanOrDefault(reading.showLongTapMenuForEmptyArticle) }
            validProps.get("open_article_separate_view")?.let { reading.openArticleInSeparateFragment= it.toBooleanOrDefault(reading.openArticleInSeparateFragment) }
            // Works in two stages. A non-integer string leaves the mode untouched, while an
            // integer matching no ArticleAccessMode value falls back to Free; "99" gives Free when
            // no entry has value 99.
            validProps.get("channel_feed_article_access_mode")?.let { modeStr ->
                modeStr.toIntOrNull()?.let { mode -> reading.channelFeedArticleAccessMode = AppConfig.ArticleAccessMode.values().firstOrNull { it.value == mode } ?: AppConfig.ArticleAccessMode.Free }
            }
            validProps.get("newsfeed_api_enable_trial")?.let { reading.channelFeedArticleAccessModeTrial = it.toBooleanOrDefault(reading.channelFeedArticleAccessModeTrial) }
            validProps.get("show_section")?.let { reading.showSection = it.toBooleanOrDefault(reading.showSection) }
            validProps.get("article_show_section_for_newspaper")?.let { reading.showSectionForNewspapers = it.toBooleanOrDefault(reading.showSectionForNewspapers) }
            validProps.get("pageview_impression_threshold")?.let { reading.pageviewImpressionThreshold = parseIntOrDefault(reading.pageviewImpressionThreshold, it) }
            validProps.get("settings_zoom_in_on_page_view_switch_enable")?.let { reading.isZoomInOnPageViewSwitchEnabled = it.toBooleanOrDefault(reading.isZoomInOnPageViewSwitchEnabled) }
            validProps.get("book_location_divider")?.let { reading.bookLocationDivider = parseIntOrDefault(reading.bookLocationDivider, it) }
            validProps.get("newspaper_view_tips_enabled")?.let { reading.tipsEnabled = it.toBooleanOrDefault(reading.tipsEnabled) }
            validProps.get("text_scaling_step")?.let { reading.textScalingStep = parseIntOrDefault(reading.textScalingStep, it) }
            validProps.get("text_scaling_exponential")?.let { reading.textScalingExponential = it.toBooleanOrDefault(reading.textScalingExponential) }
            validProps.get("body_text_default_size")?.let { reading.bodyTextDefaultSize = parseIntOrDefault(reading.bodyTextDefaultSize, it) }
            validProps.get("subtitle_text_default_size")?.let { reading.subtitleTextDefaultSize = parseIntOrDefault(reading.subtitleTextDefaultSize, it) }
            validProps.get("title_text_default_size")?.let { reading.titleTextDefaultSize = parseIntOrDefault(reading.titleTextDefaultSize, it) }
            validProps.get("author_text_default_size")?.let { reading.authorTextDefaultSize = parseIntOrDefault(reading.authorTextDefaultSize, it) }
            validProps.get("animated_page_preview_enabled")?.let { reading.animatedPagePreviewEnabled = it.toBooleanOrDefault(reading.animatedPagePreviewEnabled) }
            validProps.get("tags_enabled")?.let { reading.tagsEnabled = it.toBooleanOrDefault(reading.tagsEnabled) }
        }
        // googleAnalyticsWebId is copied as given, so an empty value replaces an earlier id with
        // an empty string.
        appConfiguration.analyticsSettings.let { analytics ->
            validProps.get("enable_google_analytics")?.let { analytics.isEnableGoogleAnalytics = it.toBooleanOrDefault(analytics.isEnableGoogleAnalytics) }
            validProps.get("send_user_id_as_user_property")?.let { analytics.isSendUserIdAsUserProperty = it.toBooleanOrDefault(analytics.isSendUserIdAsUserProperty) }
            validProps.get("enable_google_analytics_web_id")?.let { analytics.googleAnalyticsWebId = it }
        }
        // Flags set here feed later steps of the same call. applyPublisherConfig reads
        // isBookmarksEnabled for skip_library_hub_page, isGooglePlayEnabled is re-checked against
        // the device below, and offline mode overrides several of these flags at the end.
        appConfiguration.featureFlags.let { flags ->
            validProps.get("enable_google_play")?.let { flags.isGooglePlayEnabled = it.toBooleanOrDefault(flags.isGooglePlayEnabled) }
            validProps.get("hotspots_enable")?.let { flags.isHotspotsEnable = it.toBooleanOrDefault(flags.isHotspotsEnable) }
            validProps.get("favourites_enabled")?.let { flags.isFavouriteEnabled = it.toBooleanOrDefault(flags.isFavouriteEnabled) }
            validProps.get("braze_cards_enabled")?.let { flags.isBrazeCardsEnabled = it.toBooleanOrDefault(flags.isBrazeCardsEnabled) }
            validProps.get("hide_sharing")?.let { flags.isHideSharing = it.toBooleanOrDefault(flags.isHideSharing) }
            validProps.get("vote_enabled")?.let { flags.isVoteEnabled = it.toBooleanOrDefault(flags.isVoteEnabled) }
            validProps.get("comments_enabled")?.let { flags.isCommentsEnabled = it.toBooleanOrDefault(flags.isCommentsEnabled) }
            validProps.get("translate_enabled")?.let { flags.isTranslateEnabled = it.toBooleanOrDefault(flags.isTranslateEnabled) }
            validProps.get("beacons_enabled")?.let { flags.isBeaconsEnabled = it.toBooleanOrDefault(flags.isBeaconsEnabled) }
            // Uses the same comma split, trim and Locale.US lowercasing as sample_issues_cids, so
            // the list holds only trimmed, lowercase ids.
            validProps.get("screenshot_disabled_cid")?.let { flags.screenshotDisabledCids = it.split(",").map { it.trim().lowercase(Locale.US) } }
            validProps.get("rate_us_disable")?.let { flags.rateUsPromptDisabled = it.toBooleanOrDefault(flags.rateUsPromptDisabled) }
            validProps.get("hide_register")?.let { flags.isHideRegister = it.toBooleanOrDefault(flags.isHideRegister) }
            validProps.get("pref_feedback_show_support")?.let { flags.isShowCustomerSupport = it.toBooleanOrDefault(flags.isShowCustomerSupport) }
            validProps.get("theme_switching_enabled")?.let { flags.isThemeSwitchingEnabled = it.toBooleanOrDefault(flags.isThemeSwitchingEnabled) }
            validProps.get("smart_flow_enabled")?.let { flags.isSmartFlowEnabled = it.toBooleanOrDefault(flags.isSmartFlowEnabled) }
            validProps.get("is_interest_search_enabled")?.let { flags.isInterestSearchEnabled = it.toBooleanOrDefault(flags.isInterestSearchEnabled) }
            validProps.get("smart_search_enabled")?.let { flags.isSmartSearchEnabled = it.toBooleanOrDefault(flags.isSmartSearchEnabled) }
            validProps.get("newsfeed_enabled")?.let { flags.isNewsfeedEnabled = it.toBooleanOrDefault(flags.isNewsfeedEnabled) }
            validProps.get("is_bookmarks_enabled")?.let { flags.isBookmarksEnabled = it.toBooleanOrDefault(flags.isBookmarksEnabled) }
            validProps.get("is_bookmarks_dialog")?.let { flags.isBookmarksDialogEnabled = it.toBooleanOrDefault(flags.isBookmarksDialogEnabled) }
            validProps.get("is_bookmarks_pageset")?.let { flags.isBookmarksPageSetsEnabled = it.toBooleanOrDefault(flags.isBookmarksPageSetsEnabled) }
            validProps.get("is_userchannel")?.let { flags.isUserChannelEnabled= it.toBooleanOrDefault(flags.isUserChannelEnabled) }
            validProps.get("is_social_signin")?.let { flags.isSocialSigninEnabled = it.toBooleanOrDefault(flags.isSocialSigninEnabled) }
            validProps.get("is_piano_signin")?.let { flags.isPianoSigninEnabled = it.toBooleanOrDefault(flags.isPianoSigninEnabled) }
            validProps.get("new_paymentflow")?.let { flags.isNewPaymentFlowEnabled = it.toBooleanOrDefault(flags.isNewPaymentFlowEnabled) }
            validProps.get("use_system_rateus")?.let { flags.useSystemRateUs = it.toBooleanOrDefault(flags.useSystemRateUs) }
            validProps.get("enable_direct_payment")?.let { flags.enableDirectPayment = it.toBooleanOrDefault(flags.enableDirectPayment) }
            validProps.get("hyphenation_disabled")?.let { flags.hyphenationDisabled = it.toBooleanOrDefault(flags.hyphenationDisabled) }
            validProps.get("auto_translation_flows")?.let { flags.autoTranslationFlows = parseIntOrDefault(flags.autoTranslationFlows, it) }
            validProps.get("auto_translation_pairs_limit")?.let { flags.autoTranslationLimit = parseIntOrDefault(flags.autoTranslationLimit, it) }
            validProps.get("show_issues_auto_cleanup_option")?.let{ flags.showIssuesAutoCleanupOption = it.toBooleanOrDefault(flags.showIssuesAutoCleanupOption) }
            validProps.get("is_iap_allowed")?.let{ flags.isIapAllowed = it.toBooleanOrDefault(flags.isIapAllowed) }
            validProps.get("is_delete_account_available")?.let{ flags.isDeleteAccountAvailable = it.toBooleanOrDefault(flags.isDeleteAccountAvailable) }
            validProps.get("enable_direct_payment")?.let { flags.enableDirectPayment = it.toBooleanOrDefault(flags.enableDirectPayment) }
            validProps.get("google_play_iap_enabled")?.let { flags.googlePlayIapEnabled = it.toBooleanOrDefault(flags.googlePlayIapEnabled) }
            validProps.get("use_animated_splash_logo")?.let { flags.useAnimatedSplashLogo = it.toBooleanOrDefault(flags.useAnimatedSplashLogo) }
            validProps.get("reader_external_links_enable")?.let { flags.isReaderExternalLinksEnable = it.toBooleanOrDefault(flags.isReaderExternalLinksEnable) }
            validProps.get("gigya_enabled")?.let { flags.isGigyaEnabled = it.toBooleanOrDefault(flags.isGigyaEnabled) }
            validProps.get("is_online_services_catalog_enabled")?.let { flags.isOnlineServicesCatalogEnabled = it.toBooleanOrDefault(flags.isOnlineServicesCatalogEnabled) }
            validProps.get("show_country_flags_in_catalog")?.let { flags.showCountryFlagsInCatalog = it.toBooleanOrDefault(flags.showCountryFlagsInCatalog) }
            validProps.get("expired_hotspot_popup_duration")?.let { flags.expiredHotSpotPopupDuration = parseIntOrDefault(flags.expiredHotSpotPopupDuration, it) }
            validProps.get("comments_video_attachments_enabled")?.let { flags.commentsVideoAttachmentEnabled = it.toBooleanOrDefault(flags.commentsVideoAttachmentEnabled) }
            validProps.get("comments_image_attachments_enabled")?.let { flags.commentsImageAttachmentEnabled = it.toBooleanOrDefault(flags.commentsImageAttachmentEnabled) }
            validProps.get("expired_hotspot_popup_available")?.let { flags.expiredHotSpotPopupAvailable = it.toBooleanOrDefault(flags.expiredHotSpotPopupAvailable) }
            // Bypasses toBooleanOrDefault. Only the exact, case-sensitive strings "true" and
            // "false" change isPuzzlesEnabled; "TRUE", "1" or "" keep the current value.
            validProps.get("is_puzzles_enabled")?.let { flags.isPuzzlesEnabled = (if (it == "true") true else if (it == "false") false else null) ?: flags.isPuzzlesEnabled }
        }

        appConfiguration.navigationOptions.let { navigation ->
            validProps.get("hotspot_map_enable")?.let { navigation.isCyveVanEnabled = it.toBooleanOrDefault(navigation.isCyveVanEnabled) }
            validProps.get("settings_catalog_enable")?.let { navigation.isCatalogEnabled = it.toBooleanOrDefault(navigation.isCatalogEnabled) }
            validProps.get("is_help_enabled")?.let { navigation.isHelpEnabled= it.toBooleanOrDefault(navigation.isHelpEnabled) }
            validProps.get("is_settings_toolbar_enabled")?.let { navigation.isSettingsToolbarEnabled = it.toBooleanOrDefault(navigation.isSettingsToolbarEnabled) }
        }
        appConfiguration.settingsOption.let { settings ->
            validProps.get("pref_feedback_email")?.let { settings.prefFeedbackEmail = it }
            validProps.get("pref_feedback_phone_number")?.let { settings.prefFeedbackPhoneNumber = it }
            validProps.get("settings_info_enable")?.let { settings.isInfoEnabled= it.toBooleanOrDefault(settings.isInfoEnabled) }
            validProps.get("settings_tips_enable")?.let { settings.isTipsEnabled = it.toBooleanOrDefault(settings.isTipsEnabled) }
            validProps.get("settings_background_updates_enable")?.let { settings.isBackgroundUpdatesEnabled = it.toBooleanOrDefault(settings.isBackgroundUpdatesEnabled) }
            validProps.get("settings_data_storage_path_enable")?.let { settings.isDataStoragePathEnabled = it.toBooleanOrDefault(settings.isDataStoragePathEnabled) }
            validProps.get("settings_smart_zoom_enable")?.let { settings.isSmartZoomEnabled= it.toBooleanOrDefault(settings.isSmartZoomEnabled) }
            validProps.get("settings_fullscreen_enable")?.let { settings.isFullscreenEnabled= it.toBooleanOrDefault(settings.isFullscreenEnabled) }
            validProps.get("settings_fullscreen_highlights_enable")?.let { settings.isFullscreenHighlightsEnabled = it.toBooleanOrDefault(settings.isFullscreenHighlightsEnabled) }
            validProps.get("settings_postpone_sleep_enable")?.let { settings.isPostponeSleepEnabled = it.toBooleanOrDefault(settings.isPostponeSleepEnabled) }
            validProps.get("settings_autocleanup_default")?.let { settings.autoCleanupDefault = parseIntOrDefault(settings.autoCleanupDefault, it) }
            validProps.get("settings_account_management_enable")?.let { settings.isAccountManagementEnabled = it.toBooleanOrDefault(settings.isAccountManagementEnabled) }
            validProps.get("settings_device_account_management_enable")?.let { settings.isDeviceAccountManagementEnabled = it.toBooleanOrDefault(settings.isDeviceAccountManagementEnabled) }
            validProps.get("radio_support")?.let { settings.isRadioSupport= it.toBooleanOrDefault(settings.isRadioSupport) }
            validProps.get("settings_local_tts_available")?.let { settings.isLocalTTSAvailable = it.toBooleanOrDefault(settings.isLocalTTSAvailable) }
            validProps.get("settings_subscription_change_enable")?.let { settings.isSubscriptionChangeAllowed = it.toBooleanOrDefault(settings.isSubscriptionChangeAllowed) }
            validProps.get("settings_creditcard_management_enable")?.let { settings.isCreditCardManagementEnabled = it.toBooleanOrDefault(settings.isCreditCardManagementEnabled) }
            validProps.get("show_time_limited_license_dialog")?.let { settings.showTimeLimitedLicenseDialog = it.toBooleanOrDefault(settings.showTimeLimitedLicenseDialog) }
            // auto_cleanup_default writes the same field as settings_autocleanup_default above.
            // Because it runs later, it decides the result when a map carries both keys, and its
            // parsing default is whatever the earlier line left.
            validProps.get("auto_cleanup_default")?.let { settings.autoCleanupDefault = parseIntOrDefault(settings.autoCleanupDefault, it) }
        }
        // Each link is copied as the raw string, so a present but empty key clears the previous
        // link.
        appConfiguration.aboutInfoSettings.let { about ->
            validProps.get("facebook_url")?.let { about.facebookUrl = it }
            validProps.get("twitter_url")?.let { about.twitterUrl = it }
            validProps.get("instagram_url")?.let { about.instagramUrl = it }
            validProps.get("youtube_url")?.let { about.youtubeUrl = it }
            validProps.get("privacy_policy_url")?.let { about.privacyPolicyUrl = it }
            validProps.get("legal_url")?.let { about.legalUrl= it }
            validProps.get("cookie_policy_url")?.let { about.cookiePolicyUrl = it }
            validProps.get("fair_usage")?.let { about.fairUsage= it }
        }
        // Inside this let, it means appConfiguration only at the top level: the
        // applyPublisherConfig argument and the singleTitleMode check. In the nested lambdas it is
        // rebound to the map value or JSON entry, which is why those lines name appConfiguration
        // explicitly.
        appConfiguration.let {
            // Runs after the flags block, so skip_library_hub_page sees this map's
            // is_bookmarks_enabled. It also runs before the single-title check below, so a
            // singleTitleMode key in this map takes effect there in the same call.
            applyPublisherConfig(it.oemBuildParams, validProps)
            // The banner order is stored as one unsplit string, unlike the onboarding orders just
            // below.
            validProps.get("pubhub_banners_order")?.let {
                appConfiguration.publicationsHubBannersSettings.publicationsHubBannersOrder = it
            }
            validProps.get("onboarding_supported")?.let { appConfiguration.onboardingSettings.isOnboardingSupported = it.toBooleanOrDefault(appConfiguration.onboardingSettings.isOnboardingSupported) }
            // These orders split on commas without trimming or lowercasing, so "a, b" yields ["a",
            // " b"] with the leading space kept.
            validProps.get("onboarding_interest_placeholders_order")?.let { appConfiguration.onboardingSettings.interestPlaceholdersOrder = it.split(",") }
            validProps.get("onboarding_publication_placeholders_order")?.let { appConfiguration.onboardingSettings.publicationPlaceholdersOrder = it.split(",") }
            validProps.get("present_issue_as_exemplar")?.let { appConfiguration.catalogSettings.presentIssueAsExemplar = it.toBooleanOrDefault(appConfiguration.catalogSettings.presentIssueAsExemplar) }
            validProps.get("publication_list_as_archive")?.let { appConfiguration.catalogSettings.publicationListAsArchive = it.toBooleanOrDefault(appConfiguration.catalogSettings.publicationListAsArchive) }
            // The index operator used from here on is the same Map lookup as get, with the same
            // result for an absent key.
            validProps["non_contextual_search_enabled"]?.let { appConfiguration.catalogSettings.nonContextualSearchEnabled = it.toBooleanOrDefault(appConfiguration.catalogSettings.nonContextualSearchEnabled) }
            validProps["use_publication_details_order_view"]?.let { appConfiguration.catalogSettings.usePublicationDetailsAsOrderView = it.toBooleanOrDefault(appConfiguration.catalogSettings.usePublicationDetailsAsOrderView) }
            validProps["books_enabled"]?.let { appConfiguration.catalogSettings.booksSection = it.toBooleanOrDefault(appConfiguration.catalogSettings.booksSection) }
            validProps["defaultAppPanel"]?.let { appConfiguration.catalogSettings.defaultAppPanel = parseIntOrDefault(appConfiguration.catalogSettings.defaultAppPanel, it) }
            validProps["issue_open_order_if_not_downloaded"]?.let { appConfiguration.catalogSettings.issueOpenOrderIfNotDownloaded = it.toBooleanOrDefault(appConfiguration.catalogSettings.issueOpenOrderIfNotDownloaded) }
            validProps["issue_open_order_allow_direct_open"]?.let { appConfiguration.catalogSettings.issueOpenOrderAllowDirectOpen = it.toBooleanOrDefault(appConfiguration.catalogSettings.issueOpenOrderAllowDirectOpen) }
            validProps["issue_balance_alert"]?.let { appConfiguration.catalogSettings.issueBalanceAlert = parseIntOrDefault(appConfiguration.catalogSettings.issueBalanceAlert, it) }
            validProps["priv_sort_cids"]?.let { appConfiguration.catalogSettings.cidPrivilege= it }
            validProps["show_trial_alert"]?.let { appConfiguration.catalogSettings.isShowTrialAlert = it.toBooleanOrDefault(appConfiguration.catalogSettings.isShowTrialAlert) }
            validProps["books_reset_interval"]?.let { appConfiguration.catalogSettings.booksResetInterval = parseIntOrDefault(appConfiguration.catalogSettings.booksResetInterval, it) }
            validProps["advertisement_display_enabled"]?.let { appConfiguration.advertisementSettings.isAdvertisementDisplayEnabled = it.toBooleanOrDefault(appConfiguration.advertisementSettings.isAdvertisementDisplayEnabled) }
            // Replaces the path mapping that observeRemoteConfig walks on config events. The value
            // is parsed as a JSON object and each member read as a string, so
            // {"features/comments":"comments_enabled"} maps the path features/comments to the key
            // comments_enabled. The old mapping is replaced, not merged. The new paths are used
            // from the next ConfigEvent; receiving this key does not itself re-run the walk.
            validProps["online_config_mapping"]?.let { appConfiguration.featureFlagsMapping.mapping = JsonParser.parseString(it).asJsonObject?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap() }
            // Comes after onboarding_supported and after the publisher params, so single-title
            // mode turns onboarding off even when the same map sets onboarding_supported to true.
            if (it.oemBuildParams.singleTitleMode) {
                appConfiguration.onboardingSettings.isOnboardingSupported = false
            }
            // Can only lower the flag. A true value survives only when Play Services report 0,
            // ConnectionResult.SUCCESS, for the required version, and a false value is never
            // raised here. Because this runs on every call, a remote "true" is tested against the
            // device each time.
            if (appConfiguration.featureFlags.isGooglePlayEnabled) {
                appConfiguration.featureFlags.isGooglePlayEnabled = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0
            }
            // Offline mode forces these six values after everything else, so no key in the map can
            // switch sharing, bookmarks, favourites, cards, comments or the navigation panel back
            // on while offline. isBookmarksEnabled is cleared only after applyPublisherConfig has
            // used it for skipLibraryHubPage, so that field may still reflect the map's
            // is_bookmarks_enabled.
            if (appConfiguration.appMode.isOfflineMode) {
                appConfiguration.featureFlags.isHideSharing = true
                appConfiguration.featureFlags.isBookmarksEnabled = false
                appConfiguration.featureFlags.isFavouriteEnabled = false
                appConfiguration.featureFlags.isBrazeCardsEnabled = false
                appConfiguration.featureFlags.isCommentsEnabled = false
                appConfiguration.readingSettings.isNavigationPanelEnabled = false
            }
        }

    }
}
