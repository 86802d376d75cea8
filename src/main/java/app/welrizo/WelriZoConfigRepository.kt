/*
 * Serves tracking settings from memory while they are under 30 minutes old, and otherwise fetches
 * them with ConfigFetcher on the io scheduler. Each config that is loaded or restored is persisted
 * as JSON in shared preferences, and its readTrackThreshold is copied into the app's reading
 * settings.
 */
package app.welrizo

import android.content.Context
import androidx.core.content.edit
import app.config.AppConfig
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class WelriZoConfigRepository(
    context: Context,
    private val service: AnalyticsService,
    private val appConfiguration: AppConfig,
) {
    /**
     * 30 minutes in milliseconds, which is 1,800,000.
     */
    private val cacheDuration = 30 * 60 * 1000L
    private val storage = context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    private val gson = GsonBuilder().create()

    private var cachedConfig: WelriZoConfig?

    init {
        cachedConfig = if (storage.contains(KEY_CONFIG)) {
            try {
                gson.fromJson(storage.getString(KEY_CONFIG, null), WelriZoConfig::class.java)
                    ?.also { appConfiguration.readingSettings.readTrackThreshold = it.readTrackThreshold }
            } catch (ex: Exception) {
                timber.log.Timber.e(TAG)
                timber.log.Timber.e(ex)
                null
            }
        } else null
    }

    fun fetchConfig(): Single<WelriZoConfig> {
        val cached = cachedConfig
        // Fresh means loaded within the window, so a config loaded at time t is reused while now
        // is before t + 1,800,000 ms.
        if (cachedConfig != null && (System.currentTimeMillis() - cacheDuration) < cachedConfig!!.loadedAt)
            return Single.just(cachedConfig!!)
        else {
            return Single.fromCallable(ConfigFetcher(service)).subscribeOn(Schedulers.io())
                .map {
                    storage.edit {
                        putString(KEY_CONFIG, gson.toJson(it))
                    }
                    cachedConfig = it
                    appConfiguration.readingSettings.readTrackThreshold = it.readTrackThreshold
                    it
                }
                .onErrorReturn {
                    cached
                }
        }
    }

}

private const val NAME = "WelriZoConfig"
private const val KEY_CONFIG = "config"
private const val TAG = "WelriZoConfigRepository"
