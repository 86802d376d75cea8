package app.start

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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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

    /** A locked issue's bundle payment options, in a build that sells bundles. */
    private fun onBundleOptions(check: (ShadowLooper, BundlePaymentOptionsFragment) -> Unit) {
        val main = launchLauncher() as Main
        val params = AppRoot.getInstance().appConfiguration.oemBuildParams
        // The publisher's configuration turns bundles on (its "bundlesSupported" key).
        params.bundlesSupported = true
        try {
            val looper = showLockedIssue(main)
            check(looper, main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
                .filterIsInstance<BundlePaymentOptionsFragment>().single())
        } finally {
            params.bundlesSupported = false
        }
    }
}
