/*
 * Runs BillingService under Robolectric, where the device has no store to connect to, and checks
 * the state its subjects publish after the connection attempt fails.
 */
package app.billing.flow

import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingServiceTest {

    /** With no store on the device the connection is not ready, so nothing can be bought. */
    @Test
    fun withoutStoreTheServiceIsNotReadyAndNotBusy() {
        val service = BillingService(BillingClient.newBuilder(RuntimeEnvironment.getApplication()))
        // Subscribed before startConnection so the test observer records the value the attempt
        // emits.
        val ready = service.readySubject.test()

        service.startConnection()
        // Runs the main-looper tasks queued by the attempt, so its outcome is in before the
        // asserts.
        ShadowLooper.idleMainLooper()

        ready.assertValue(false)
        assertFalse(service.billingClient.isReady)
        // Compared with false rather than asserted false, so a subject that holds no value yet
        // (null) also fails.
        assertEquals(false, service.loadingSubject.value)
        assertEquals(false, service.purchasingSubject.value)
    }
}
