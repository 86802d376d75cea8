/*
 * Wraps PurchaseUpdatesOnSubscribe in an Observable over a BillingService that has no store, and
 * checks that the refresh emits nothing and raises no error.
 */
package app.billing.flow

import android.app.Application
import com.android.billingclient.api.BillingClient
import io.reactivex.Observable
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseUpdatesOnSubscribeTest {

    /** Without a store the refresh finds nothing owned, so no purchase reaches the listener. */
    @Test
    fun withoutStoreTheRefreshReportsNoPurchase() {
        val service = BillingService(BillingClient.newBuilder(RuntimeEnvironment.getApplication()))
        // test() subscribes at once, which runs the on-subscribe logic against the service.
        val reported = Observable.create(PurchaseUpdatesOnSubscribe(service)).test()

        ShadowLooper.idleMainLooper()

        // Completion is not checked, only that no purchase and no error arrived once the looper
        // ran.
        reported.assertNoValues()
        reported.assertNoErrors()
    }
}
