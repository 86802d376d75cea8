/*
 * Serves the DalraVan configuration and notification titles as flows of Result, fetched from the
 * remote on the first call and kept in memory afterwards. When a value is cached, each getter
 * returns a one-value flow of it. Otherwise the getter wraps the remote call in safeApiCallFlow,
 * maps the entity to its domain model and stores the value once a success passes through the flow.
 * A hotspot status callback registered at construction clears both caches.
 */
package app.content

import app.config4.DalraVanConfiguration
import app.config4.DalraVanConfigurationEntity
import app.config4.NotificationTitles
import app.config4.NotificationTitlesEntity
import app.hotspot.HotspotManager
import app.rx.mapResult
import app.storage2.safeApiCallFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import providers.DalraVanConfigurationRemote
import retrofit2.Response

class DefaultDalraVanConfigurationRepository(
    hotzoneController: HotspotManager,
    private val dalraVanConfigurationRemote: DalraVanConfigurationRemote
) : ContentSource {

    /**
     * Null until a successful fetch has been collected, and reset to null by the status callback.
     * The titles cache below follows the same rules.
     */
    private var cachedConfiguration: DalraVanConfiguration? = null

    private var cachedNotificationTitles: NotificationTitles? = null

    init {
        // Registers this repository as a hotspot status observer: a changed status drops the
        // cached values, so the next call fetches those of the new hotspot.
        hotzoneController.observeStatus(HotspotManager.StatusCallback { status ->
            if (status.second) {
                cachedConfiguration = null
                cachedNotificationTitles = null
            }
        })
    }

    override suspend fun getDalraVanConfiguration(): Flow<Result<DalraVanConfiguration>> {
        return if (cachedConfiguration != null) {
            flowOf(Result.success((cachedConfiguration as DalraVanConfiguration)))
        } else {
            // Fetch from the remote and keep the first successful result for later calls
            safeApiCallFlow { dalraVanConfigurationRemote.fetchDalraVanConfiguration() as Response<Any?> }.mapResult { (it as DalraVanConfigurationEntity).toDomain() }
                .onEach {
                    // Failures are not stored, so the next call fetches again. The value is stored
                    // only while the returned flow is collected, so two calls made before that
                    // both reach the remote.
                    if (it.isSuccess) {
                        cachedConfiguration = it.getOrThrow()
                    }
                }
        }
    }

    override suspend fun getNotificationTitles(): Flow<Result<NotificationTitles>> {
        return if (cachedNotificationTitles != null) {
            flowOf(Result.success((cachedNotificationTitles as NotificationTitles)))
        } else {
            safeApiCallFlow { dalraVanConfigurationRemote.fetchNotificationTitles() as Response<Any?> }.mapResult { (it as NotificationTitlesEntity).toDomain() }
                .onEach {
                    if (it.isSuccess) {
                        cachedNotificationTitles = it.getOrThrow()
                    }
                }
        }
    }
}
