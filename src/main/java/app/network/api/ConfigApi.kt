package app.network.api

import model.ConfigDetails
import model.ConfigPayload
import o30.f0_2
import q30.f_2
import q30.t_2
import q30.y_2

/**
 * Both calls take their full URL at call time and send accessToken as a query parameter.
 */
interface ConfigApi {

    @f_2
    suspend fun fetchPayload(
      @y_2 url: String,
      @t_2("accessToken") accessToken: String
    ): f0_2<ConfigPayload>

    /**
     * Same request shape as fetchPayload, but the response is parsed as ConfigDetails.
     */
    @f_2
    suspend fun fetchDetails(
      @y_2 url: String,
      @t_2("accessToken") accessToken: String
    ): f0_2<ConfigDetails>
}
