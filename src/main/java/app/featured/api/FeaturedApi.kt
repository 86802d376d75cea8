/*
 * Declares three suspending Retrofit GET calls whose address comes from the caller through @Url,
 * each sending accessToken as a query parameter. Each returns the raw Response, so callers check
 * success and body themselves; two calls also page with offset and limit.
 */
package app.featured.api

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedCollection
import featured.dto.DocumentEnvelope
import app.featured.dto.FeaturedHotSpotPublicationsDto
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface FeaturedApi {
    @GET
    suspend fun fetchDocument(@Url url: String, @Query("accessToken") accessToken: String): Response<DocumentEnvelope>

    @GET
    suspend fun fetchHotSpotPublications(@Url url: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("accessToken") accessToken: String): Response<FeaturedHotSpotPublicationsDto>

    @GET
    suspend fun fetchFeaturedCollection(@Url url: String, @Query("offset") offset: Int, @Query("limit") limit: Int, @Query("accessToken") accessToken: String): Response<FeaturedCollection>
}
