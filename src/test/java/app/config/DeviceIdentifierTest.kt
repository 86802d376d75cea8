/*
 * Runs DeviceIdentifier under Robolectric against a preferences file of fixed name. One test
 * checks that a stored id is kept along with a 32-character hash. The other checks that the second
 * test's stored id is not reused and that a valid one takes its place.
 */
package app.config

import android.os.Bundle
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceIdentifierTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // storeId writes to a preferences file of this same name, so the tests rely on
        // DeviceIdentifier reading its stored id from there.
        AppConfig.databaseName = "device-test"
        // Play services checks read the version tag of the app's manifest.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.metaData = Bundle().apply { putInt("com.google.android.gms.version", GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) }
    }

    private fun storeId(id: String) =
        context.getSharedPreferences("device-test", 0).edit().putString("DeviceId.Value", id).commit()

    @Test
    fun aStoredValidIdIsKept() {
        storeId("stored-id")
        val identifier = DeviceIdentifier(context)
        identifier.loadDeviceId()
        assertEquals("stored-id", identifier.deviceId)
        // Only the hash's length is checked, not its value.
        assertEquals(32, identifier.deviceIdHash!!.length)
    }

    @Test
    fun anAllZeroIdIsNotReused() {
        storeId("0000 000")
        val identifier = DeviceIdentifier(context)
        identifier.loadDeviceId()
        assertNotEquals("0000 000", identifier.deviceId)
        // The replacement must pass the class's own validity check.
        assertTrue(identifier.isValidDeviceId())
    }
}
