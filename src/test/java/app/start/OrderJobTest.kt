package app.start

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import app.catalog2.ApiCall
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.ui.NewOrderFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale

/**
 * J7 Get an issue, from the start, and its hand-on to J8 Download: OK on the order screen of a free
 * title puts the issue in My Library (its message taken off the server) and the download service starts on it;
 * the licence service refuses its activation, which ends the download.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OrderJobTest {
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
        val order = AppRoot.getInstance().navigation.getFragmentFactory()
            .createNewOrderFragment(bundleOf("new_order_cid" to "lc01", "service_name" to null, "new_order_date" to date)) as NewOrderFragment
        main.getRouter()!!.replaceFragment(order)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(runUntil { order.orderState().newspaper != null && main.findViewById<View>(R.id.order_btn_ok)?.isEnabled == true })

        assertTrue(main.findViewById<View>(R.id.order_btn_ok).performClick())
        val library = AppRoot.getInstance().getMedia()
        // The server queues the ordered issue; the library stores it and the download service takes it
        // (its downloader asks the licence service for the issue's activation, which dates the attempt).
        assertTrue(runUntil { library.findByIssueIdAndDate("lc01", date)?.activationDate != null })
        val item = library.findByIssueIdAndDate("lc01", date)!!
        assertTrue("stored in the library database", item.rowId > 0)
        // No licence is granted (the server grants none), so nothing is downloaded: the licence
        // service's refusal ends the item's download, which no longer marks it as syncing.
        assertTrue("the refusal ends the download", runUntil { !item.isSyncing() })
        assertFalse(item.isDownloaded() || item.isQueued())
        // The message that brought the issue, once taken, is deleted on the server (delete-messages): the device's queue is empty.
        fun queued() = ArrayList<String>().also { ids -> ApiCall("get-messages", false).apply {
            responseElement.getChild("message").setStartElementListener { ids += it.getValue("id") } }.execute(AppRoot.getInstance().serviceManager.getCurrentService(), null) }
        assertTrue(queued().toString(), runUntil { queued().isEmpty() })
    }
}
