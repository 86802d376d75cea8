/*
 * Both calls suspend and return the raw retrofit Response, so callers check for success and read
 * the body themselves.
 */
package providers

import app.config4.DalraVanConfigurationEntity
import app.config4.NotificationTitlesEntity
import retrofit2.Response

/** Server side of the sponsor co-branding: the hotspot's configuration and its notification titles. */
interface DalraVanConfigurationRemote {
    suspend fun fetchDalraVanConfiguration(): Response<DalraVanConfigurationEntity>

    suspend fun fetchNotificationTitles(): Response<NotificationTitlesEntity>
}
