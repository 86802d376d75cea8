/*
 * Declares two Retrofit suspend GET calls to full URLs the caller supplies, each adding
 * accessToken as a query parameter and returning the raw Response for callers to check.
 */
package app.network.api

import app.config4.NotificationTitlesEntity as ConfigDetails
import app.config4.DalraVanConfigurationEntity as ConfigPayload
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface ConfigApi {

    @GET
    suspend fun fetchPayload(
      @Url url: String,
      @Query("accessToken") accessToken: String
    ): Response<ConfigPayload>

    @GET
    suspend fun fetchDetails(
      @Url url: String,
      @Query("accessToken") accessToken: String
    ): Response<ConfigDetails>
}
