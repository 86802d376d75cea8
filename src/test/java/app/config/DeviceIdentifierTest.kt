package app.config

import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceIdentifierTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppConfig.databaseName = "device-test"
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
    }

    private fun storeId(id: String) =
        context.getSharedPreferences("device-test", 0).edit().putString("DeviceId.Value", id).commit()

    @Test
    fun aStoredValidIdIsKept() {
        storeId("stored-id")
        val identifier = DeviceIdentifier(context)
        identifier.loadDeviceId()
        assertEquals("stored-id", identifier.deviceId)
        assertEquals(32, identifier.deviceIdHash!!.length)
    }

    @Test
    fun anAllZeroIdFallsBackToTheAndroidId() {
        storeId("0000 000")
        val identifier = DeviceIdentifier(context)
        assertEquals(3, identifier.loadDeviceId())
        assertEquals("a1b2c3", identifier.deviceId)
    }
}
