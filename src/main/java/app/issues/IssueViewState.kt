/*
 * Holds the view state for an issue screen: masthead, calendar dates and period, supplement and
 * subscription toggles, order button text, tag, visibility and enablement, remaining subscription
 * info, download progress, favourite flags, payment loading, and display and search text. Every
 * field has a default, so a state can start empty and change through data class copy. The
 * hasFavorites extension reads only isFavoriteCheck and ignores isFavoriteVisible.
 */
package app.issues

import app.bookflow.ClonableItem
import app.downloads.BundlePeriod
import app.downloads.SubscriptionInfo
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import app.config4.DalraVanConfiguration
import app.config4.NotificationTitles
import newspaper.CatalogState
import java.util.Date

/**
 * The defaults describe an empty screen: no newspaper, empty lists, an order button that is
 * visible but disabled with Read text, download state None and an issue balance of zero. Equality
 * and copy cover every field, so two states differ whenever any single field differs.
 */
data class IssueViewState(
    val isPreviewEnabled: Boolean = false,
    val newspaper: Issue? = null,
    val isOffline: Boolean = false,
    val showFullDate: Boolean = false,
    val mastHeadUrl: String? = null,
    val mastheadTitle: String? = null,
    val subItems: List<CatalogState.SelectionItem> = emptyList(),
    val calendarDate: Date? = null,
    val calendarIssueDate: Date? = null,
    val calendarDates: List<IssueDateInfo> = emptyList(),
    val calendarPeriod: BundlePeriod? = null,
    val openOnSelectedDate: Boolean = false,
    val isSubscriptionsChecked: Boolean = false,
    val isSupplementVisible: Boolean = false,
    val isSupplementChecked: Boolean = false,
    val isSupplementEnabled: Boolean = false,
    val orderButtonText: OrderButtonType = OrderButtonType.Read,
    val orderButtonTag: String? = null,
    val isOrderButtonVisible: Boolean = true,
    val isOrderButtonEnabled: Boolean = false,
    val isRemainingVisible: Boolean = false,
    val remainingStatus: SubscriptionInfo? = null,
    val sourceState: SourceState? = null,
    val myLibraryGroup: ClonableItem? = null,
    val downloadState: NewspaperDownloadProgress.DownloadProgressState = NewspaperDownloadProgress.DownloadProgressState.None,
    val isFavoriteCheck: Boolean = false,
    val isFavoriteVisible: Boolean = false,
    val isRadioEnabled: Boolean = false,
    val recent: List<Issue>? = null,
    val isAllPaymentOptionsVisible: Boolean = false,
    val isPaymentsLoading: Boolean = false,
    val hasValidIssueBalance: Boolean = false,
    val issueBalance: Int = 0,
    val dalraVanConfigurationItem: DalraVanConfiguration? = null,
    val notificationTitlesItem: NotificationTitles? = null,
    val displayText: String? = null,
    val searchText: String? = null,
) : ni.ViewState

/** The order's title is among the reader's favourites (followed). */
fun IssueViewState.hasFavorites(): Boolean = isFavoriteCheck
