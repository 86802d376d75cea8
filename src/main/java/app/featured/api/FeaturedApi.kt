package app.featured.api

import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedCollection
import featured.dto.DocumentEnvelope
import app.featured.dto.FeaturedHotSpotPublicationsDto
import o30.f0_2
import q30.f_2
import q30.t_2
import q30.y_2

/**
 * Each call takes a full url plus query parameters, with accessToken sent as a query parameter.
 */
interface FeaturedApi {
    @f_2
    suspend fun fetchDocument(@y_2 url: String, @t_2("accessToken") accessToken: String): f0_2<DocumentEnvelope>

    /**
     * offset and limit page the results; the server decides their limits.
     */
    @f_2
    suspend fun fetchHotSpotPublications(@y_2 url: String, @t_2("offset") offset: Int, @t_2("limit") limit: Int, @t_2("accessToken") accessToken: String): f0_2<FeaturedHotSpotPublicationsDto>

    @f_2
    suspend fun fetchFeaturedCollection(@y_2 url: String, @t_2("offset") offset: Int, @t_2("limit") limit: Int, @t_2("accessToken") accessToken: String): f0_2<FeaturedCollection>
}
