/*
 * Builds absolute URLs by putting the current online-view base in front of two fixed
 * SponsorshipManager paths. It passes them, with a token fetched for each call, to ConfigApi.
 */
package providers

import app.catalog2.OnlineTokenProvider
import app.config4.DalraVanConfigurationEntity
import app.config4.NotificationTitlesEntity
import app.network.api.ConfigApi
import app.services.resources.ResourceDownloader
import retrofit2.Response

/**
 * Fetches the co-branding through [ConfigApi] on the online-view base URL, with the current
 * service's online token.
 */
class ConfigSource(
    private val configApi: ConfigApi,
    private val tokenProvider: OnlineTokenProvider
) : DalraVanConfigurationRemote {

    /**
     * The token is read on every call, so a token that changes between calls is picked up.
     */
    override suspend fun fetchDalraVanConfiguration(): Response<DalraVanConfigurationEntity> =
        configApi.fetchPayload(baseUrl() + "SponsorshipManager/GetCoBrandingConfiguration", tokenProvider.getOnlineToken())

    /**
     * Uses the same base and token as the co-branding call; only the path and the ConfigApi method
     * differ.
     */
    override suspend fun fetchNotificationTitles(): Response<NotificationTitlesEntity> =
        configApi.fetchDetails(baseUrl() + "SponsorshipManager/GetNotificationTitles", tokenProvider.getOnlineToken())

    // A missing base URL gives the bare relative path, as the other online-view APIs do.
    private fun baseUrl(): String = ResourceDownloader.ONLINE_VIEW.peekQueue().orEmpty()
}
