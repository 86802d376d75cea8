package app.start

import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import app.di5.AppRoot
import app.subscriptions.SubscriptionManager
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * J27 auto-delivery, from the start: on a title's page the user switches "auto-download new issues" on;
 * the server takes the order (create-order2) and lists the title among the device's deliveries
 * (get-subscriptions), the setting auto_delivery turns on and the hourly sync ("sync_work") is queued.
 * The account's "Automatic delivery" row opens the screen that lists the title.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AutoDeliveryJobTest {
    @Test
    fun switchingATitleOnSchedulesItsDelivery() {
        val main = launchLauncher() as Main
        val root = AppRoot.getInstance()
        switchOn(main, "mw02")
        assertTrue("auto delivery is on", runUntil { root.userSettings.preferences.getBoolean("auto_delivery", false) })
        val work = WorkManager.getInstance(main).getWorkInfosForUniqueWork("sync_work")
        assertTrue("the sync is queued", runUntil { work.get().any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING } })

        val details = AccountDetailsFragment.newInstance(root.serviceManager.getCurrentService()!!)
        main.getRouter()!!.replaceFragment(details)
        assertTrue(runUntil { details.isResumed })
        main.findViewById<View>(R.id.ixnotor_action_view).performClick()
        assertTrue("the screen lists the title", runUntil { main.findViewById<View>(R.id.ixnotor_list)?.let { texts(it).contains("Market Weekly") } == true })
    }

    /**
     * The queued sync's worker, run as WorkManager runs it once the device is online (Robolectric reports no
     * network that meets its constraint): it fetches the device's messages, where the server has queued the
     * latest issue of the title just ordered, and puts it in My Library.
     */
    @Test
    fun theSyncPutsTheOrderedTitlesLatestIssueInMyLibrary() {
        val main = launchLauncher() as Main
        val root = AppRoot.getInstance()
        switchOn(main, "lc01")
        fun queued() = WorkManager.getInstance(main).getWorkInfosForUniqueWork("sync_work").get().firstOrNull { it.state == WorkInfo.State.ENQUEUED }
        assertTrue("the sync is queued", runUntil { queued() != null })
        val work = queued()!!
        fun inLibrary() = root.media.getItems().any { it.issueId?.startsWith("lc0120261213") == true }
        assertFalse("not in My Library before the sync", inLibrary())
        val worker = TestListenableWorkerBuilder.from(main, Class.forName(work.tags.single()).asSubclass(ListenableWorker::class.java)).setId(work.id).build()
        assertTrue(worker.startWork().get() is ListenableWorker.Result.Success)
        assertTrue("the latest issue is in My Library", inLibrary())
    }

    /** Switched off again, the title's order is cancelled: it leaves the app's list of deliveries and the server's. */
    @Test
    fun switchingATitleOffCancelsItsOrder() {
        val main = launchLauncher() as Main
        switchOn(main, "lc01s")
        fun local() = SubscriptionManager.loadSubscriptions().map { it.cid }
        fun switch() = main.findViewById<SwitchCompat>(R.id.order_cb_subscribe)?.takeIf { it.isShown }
        assertTrue("the app lists the order once it is done", "lc01s" in local())
        assertTrue("the switch shows the order", switch()?.isChecked == true)
        switch()!!.performClick()
        assertTrue("the switch shows it off", runUntil { switch()?.isChecked == false })
        assertTrue("gone from the app's list: ${local()}", runUntil { "lc01s" !in local() })
        val onServer = SubscriptionManager.syncSubscriptions().blockingGet().map { it.cid }
        assertFalse("gone from the server's list: $onServer", "lc01s" in onServer)
        assertTrue("the switch still shows it off", switch()?.isChecked == false)
    }

    /** Switched on with the network gone, the order is not placed: the user is told why, and no order is listed. */
    @Test
    fun switchingATitleOnOfflineReportsTheFailure() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openNewspaper(main.getRouter(), "lc01s", null, null, 0)
        var switch: SwitchCompat? = null
        assertTrue(runUntil { switch = main.findViewById(R.id.order_cb_subscribe); switch?.isShown == true })
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        switch!!.performClick()
        fun message() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()
        assertTrue("the failure is shown: ${message()}", runUntil { message() == "No network connection" })
        assertFalse("lc01s" in SubscriptionManager.loadSubscriptions().map { it.cid })
    }

    /** The title's page through the navigator; its auto-download switch turned on and its order done (the switch shows
     *  its label again in place of the progress). */
    private fun switchOn(main: Main, cid: String) {
        AppRoot.getInstance().navigation.openNewspaper(main.getRouter(), cid, null, null, 0)
        var switch: SwitchCompat? = null
        assertTrue("the title's auto-download switch", runUntil { switch = main.findViewById(R.id.order_cb_subscribe); switch?.isShown == true })
        switch!!.performClick()
        // The progress takes the label's place once the main thread runs (it is posted), not at the click.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the title is ordered", runUntil { switch!!.isChecked && switch!!.text?.toString() == main.getString(R.string.auto_download_new_issues) })
    }
}
