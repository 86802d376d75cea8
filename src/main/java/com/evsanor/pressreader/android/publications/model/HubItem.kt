package com.evsanor.pressreader.android.publications.model

import app.catalog.ui.FilterButtonItem
import app.di5.AppRoot
import featured.dto.DocumentResponse
import app.games.dto.GameIssueDto
import app.games.dto.GameTitleDto
import app.games.dto.ReadingStatus
import com.evsanor.pressreader.android.core.catalog.Issue
import books.Book
import trial.BannerEligibilityResponse

/**
 * Each subtype is one kind of row in the publications hub. Objects are stateless rows, and data
 * classes carry the content the row shows.
 */
sealed class HubItem {

    companion object {

        /**
         * Builds the banner items in the order given by the configured, comma-separated banner ids.
         * Id "0" adds the gift banner and id "3" the books banner; other ids add nothing.
         *
         * @param hasFineLocationPermission the gift banner is only shown while this permission is missing
         * @param requestPermissionForGiftBanner flag to show/hide the gift banner
         * @param booksForBanner the books shown in the books banner; the banner needs at least one
         * @param trialBannerEligibilityResponse not used for building the list
         * @param openOnboardingBannerEligibilityResponse not used for building the list
         *
         * @return a list of banner items in the configured order
         */
        fun buildBannerList(
            hasFineLocationPermission: Boolean,
            requestPermissionForGiftBanner: Boolean,
            booksForBanner: List<Book>?,
            @Suppress("UNUSED_PARAMETER") trialBannerEligibilityResponse: BannerEligibilityResponse?,
            @Suppress("UNUSED_PARAMETER") openOnboardingBannerEligibilityResponse: BannerEligibilityResponse?
        ): List<HubItem> {
            val appConfig = AppRoot.getInstance().appConfiguration
            val items = mutableListOf<HubItem>()

            // Sharing is refreshed every time the list is built, even when no banner is added.
            AppRoot.getInstance().sharing.refreshIfStale()

            val widgets = AppRoot.getInstance().widgets
            // All five conditions must hold. The gift banner is dropped once fine location is
            // granted, and whenever geofencing or app mode is on.
            val isGiftBannerRequiredAndNotBlocked =
                widgets.scanEnabled &&
                        !hasFineLocationPermission &&
                        requestPermissionForGiftBanner &&
                        !widgets.isGeofenceEnabled() &&
                        !appConfig.appMode.isSmartEdition

            val hasDiscountedBooks = !booksForBanner.isNullOrEmpty()

            // The ids are only parsed if some banner can appear. When neither can, the result is
            // an empty list without reading the setting.
            if (isGiftBannerRequiredAndNotBlocked || hasDiscountedBooks) {
                // Banners are added in the order the configured ids list them. A repeated id adds
                // its banner again, and an empty setting yields one empty id that adds nothing.
                AppRoot.getInstance().appConfiguration.publicationsHubBannersSettings.publicationsHubBannersOrder.split(",").toTypedArray().forEach { id ->
                    when (id) {
                        "0" -> if (isGiftBannerRequiredAndNotBlocked) {
                            items.add(GiftBanner)
                        }
                        "3" -> if (hasDiscountedBooks) {
                            // hasDiscountedBooks already proves the list is non-null and
                            // non-empty. The let only satisfies the nullable type.
                            booksForBanner?.let {
                                items.add(BooksBanner(booksForBanner))
                            }
                        }
                        else -> {

                        }
                    }
                }
            }

            return items
        }
    }

    object GiftBanner: HubItem()
    object TrialBanner: HubItem()
    object OpenOnboardingBanner: HubItem()

    class BooksBanner(val booksForBanner: List<Book>): HubItem()
    object Calendar: HubItem()
    object AdBanner: HubItem()
    object DalraVan : HubItem()
    object Loader: HubItem()
    object ServiceSelectionHeader: HubItem()
    object AutoDownloadHeader: HubItem()
    object Sorting: HubItem()

    data class Filter(val filter: FilterButtonItem): HubItem()
    data class Category(val category: app.catalog3.Category): HubItem()
    data class Article(val article: app.article2.Article): HubItem()
    data class NewspaperFilter(val filter: com.evsanor.pressreader.android.core.catalog.NewspaperFilter): HubItem()
    /**
     * The flags default to showing the title, date and download control with the full date format.
     * Callers override only what a row hides.
     */
    data class Newspaper(
        val newspaper: Issue,
        val showTitle: Boolean = true,
        val showDate: Boolean = true,
        val showDownload: Boolean = true,
        val monthYearDateFormat: Boolean = false,
        val showDetails: Boolean = true,
        val showBadges: Boolean = true,
        val showCoverView: Boolean = true,
        val visibleCompact: Boolean = false
    ): HubItem()

    data class SingleBook(val book: Book): HubItem()

    data class FeaturedContent(val content: DocumentResponse) : HubItem()

    data class FeaturedDocumentItem(val document: FeaturedDocument) : HubItem()

    data class BrazeBanner(
        val id: String,
        val title: String,
        val description: String,
        val actionUrl: String?,
        val actionTitle: String?,
        val imageUrl: String
    ): HubItem()

    object FeaturedPlaceholder : HubItem()
    data class Text(val text: String): HubItem()
    /**
     * Issue list and reading status are nullable, so a puzzle row can exist before its issues or
     * progress are known.
     */
    data class Puzzle(
        val gameTitle: GameTitleDto,
        val issue: List<GameIssueDto>?,
        val issueState: ReadingStatus?
    ): HubItem()
}
