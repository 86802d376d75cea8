/*
 * Puts a locked issue's order answer in front of the navigator and checks the payment options
 * screen that it opens. showLockedIssue builds a get-issues answer for one issue with a single
 * store product. It hands that answer to the navigator with Main's router and returns the main
 * looper for later waits. One test waits for the payment data, checks the single product row and
 * taps it; the other checks that two events sent one after the other both reach an observer.
 */
package app.start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.di5.AppRoot
import app.downloads.Resource
import app.purchase.PurchaseEvent
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * J21 Purchases, from the start: a locked issue's answer (an order of the server's get-issues with
 * a store product) goes to the navigator, which shows the payment options in Main's router; the
 * store's product is listed, and a tap on it grants nothing while the store has made no purchase.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PurchasesJobTest {
    @Test
    fun paymentOptionsShowTheStoreProductAndATapGrantsNothing() {
        val main = launchLauncher() as Main
        val looper = showLockedIssue(main)
        // The screen may be a top-level fragment or a child of one; single fails when there is
        // none or more than one.
        val screen = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<PaymentOptionsFragment>().single()
        // The loop waits at most ten seconds, advancing the looper in 50 ms steps until the
        // payment data has loaded.
        val deadline = System.currentTimeMillis() + 10_000
        while (screen.viewModel.paymentData.value !is Resource.Success<*> && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
        }

        val view = screen.requireView()
        // The loading view is gone once the products have been laid out.
        assertEquals(View.GONE, view.findViewById<View>(R.id.products_loading_view).visibility)
        val products = view.findViewById<ViewGroup>(R.id.products_view)
        assertEquals(1, products.childCount)
        assertEquals("1.99", products.getChildAt(0).findViewById<TextView>(R.id.product_price).text.toString())

        products.getChildAt(0).performClick()
        looper.idleFor(Duration.ofSeconds(1))

        // No store sheet opened: the product has no store details, so nothing can be bought.
        assertFalse(screen.viewModel.billingService.purchasingSubject.value!!)
        assertFalse(screen.viewModel.getIssuesResponse().isPurchased)
        assertTrue(screen.viewModel.navigationEvents.value !is PurchaseEvent.Finish)
        assertNull(screen.viewModel.purchaseStateData.value)
        assertTrue(screen.isAdded)
    }

    /** Events the payment flow sends one after the other on the main thread (an issue to open, then the
     *  finish) each reach the screen; none is merged into the last. */
    @Test
    fun successiveEventsAreAllDelivered() {
        val main = launchLauncher() as Main
        showLockedIssue(main)
        val screen = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<PaymentOptionsFragment>().single()
        val seen = ArrayList<PurchaseEvent>()
        // observeForever needs no lifecycle; LiveData hands a new observer its current value at
        // once, which clear then drops so only the two new events are counted.
        screen.viewModel.navigationEvents.observeForever { seen += it }
        seen.clear()
        // Sent on the main thread, each reaches the observer at once, before the flow's own posted events run.
        screen.viewModel.sendEvent(PurchaseEvent.NoOp)
        screen.viewModel.sendEvent(PurchaseEvent.NoOp)
        assertEquals(2, seen.size)
    }
}

/** Market Weekly's locked issue of 13 December, with its store product, handed to the navigator as the
 *  order's get-issues answer reaches it (IssuesResponseListener, OrderHelper). */
fun showLockedIssue(main: Main): ShadowLooper {
    // Main's start registers this device's service in the background: after a sign-out there is none until it has.
    runUntil { AppRoot.getInstance().serviceManager.getDefaultService() != null }
    // The answer carries the title's fields and one product priced 1.99; an empty Service stands
    // in when no default service is registered yet.
    val locked = GetIssuesResponse(
        hashMapOf("cid" to "mw02", "date" to "2026-12-13", "title" to "Market Weekly", "result" to "10"),
        listOf(IapProduct("Single issue", "issue_sku", null, false, isNonConsumable = false, isRenewable = false, productPrice = "1.99")),
        service = AppRoot.getInstance().serviceManager.getDefaultService() ?: Service())
    AppRoot.getInstance().navigation.showIssuesDialog(main.getRouter(), locked, false)
    // Half a second of idle lets the navigator put the screen in place; the looper is returned for
    // further waiting.
    return shadowOf(Looper.getMainLooper()).also { it.idleFor(Duration.ofMillis(500)) }
}
