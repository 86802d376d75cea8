/*
 * Runs the ordering of an issue end to end, along with the download pieces that follow from it.
 * tapOk builds the order screen with the navigator's argument keys and taps OK once the order is
 * ready. The tests then read the outcome from the media list, the server's message queue, the
 * payment fragment's arguments or the error dialog's texts. The download tests drive DownloadTask
 * and MyLibraryItemDownloader directly. Because services and the library outlive each test, the
 * signed-in test signs out at its end.
 */
package app.start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.catalog2.ApiCall
import app.di5.AppRoot
import app.download.DownloadTask
import app.downloads.TaskExecutor
import app.library.IssueSyncHandler
import app.library.LibraryItem
import app.library.MyLibraryItemDownloader
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment
import com.evsanor.pressreader.android.ui.NewOrderFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/**
 * J7 Get an issue, from the start, and its hand-on to J8 Download: OK on the order screen of a free
 * title puts the issue in My Library (its message taken off the server) and the download service starts on it;
 * the licence service refuses its activation, which ends the download. The server's get-issues answer decides the
 * branch: an issue it sells (result 10) opens the payment options for a signed-in account, an error answer the error dialog.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OrderJobTest {
    /**
     * Marks the active network as Wi-Fi through the connectivity shadows before launch, so the
     * download service does not hold the ordered issue back.
     */
    @Test
    fun okOrdersTheIssueIntoTheLibraryAndItsDownload() {
        // The device is on Wi-Fi (downloads wait for Wi-Fi by default).
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)

        val main = launchLauncher() as Main
        // An older issue than the latest, which AutoDeliveryJobTest's sync puts in My Library earlier in this JVM.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-11")!!
        // The date is midnight in the default time zone, the same form that day builds, so the
        // library's lookup by cid and date matches it.
        tapOk(main, "lc01", date)
        val library = AppRoot.getInstance().getMedia()
        // The server queues the ordered issue; the library stores it and the download service takes it
        // (its downloader asks the licence service for the issue's activation, which dates the attempt).
        assertTrue(runUntil { library.findByIssueIdAndDate("lc01", date)?.activationDate != null })
        val item = library.findByIssueIdAndDate("lc01", date)!!
        // A positive row id shows that the item went through the database insert and did not stay
        // in memory only.
        assertTrue("stored in the library database", item.rowId > 0)
        // No licence is granted (the server grants none), so nothing is downloaded: the licence
        // service's refusal ends the item's download, which no longer marks it as syncing.
        assertTrue("the refusal ends the download", runUntil { !item.isSyncing() })
        // Neither flag may be set once the download ended without a licence.
        assertFalse(item.isDownloaded() || item.isQueued())
        // The message that brought the issue, once taken, is deleted on the server (delete-messages): the device's queue is empty.
        fun queued() = ArrayList<String>().also { ids -> ApiCall("get-messages", false).apply {
            // The listener adds the id of each message element as the answer is parsed, and
            // execute calls the current service each time, so every call of queued asks the server
            // afresh.
            responseElement.getChild("message").setStartElementListener { ids += it.getValue("id") } }.execute(AppRoot.getInstance().serviceManager.getCurrentService(), null) }
        assertTrue(queued().toString(), runUntil { queued().isEmpty() })
    }

    /** J8 Download: a download task on a connected device reads the served body into its file and reports it finished. */
    @Test
    fun aDownloadTaskWritesTheServedFile() {
        val main = launchLauncher() as Main
        // Deleted first, so a file left by an earlier run cannot make the length check pass.
        val file = File(main.cacheDir, "order-job/dialogs.zip").apply { delete() }
        // Stays null if the listener never fires, which fails the comparison with true.
        var finished: Boolean? = null
        val task = DownloadTask(1, arrayListOf(main.getString(R.string.productive_server_path) + "files/dialogs/"), file, null)
        task.finishListener.set(DownloadTask.FinishListener { _, succeeded -> finished = succeeded })
        // run is called directly on the test thread rather than through an executor, and finished
        // is checked right after.
        task.run()
        assertEquals(true, finished)
        assertTrue(file.length() > 0)
    }

    /** J8 Download: a downloading issue whose activation is granted on a connected device schedules its parts (its layout part is fetched). */
    @Test
    fun aGrantedActivationDownloadsTheIssuePartsOnline() {
        val main = launchLauncher() as Main
        // The item is built in memory only and is never inserted in the library database.
        val item = LibraryItem().apply { issueId = "lc012026121000000000001001"; stateFlags.set(0x1000) }
        val downloader = MyLibraryItemDownloader(item, TaskExecutor.commonExecutor)
        // The served path is the layout part's only file, so fetching it is the download that the
        // check below waits on.
        downloader.layoutDownload.files += main.getString(R.string.productive_server_path) + "files/dialogs/"
        IssueSyncHandler(downloader).accept(true)
        // enqueue returns the parts it scheduled; the layout part must be among them.
        assertTrue(downloader.layoutDownload in downloader.enqueue())
        // Waits for the common executor to write into the item's small-pages folder.
        assertTrue(runUntil { item.smallPagesFolder.length() > 0 })
    }

    /** A signed-in account without a subscription is offered the payment options for an issue the server sells (result 10); nothing is bought. */
    @Test
    fun okOnAnIssueToBuyOpensThePaymentOptionsAndLeavesItUnpaid() {
        val main = launchLauncher() as Main
        signInFromDialog(main, "reader@example.com", "correct-horse")
        // The order weighs the signed-in account's subscription status (none), which comes after the sign-in.
        assertTrue(runUntil { AppRoot.getInstance().serviceManager.getCurrentService()?.let { it.userName == "reader@example.com" && it.subscriptionInfo != null } == true })
        // Built by day, so it is midnight of that date in the default time zone.
        val date = day("2026-12-05")
        tapOk(main, "mw02", date)
        assertTrue("payment options shown", runUntil { payment(main) != null })
        // The payment screen receives the server's get-issues answer as a parcelable argument
        // under get_issues_result; reading it back shows what the server decided.
        val answer = payment(main)!!.requireArguments().getParcelable<GetIssuesResponse>("get_issues_result")!!
        assertEquals("10", answer.properties["result"])
        assertFalse(answer.isPurchased)
        // Nothing is ordered, so the media list has no item with that cid and date.
        assertNull(AppRoot.getInstance().getMedia().findByIssueIdAndDate("mw02", date))
        signOut(main)
    }

    /** An issue the server does not have (a date it lists none for): its error answer is shown in the order's error dialog, and nothing is ordered. */
    @Test
    fun okOnAnIssueTheServerLacksShowsItsError() {
        val main = launchLauncher() as Main
        val date = day("2026-12-19")
        tapOk(main, "mw02", date)
        // The safe cast keeps the condition false while there is no latest dialog or it is not an
        // AlertDialog.
        assertTrue(runUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's whole text is compared in order: the title, the server's message, then the
        // OK button's label.
        assertEquals(listOf(main.getString(R.string.error_dialog_title), "No issue of mw02 on 2026-12-19", main.getString(R.string.btn_ok)),
            texts(dialog.window!!.decorView))
        assertNull(AppRoot.getInstance().getMedia().findByIssueIdAndDate("mw02", date))
    }

    /**
     * Parses yyyy-MM-dd with Locale.US in the JVM's default time zone, so 2026-12-05 gives
     * midnight of that day.
     */
    private fun day(date: String) = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)!!

    /**
     * Searches one level deep: the activity's fragments and their direct children; a payment
     * fragment nested any deeper is not found.
     */
    private fun payment(main: Main) = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<PaymentOptionsFragment>().firstOrNull()

    /** Signs out from More (as AccountsJobTest does): the later tests start signed out. */
    private fun signOut(main: Main) {
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        // Waits until the button is shown, not merely present, before tapping it.
        assertTrue("More shown", runUntil { main.findViewById<View>(R.id.sign_in_button)?.isShown == true })
        main.findViewById<View>(R.id.sign_in_button).performClick()
        // Signed out means that no remaining service reports itself as a registered user.
        assertTrue("signed out", runUntil { AppRoot.getInstance().serviceManager.getServices().none { it.isRegisteredUser() } })
    }

    /** Opens the order screen of a title's issue as the navigator does and taps its OK button once it is ready. */
    private fun tapOk(main: Main, cid: String, date: Date) {
        // Built with the bundle keys the navigator uses; the service name is null.
        val order = AppRoot.getInstance().navigation.getFragmentFactory()
            .createNewOrderFragment(bundleOf("new_order_cid" to cid, "service_name" to null, "new_order_date" to date)) as NewOrderFragment
        main.getRouter()!!.replaceFragment(order)
        // Lets the replace transaction run and the order screen start loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // OK is tapped only once the order state has its newspaper and the button is enabled;
        // before that, a tap could find the order not yet ready.
        assertTrue(runUntil { order.orderState().newspaper != null && main.findViewById<View>(R.id.order_btn_ok)?.isEnabled == true })
        // performClick returns true only when a click listener ran, so this asserts that OK
        // handled the tap.
        assertTrue(main.findViewById<View>(R.id.order_btn_ok).performClick())
    }
}
