/*
 * Maps an incoming deep-link Uri to a Single that emits an internal Uri, keeping the incoming
 * query parameters and choosing a path from the incoming path. Patterns are tried in a fixed order
 * and the first match returns. Catalog and country/publication paths call the backend and finish
 * the Uri from its response; the rest resolve at once.
 */
package app.deeplink

import android.net.Uri
import app.article.ErrorMapper
import app.article.ResultMapper
import app.article.TaggedCallback
import app.di5.AppRoot
import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import java.util.regex.Pattern

class DeepLinkUriMapper(private val host: DeepLinkResolver) : Function1<Uri, Any> {

    override fun invoke(input: Uri): Any {
        // Query parameters are copied first, so each branch below only adds to them; a name
        // repeated in the input keeps just its first value, since getQueryParameter returns the
        // first.
        val builder = Uri.Builder()
        for (param in input.queryParameterNames) {
            builder.appendQueryParameter(param, input.getQueryParameter(param))
        }

        val path = input.path
        val result: Any

        if ("/hotspot/map".equals(path, ignoreCase = true)) {
            builder.path("hotspot_map")
            result = Single.just(builder.build())
        } else {
            if (path == null) {
                result = Single.just(builder.build())
            } else {
                // /@profile/bookmark
                var matcher = Pattern.compile("/@([^/]+)/?(.*)").matcher(path)
                // For /@p1 the second group is empty, so bookmarkId is added with an empty value.
                if (matcher.matches()) {
                    builder.path("channel")
                        .appendQueryParameter("profileId", matcher.group(1))
                        .appendQueryParameter("bookmarkId", matcher.group(2))
                    return Single.just(builder.build())
                }

                matcher = Pattern.compile("/catalog/?(.*)", Pattern.CASE_INSENSITIVE).matcher(path)
                // Both /catalog and /catalog/ match with an empty group, which skips the request
                // and returns a bare publications Uri.
                if (matcher.matches()) {
                    builder.path("publications")
                    val group1 = matcher.group(1)

                    if (group1 != null && group1.length != 0) {
                        val service: Service = AppRoot.getInstance().serviceManager.service
                        val req = RestRequest(service, "catalog/navigationpath")
                        req.addQueryParam("prefer", "Category")
                        req.addQueryParam("pathUri", group1)
                        val single = req.get()
                        // The dispatcher's apply hands the response to CatalogNavigationMapper;
                        // that mapper and the error handler share this builder, which already
                        // holds the publications path.
                        val mapped = single.map(DeepLinkDispatcher(0, CatalogNavigationMapper(builder)))
                        return mapped.onErrorReturn(TaggedCallback(2, builder)::apply)
                    }

                    return Single.just(builder.build())
                }

                matcher = Pattern
                    .compile("/campaign/?(.*)", Pattern.CASE_INSENSITIVE)
                    .matcher(path)

                if (matcher.matches()) {
                    builder.path("campaign")
                    builder.appendQueryParameter("id", matcher.group(1))
                    return Single.just(builder.build())
                }

                // /country/publication[/date][/textview]
                matcher = Pattern.compile(
                    "/([^/]+)/([^/]+)/?([^/]*)/?(textview)?",
                    Pattern.CASE_INSENSITIVE
                ).matcher(path)

                // This generic pattern must come after the /@, catalog and campaign checks, or
                // /catalog/x would be read as country catalog and publication x.
                if (matcher.matches()) {
                    val service: Service = AppRoot.getInstance().serviceManager.service
                    val country = matcher.group(1)
                    val publication = matcher.group(2)
                    val req = RestRequest(service, "client/route/publication/ResolveByCountryAndPublicationName")
                    req.addQueryParam("country", country)
                    req.addQueryParam("publication", publication)
                    val single = req.get()
                    // The matcher is passed on because OpenPublicationUriMapper reads group 3 only
                    // after the response arrives.
                    val mapped = single.map(ResultMapper(OpenPublicationUriMapper(builder, matcher) as (Any) -> Any, 1))
                    return mapped.onErrorReturn(ErrorMapper(2, builder)::apply)
                }

                matcher = Pattern.compile(
                    "/([^/]+)/([^/]+)/(\\d+)/(\\d+)",
                    Pattern.CASE_INSENSITIVE
                ).matcher(path)

                // A path like /ca/paper/12/345 fails the earlier pattern because 345 is not
                // textview, and lands here with articleId 345.
                if (matcher.matches()) {
                    builder.path("news_feed")
                    builder.appendQueryParameter("articleId", matcher.group(4))
                    return Single.just(builder.build())
                }

                result = Single.just(builder.build())
            }
        }

        return result
    }
}
