/*
 * Decides what happens when an issue is tapped and carries out the open step that follows.
 * bindView opens an issue that is already downloaded, shows an alert when offline, and otherwise
 * may show an auto-download prompt first. The prompt's button listeners call back into
 * downloadAndOpen or openNewspaper on this same object. How often the prompt appears depends on
 * three statePrefs keys: a permanent suppress flag, a show counter and the time of the last show.
 * openNewspaper then either orders the issue through the order helper, opens it as a document or
 * routes to a new-order screen.
 */
package app.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import app.bookflow.OpenNewspaperHelper
import app.bookflow.IssueOpenHelper
import app.collectiondialog.DismissDialogListener
import app.di5.AppRoot
import app.downloads.NetworkUtils
import app.downloads.NewspaperItem
import app.calrilor.handlers.IdleTimeoutActivity
import app.calrilor.handlers.NewspaperUtils
import app.router.Navigator
import app.subscriptions.SubscriptionManager
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.theborneopost.android.R
import featured.dto.DocumentResponse
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Within this class, autoDownloadAvailable only affects whether bindView considers the prompt.
 * bannerEnabled only gates the ordering branch of openNewspaper, and showServiceName and orderMode
 * only affect its routing branch.
 */
open class NewspaperOpener(
    newspaper: app.downloads.Newspaper,
    subscription: io.reactivex.disposables.CompositeDisposable,
    baseUrl: String,
    baseHeight: Int,
    baseWidth: Int,
    val bannerEnabled: Boolean,
    val autoDownloadAvailable: Boolean,
    val showServiceName: Boolean,
    mode: NewspaperFilter.ViewMode,
    val orderMode: Boolean = false
) : IssueItemBase(
    newspaper,
    subscription,
    baseUrl,
    baseHeight,
    baseWidth,
    mode
) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The checks run in order and the first that applies wins. Every call ends in exactly one
     * outcome: opening the newspaper, the offline alert or the prompt.
     */
    override fun bindView(context: Context, view: View, autoDownload: Boolean) {

        // Dialogs use this themed wrapper, while the plain context is what listeners later pass to
        // openNewspaper.
        val wrappedContext = ContextThemeWrapper(context, R.style.Theme_Pressreader_Info_Dialog_Alert)

        // A missing media record counts as not downloaded, because null == true is false.
        if (AppRoot.instance.media.findByIssueIdAndDate(newspaper.cid, newspaper.issueDate)?.isDownloaded() == true) {
            // downloaded
            openNewspaper(context, autoDownload)
            return
        }

        // An offline tap stops at this alert, whose only button uses DismissDialogListener, and
        // nothing is opened.
        if (!NetworkUtils.isOnline()) {
            val builder = AlertDialog.Builder(wrappedContext)
                .setTitle(R.string.error_no_internet_connection)
                .setMessage(R.string.offline_item_click_promt)
                .setPositiveButton(R.string.btn_ok, DismissDialogListener())

            builder.show()
            return
        }

        val service = NewspaperUtils.getService()
        // The prompt is considered only when the build allows it, a service exists and this cid
        // has no subscription on that service yet. Otherwise the issue opens directly.
        if (autoDownloadAvailable
            && service != null
            && SubscriptionManager.findSubscription(service, newspaper.cid) == null
        ) {
            val userSettings = AppRoot.instance.userSettings
            val sp = userSettings.statePrefs
            if (!sp.getBoolean("autodownload_prompt_dont_show", false)) {

                val params = userSettings.config.oemBuildParams
                val times = params.autodownloadPromptCount
                // The delay is converted from days to milliseconds. For example, 7 days gives 7 ×
                // 86,400,000 = 604,800,000.
                val interval = (params.autodownloadPromptDaysDelay * TimeUnit.DAYS.toMillis(1))
                val now = System.currentTimeMillis()

                // This is 0 when the prompt has never been shown, so the first check finds the
                // delay elapsed and starts from a zero count.
                val dateShown = sp.getLong("autodownload_prompt_shown_date", 0)

                // the shown counter starts over once the delay period has passed
                if (now - dateShown >= interval) {
                    userSettings.statePrefs.edit()
                        .putInt("autodownload_prompt_shown_times", 0)
                        .apply()
                }

                val newShownTimes = userSettings.statePrefs.getInt("autodownload_prompt_shown_times", 0)
                // The date is rewritten on every show, so the window counts from the most recent
                // show, not the first. Example with a count of 3 and a 7-day delay: three taps
                // close together move the counter 0→1→2→3. A fourth tap within 7 days of the last
                // show skips the prompt. A tap 7 or more days later resets the counter to 0 and
                // shows the prompt again. A count of 0 means the prompt never appears.
                if (newShownTimes < times) {

                    userSettings.statePrefs.edit()
                        .putInt("autodownload_prompt_shown_times", newShownTimes + 1)
                        .apply()

                    userSettings.statePrefs.edit()
                        .putLong("autodownload_prompt_shown_date", now)
                        .apply()

                    val hasSupplements = newspaper.hasSupplements()
                    val dialog = with (AppRoot.instance) {
                        // This is read after the increment, so it equals newShownTimes + 1,
                        // because apply updates the in-memory preferences at once.
                        val recentTimes = userSettings.statePrefs.getInt("autodownload_prompt_shown_times", 0)
                        AlertDialog.Builder(wrappedContext)
                            .setTitle(R.string.auto_download_new_issues_question)
                            .setMessage(R.string.new_issues_will_be_automatically_downloaded)
                            .apply {
                                // With supplements, two buttons subscribe: the negative one passes
                                // true to downloadAndOpen and the positive one passes false.
                                // Without supplements, a single positive button passes false.
                                if (hasSupplements) {
                                    setNegativeButton(R.string.main_title_and_supplements, AutoDownloadAllListener(this@NewspaperOpener, wrappedContext, service, context, autoDownload))
                                    setPositiveButton(R.string.main_title_only, AutoDownloadMainOnlyListener(this@NewspaperOpener, wrappedContext, service, context, autoDownload))
                                } else {
                                    setPositiveButton(R.string.auto_download, AutoDownloadSingleListener(this@NewspaperOpener, wrappedContext, service, context, autoDownload))
                                }
                                // Only the last allowed show, for example the third of three,
                                // offers the permanent opt-out; earlier shows offer postponement.
                                // With a count of 1, the very first show already offers the
                                // opt-out.
                                if (recentTimes >= times) {
                                    setNeutralButton(R.string.dont_show_this_again, DontShowAgainListener(this@NewspaperOpener, context, autoDownload))
                                } else {
                                    setNeutralButton(R.string.maybe_later, MaybeLaterListener(this@NewspaperOpener, context, autoDownload))
                                }
                            }
                            .create()
                    }
                    dialog.show()
                    return
                }
            }
        }
        // Reached when the prompt does not apply, is suppressed or has used up its shows in the
        // current window.
        openNewspaper(context, autoDownload)
    }

    /**
     * completion runs after a successful subscription or when the failure dialog's cancel button
     * is pressed. Retry calls this method again with the same arguments, so each failure brings up
     * a fresh dialog.
     */
    fun downloadAndOpen(context: Context, service: Service, autoDownload: Boolean, completion: Function0<Unit>) {
        val callback: SubscriptionManager.SubscriptionCallback = object : SubscriptionManager.SubscriptionCallback {
            override fun onFailure(errorMessage: String?) {
                val builder = AlertDialog.Builder(context)
                    .setTitle(R.string.error_network_error)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.btn_retry, RetryDownloadListener(context, service, this@NewspaperOpener, completion, autoDownload))
                    .setNegativeButton(R.string.btn_cancel, CancelListener(completion))

                builder.show()
            }

            override fun onSuccess() {
                completion()
            }
        }

        SubscriptionManager.addSubscription(
            service,
            callback,
            newspaper.cid,
            false,
            true,
            autoDownload
        )
    }

    fun openNewspaper(context: Context, autoDownload: Boolean) {
        // The ordering path needs both bannerEnabled and the caller's autoDownload flag; any other
        // combination goes to the document or routing path.
        if (bannerEnabled && autoDownload) {
            val activity = Navigator.findNavigatorHost(context)
            // Without a navigator host, the method returns and nothing is opened.
            activity ?: return

            // The issue is identified only by cid, stored as the title, and issue date, and the
            // options request both download and automatic opening.
            val info = NewspaperInfo()
            info.title = newspaper.cid
            info.date = newspaper.issueDate

            val options = IssueOpenHelper.OpenOptions(info)
            options.download = true
            options.autoOpen = true
            OpenNewspaperHelper.orderIssue(activity as IdleTimeoutActivity, options, null, null)
        } else {
            // Document publications open through openDocument. For every other publication type,
            // value stays null and the call falls through to routing.
            val value = if ((newspaper as Newspaper).publicationType == Newspaper.PublicationType.Document) {
                (newspaper as Newspaper).documentInfo ?: run {
                    // Fallback when the issue has no document info: cid and title default to empty
                    // strings, and the direction is "RTL" or "LTR" depending on rightToLeft.
                    DocumentResponse.DocumentInfo(
                        newspaper.cid ?: "",
                        newspaper.title ?: "",
                        null,
                        if ((newspaper as Newspaper).rightToLeft) "RTL" else "LTR",
                        null,
                        null,
                        null
                    )
                }
            } else {
                null
            }
            if (value != null) {
                OpenNewspaperHelper.openDocument(context as IdleTimeoutActivity, value)
            } else {
                // Without a router, nothing is opened.
                val router = Navigator.findRouter(context)
                if (router != null) {
                    // The service name is passed only when showServiceName is set and is null
                    // otherwise.
                    val serviceName = if (showServiceName) newspaper.serviceName else null
                    // In order mode, the current fragment is replaced by a new-order screen, which
                    // receives cid, service name and issue date in a bundle.
                    if (orderMode) {
                        router.replaceFragment(
                            AppRoot
                                .instance
                                .report
                                .getFragmentFactory()
                                .createNewOrderFragment(
                                    bundleOf(
                                        "new_order_cid" to newspaper.cid,
                                        "service_name" to serviceName,
                                        "new_order_date" to newspaper.issueDate
                                    )
                                )
                        )
                    } else {
                        // Locale.US keeps the eight yyyyMMdd digits ASCII whatever the device
                        // locale, and a null issue date stays null.
                        val dateString = newspaper.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) }
                        AppRoot
                            .instance
                            .report
                            .openNewOrderDefault(router, newspaper.cid, serviceName, dateString, -1)
                    }
                }
            }
        }
    }
}
