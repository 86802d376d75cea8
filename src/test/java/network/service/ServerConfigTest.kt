/*
 * Checks that ServerConfig takes the server mode stored in shared preferences only when the
 * debug_mode flag is true, reporting Productive otherwise, and that its servers map gives the URL
 * passed in for that mode.
 */
package network.service

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServerConfigTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("server", Context.MODE_PRIVATE)

    private fun config() = ServerConfig("https://prod.example", "https://dq.example", "https://qa.example", "https://sandbox.example", prefs)

    @Test
    fun theStoredServerModeIsUsedOnlyInDebugMode() {
        prefs.edit().putString("debug_mode.server_mode", "test/qa").apply()
        assertEquals("Productive", config().serverMode)

        // The stored mode is left as it was; only the debug flag changes between the two checks.
        prefs.edit().putBoolean("debug_mode", true).apply()
        val config = config()
        assertEquals("test/qa", config.serverMode)
        assertEquals("https://qa.example", config.servers[config.serverMode])
    }
}
