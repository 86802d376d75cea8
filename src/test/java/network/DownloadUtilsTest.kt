/*
 * Checks DownloadUtils.isOfflineBlocked against the services of a ServiceManager made in the test:
 * with no service, or with a default service whose offlineAllowed is untouched, offline use is
 * allowed, and setting offlineAllowed to false blocks it.
 */
package network

import app.calrilor.handlers.NewspaperUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownloadUtilsTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * NewspaperUtils is reached through its class, not an instance, so clearing its service
     * manager after each test keeps the manager made here out of later tests in the same JVM.
     */
    @After
    fun tearDown() = NewspaperUtils.setServiceManager(null)

    // Offline use is blocked only when the current account's data says so.
    @Test
    fun offlineIsBlockedOnlyWhereTheAccountSaysSo() {
        val manager = ServiceManager(context, null, null, null, null)
        assertFalse(DownloadUtils.isOfflineBlocked(context))

        val service = Service().apply { name = "main"; isDefaultService = true }
        manager.services.add(service)
        // The service joins the manager's list after the manager is made, and the next check is
        // expected to see it with no further call.
        assertFalse(DownloadUtils.isOfflineBlocked(context))

        service.offlineAllowed = false
        assertTrue(DownloadUtils.isOfflineBlocked(context))
    }
}
