/*
 * Maps four mode names to their server URLs and holds the current mode, which starts as
 * Productive. A saved mode from preferences replaces it only when debug_mode is set. The
 * companion's volatile Instance holds a shared ServerConfig.
 */
package network.service

import android.content.SharedPreferences

class ServerConfig(
    productiveUrl: String,
    testDqUrl: String,
    testQaUrl: String,
    testSandboxUrl: String,
    val prefs: SharedPreferences
) {
    val servers: Map<String, String?>
    var serverMode: String

    companion object {
        @Volatile
        @JvmField
        var Instance: ServerConfig? = null
    }

    init {
        // Server URLs by mode name
        servers = mapOf(
            Pair("Productive", productiveUrl),
            Pair("test/dq", testDqUrl),
            Pair("test/devuser", testSandboxUrl),
            Pair("test/qa", testQaUrl)
        )

        // Set initial state from preferences
        serverMode = "Productive"
        // In debug mode, the saved mode, or Productive when none is saved, becomes current and is
        // written back under the same key.
        if (prefs.getBoolean("debug_mode", false)) {
            val lastMode = prefs.getString(
                "debug_mode.server_mode",
                "Productive"
            )
            if (lastMode != null) {
                serverMode = lastMode
                prefs.edit().putString("debug_mode.server_mode", lastMode).apply()
            }
        }
    }
}
