package app.jobs

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.di5.AppRoot
import app.downloads.Resource
import app.purchase.PurchaseEvent
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.OemPaymentOptionsFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The purchases job: the payment options of an order open over an activity (the screen the fragment
 * factory gives for the navigator's openOrder), list the order's store product, and a tap on it
 * grants nothing while the store has made no purchase.
 */
@RunWith(RobolectricTestRunner::class)
class PurchasesJobTest {

    @Test
    fun paymentOptionsShowTheOrderAndGrantNothingWithoutAPurchase() {
        AppRoot.getOrCreate(RuntimeEnvironment.getApplication()).initialize()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val order = GetIssuesResponse(
            hashMapOf("cid" to "1001", "date" to "20261213", "title" to "Daily"),
            listOf(IapProduct("Single issue", "issue_sku", null, false, isNonConsumable = false, isRenewable = false, productPrice = "1.99")),
            service = Service().apply { id = 1; name = "local" })
        // As Navigator.showIssuesDialog hands it to openOrder.
        val screen = OemPaymentOptionsFragment().apply {
            arguments = Bundle().apply { putParcelable("get_issues_result", order); putBoolean("is_long", false) }
        }
        activity.supportFragmentManager.beginTransaction().add(screen, "payment").commitNow()
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 10_000
        while (screen.viewModel.paymentData.value !is Resource.Success<*> && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(50))
        }

        val view = screen.requireView()
        assertEquals(View.GONE, view.findViewById<View>(R.id.products_loading_view).visibility)
        val products = view.findViewById<ViewGroup>(R.id.products_view)
        assertEquals(1, products.childCount)
        assertEquals("1.99", products.getChildAt(0).findViewById<TextView>(R.id.product_price).text.toString())
        assertFalse(screen.viewModel.billingService.billingClient.isReady)

        products.getChildAt(0).performClick()
        looper.idleFor(Duration.ofSeconds(1))

        assertFalse(screen.viewModel.getIssuesResponse().isPurchased)
        assertTrue(screen.viewModel.navigationEvents.value !is PurchaseEvent.Finish)
        assertNull(screen.viewModel.purchaseStateData.value)
        assertTrue(screen.isAdded)
    }
}
