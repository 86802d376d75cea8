/*
 * Returns the one process-wide ServerConfig. On the first get it creates it from the four server
 * path strings and the preferences file named by AppConfig.databaseName, and stores it in
 * ServerConfig.Instance. The check and the creation run while holding ServerConfig's companion as
 * a lock, so concurrent first gets through this factory yield one instance. Later gets return the
 * stored object and ignore their own context.
 */
package app.di5

import android.content.Context
import app.config.AppConfig
import dagger.internal.Factory
import javax.inject.Provider
import network.service.ServerConfig
import com.evsanor.theborneopost.android.R

class ServerConfigFactory(
    val module: ContextModule,
    val contextProvider: Provider<Context>,
) : Factory<ServerConfig> {

    override fun get(): ServerConfig {
        val context = contextProvider.get()
        val lock = ServerConfig.Companion
        // The strings and preferences are read on every get, even when an instance already exists.
        val productionUrl = context.getString(R.string.productive_server_path)
        val dqUrl = context.getString(R.string.test_dq_server_path)
        val qaUrl = context.getString(R.string.test_qa_server_path)
        val devUrl = context.getString(R.string.test_andriip_server_path)

        // The file name is read at get time. The first get must therefore come after AppRoot's
        // init has set AppConfig.databaseName, to reach the same preferences that init reads for
        // the debug server choice.
        val cachedString = AppConfig.databaseName
        val sharedPreferences = context.getSharedPreferences(cachedString, Context.MODE_PRIVATE)
        return synchronized(lock) {
            ServerConfig.Instance ?: ServerConfig(
                productionUrl,
                dqUrl,
                qaUrl,
                devUrl,
                sharedPreferences,
            ).apply { ServerConfig.Instance = this }
        }
    }
}
