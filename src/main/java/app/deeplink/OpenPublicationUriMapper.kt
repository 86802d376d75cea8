/*
 * Finishes a publication deep link from a route response: it opens the returned CID and adds a
 * date only when the third path segment is all digits.
 */
package app.deeplink

import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonElement
import java.util.regex.Matcher

class OpenPublicationUriMapper(
    private val builder: Uri.Builder,
    private val matcher: Matcher
) : Function1<JsonElement, Any> {

    override fun invoke(response: JsonElement): Any {
        // A JSON null response leaves the builder untouched, so the Uri keeps only the copied
        // query parameters.
        if (!response.isJsonNull()) {
            builder.path("open")
            builder.appendQueryParameter(
                "cid",
                response.getAsJsonObject()!!.get("CID")!!.getAsString()
            )
            if (!TextUtils.isEmpty(matcher.group(3)) && TextUtils.isDigitsOnly(matcher.group(3))) {
                builder.appendQueryParameter("date", matcher.group(3))
            }
        }
        return builder.build()
    }
}
