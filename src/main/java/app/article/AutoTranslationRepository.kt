/*
 * Decides when article views offer or apply automatic translation, using per-view-type switches,
 * user settings and the saved language pairs. Both shouldOfferTranslation and getPairForLanguage
 * need the shouldOfferAutoTranslation setting and an enabled view type. The first rejects pairs
 * already saved, and the second looks a saved pair up by its source code. savePair and
 * isPairLimitReached keep the saved pairs in AppSettings within the configured
 * autoTranslationLimit.
 */
package app.article

import app.articles.BaseFeed
import app.articles.IssueArticleProvider
import app.articles.LanguageSearchFeed
import app.browse.CompositeAnalyticsTracker
import app.config.AppConfig
import app.config.AppSettings
import app.services.resources.TranslationList
import java.util.Locale

class AutoTranslationRepository(
	val appConfiguration: AppConfig,
	val userSettings: AppSettings,
	val analyticsService: CompositeAnalyticsTracker
) {
	/**
	 * Both view types start off, and a type missing from the map also counts as off, so offers and
	 * lookups fail until its entry is set true.
	 */
	val typeEnabled = linkedMapOf<ArticleViewType, Boolean>(
		ArticleViewType.ARTICLE_DETAILS to false,
		ArticleViewType.TEXT_VIEW to false
	)

	fun shouldOfferTranslation(
		from: TranslationList.Language?,
		to: TranslationList.Language?,
		type: ArticleViewType
	): Boolean {
		// No offer when either language is unknown or the two compare equal.
		if (from == null || to == null || from == to) {
			return false
		}

		val userPairs = userSettings.autoTranslationLanguagePair
		if (userPairs.isNotEmpty()) {
			userPairs.forEach {
				// A pair already saved for exactly this source and target is not offered again.
				if (it.from == from.code && it.to == to.code) return false
			}
		}

		// The user setting, the separate can-offer flag and this view type's switch must all be
		// true.
		return userSettings.shouldOfferAutoTranslation && userSettings.canOfferAutoTranslation() && typeEnabled
			.getOrElse(type) { false }
	}

	/**
	 * Reports the new value to analytics before storing it.
	 */
	fun setCanOfferAutoTranslation(canOfferTranslation: Boolean) {
		analyticsService.trackCanOfferAutoTranslation(canOfferTranslation)
		userSettings.canOfferAutoTranslation(canOfferTranslation)
	}

	fun getPairForLanguage(languageCode: String?, type: ArticleViewType, feed: BaseFeed?): TranslationList.Language? {
		// Issue feeds allow translation only when the issue has it neither disabled nor disabled by
		// its publisher. A search feed with a null issue disallows it. Other feeds always allow it.
		val issueSupportsTranslation = if (feed is IssueArticleProvider) {
			val issue = feed.libraryItem
			issue.translationDisabled.not() && issue.translationDisabledByPublisher.not()
		}
		else if (feed is LanguageSearchFeed) {
			feed.issue?.issue?.translationDisabled == false && feed.issue?.issue?.translationDisabledByPublisher == false
		}
		else true

		// A null or empty code, the setting being off, a disabled view type or an issue without
		// translation each give null.
		if (!languageCode.isNullOrEmpty() && userSettings.shouldOfferAutoTranslation && typeEnabled
				.getOrElse(type) { false } && issueSupportsTranslation
		) {
			// Example: with a saved pair en-fr, languageCode "en" gives a Language with code "fr"
			// and that locale's display name, while a source with no saved pair gives null.
			return userSettings.autoTranslationLanguagePair
				.firstOrNull { it.from == languageCode }
				?.let {
					TranslationList.Language(it.to, Locale(it.to).displayName)
				}
		}

		return null
	}

	/** Offered to the settings while some article view translates automatically. */
	val isAvailable: Boolean
		get() = isAnyTypeEnabled()

	fun isAnyTypeEnabled(): Boolean {
		return typeEnabled.isNotEmpty() && typeEnabled.values.any { it }
	}

	fun isPairLimitReached(original: TranslationList.Language): Boolean {
		val numberOfSavedTranslations = userSettings.autoTranslationLanguagePair.size
		val maxNumberOfSavedTranslations = appConfiguration.featureFlags.autoTranslationLimit

		// The limit only blocks a new source language: with limit 3 and three pairs saved, a
		// source already among them gives false, because savePair replaces its pair.
		return numberOfSavedTranslations >= maxNumberOfSavedTranslations && userSettings.autoTranslationLanguagePair.none { it.from == original.code }
	}

	fun savePair(original: TranslationList.Language, translation: TranslationList.Language) {
		// Remove any saved pair with the same source language so that it is replaced
		userSettings.autoTranslationLanguagePair.forEach {
			if (it.from == original.code) userSettings.removeAutoTranslationPair(it)
		}

		// Saving any pair also turns the user's auto-translation setting on.
		userSettings.shouldOfferAutoTranslation(true)

		val languagePair = AutoTranslationLanguagePair(original.code, translation.code)
		val maxNumberOfSavedTranslations = appConfiguration.featureFlags.autoTranslationLimit
		val autoTranslationPairs = userSettings.autoTranslationLanguagePair
		if (autoTranslationPairs.size <= maxNumberOfSavedTranslations) {
			autoTranslationPairs.add(languagePair)
			// The updated set is written back as a new HashSet through the settings property.
			userSettings.autoTranslationLanguagePair = HashSet(autoTranslationPairs)
		}
	}
}
