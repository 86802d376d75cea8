package app.start

import android.net.ConnectivityManager
import android.view.ViewGroup
import android.widget.TextView
import app.catalog2.ServiceUrls
import app.di5.AppRoot
import app.downloads.Resource
import app.paymentoptions.BundlePaymentOptionsItemView
import app.purchase.PurchaseEvent
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.NewspaperBundleInfo
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * J21 Bundles, from the start: in a build that sells bundles, a locked issue's answer goes to the
 * navigator, which shows the bundles' payment options; the list loads (the service's cover address
 * is published to it) with the store product and its price, and a tap on it grants nothing while
 * the store has made no purchase. The server names no bundles on sale, so none is listed.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BundlesJobTest {
    @Test
    fun bundleOptionsLoadWithTheStoreProductAndATapGrantsNothing() = onBundleOptions { looper, screen ->
        assertTrue(runUntil { screen.viewModel.itemsLiveData.value is Resource.Success<*> && screen.recyclerView?.childCount == 1 })

        assertEquals(ServiceUrls.thumbnailBaseUrl.single(), screen.viewModel.statusLiveData.value)
        val row = screen.recyclerView!!.getChildAt(0) as ViewGroup
        val button = row.getChildAt(1) as TextView
        assertEquals("Single issue 1.99", button.text.toString())

        button.performClick()
        looper.idleFor(Duration.ofSeconds(1))
        // The product has no store details, so nothing is bought.
        assertFalse(screen.viewModel.billingService.purchasingSubject.value!!)
        assertFalse(screen.viewModel.getIssuesResponse().isPurchased)
        assertTrue(screen.viewModel.navigationEvents.value !is PurchaseEvent.Finish)
        assertTrue(screen.isAdded)
    }

    /** Two prepaid issue packs that hold the issue's title, and no single-issue product: both packs are offered;
     *  a pack that holds another title only is not (and the list still builds). */
    @Test
    fun everyPrepaidIssuePackOfTheTitleIsOffered() = onBundleOptions { _, screen ->
        val model = screen.viewModel
        assertTrue(runUntil { model.paymentOptions?.getIssueResponse?.cid == "mw02" })
        fun pack(id: String, title: String) = Bundle().apply { bundleId = id; type = Bundle.Type.PrepaidIssueDateList
            newspaperInfos.add(NewspaperBundleInfo().apply { cid = title }) }
        val packs = listOf(pack("pack5", "mw02"), pack("pack10", "mw02"))
        val rows = model.buildItems(packs + pack("other5", "lc01"), null, model.getIssuesResponse())
        assertEquals(packs, rows.filterIsInstance<BundlePaymentOptionsItemView.NewspaperBundleInfoItem>().map { it.bundle })
    }

    /** Offline, the title's issues do not load: the options show the connection error, and its reload, back online, lists them. */
    @Test
    fun offlineOptionsShowTheErrorAndTheReloadListsThem() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = manager.activeNetworkInfo
        try {
            onBundleOptions({ shadowOf(manager).setActiveNetworkInfo(null) }) { _, screen ->
                assertTrue("${screen.viewModel.itemsLiveData.value}", runUntil { screen.viewModel.itemsLiveData.value is Resource.Error<*> })
                val status = screen.loadingStatusView!!
                assertEquals(screen.getString(R.string.error_connection), status.text.text.toString())
                shadowOf(manager).setActiveNetworkInfo(network)
                status.button.performClick()
                assertTrue(runUntil { screen.viewModel.itemsLiveData.value is Resource.Success<*> && screen.recyclerView?.childCount == 1 })
            }
        } finally {
            shadowOf(manager).setActiveNetworkInfo(network)
        }
    }

    /** A locked issue's bundle payment options, in a build that sells bundles. */
    private fun onBundleOptions(beforeShown: () -> Unit = {}, check: (ShadowLooper, BundlePaymentOptionsFragment) -> Unit) {
        val main = launchLauncher() as Main
        val params = AppRoot.getInstance().appConfiguration.oemBuildParams
        // The publisher's configuration turns bundles on (its "bundlesSupported" key).
        params.bundlesSupported = true
        try {
            // The device's service is registered before the options are shown.
            runUntil { AppRoot.getInstance().serviceManager.getDefaultService() != null }
            beforeShown()
            val looper = showLockedIssue(main)
            check(looper, main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<BundlePaymentOptionsFragment>().single())
        } finally {
            params.bundlesSupported = false
        }
    }
}
