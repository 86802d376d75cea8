/*
 * Turns a catalog navigation-path JSON response into a deep-link Uri by writing onto a Uri.Builder
 * supplied by the caller, which may already hold a path and query parameters. Array elements are
 * read in order. A Publication element ends the walk at once with an order Uri, while other
 * elements add filter parameters chosen by their root name. The builder is mutated in place, so
 * calling invoke twice on one instance appends the parameters again.
 */
package app.deeplink

import android.net.Uri
import com.google.gson.JsonElement

class CatalogNavigationMapper(private val builder: Uri.Builder) : Function1<JsonElement, Any> {

    override fun invoke(input: JsonElement): Any {
        // A non-array input adds nothing and yields the builder's current Uri.
        if (input.isJsonArray()) {
            for (item in input.getAsJsonArray()!!) {
                val itemObj = item.getAsJsonObject()
                // The first Publication element wins: elements after it are never read, though
                // parameters from earlier elements stay on the Uri.
                if ("Publication" == itemObj.get("itemType")!!.getAsString()) {
                    builder.path("order")
                    builder.appendQueryParameter("cid", itemObj.getAsJsonObject("item")!!.get("cid")!!.getAsString())
                    return builder.build()
                }

                val rootName = itemObj.getAsJsonObject("root")!!.get("name")!!.getAsString()
                if (rootName != null) {
                    // Root names outside the four listed add nothing, and each matching element
                    // appends, so two Languages elements give two language parameters.
                    when (rootName) {
                        "BaseContentCatalog" -> {
                            builder.appendQueryParameter(
                                "category",
                                itemObj.getAsJsonObject("item")!!.get("name")!!.getAsString()
                            )
                        }
                        "Countries" -> {
                            val iso = itemObj.getAsJsonObject("item")!!.get("iso")
                            // An item whose iso is JSON null is treated as a region and named by
                            // its name; otherwise its iso code becomes the country.
                            if (iso!!.isJsonNull()) {
                                builder.appendQueryParameter(
                                    "region",
                                    itemObj.getAsJsonObject("item")!!.get("name")!!.getAsString()
                                )
                            } else {
                                builder.appendQueryParameter("country", iso.getAsString())
                            }
                        }
                        "Languages" -> {
                            builder.appendQueryParameter(
                                "language",
                                itemObj.getAsJsonObject("item")!!.get("iso")!!.getAsString()
                            )
                        }
                        "PublicationTypes" -> {
                            if ("Newspapers" ==
                                itemObj.getAsJsonObject("item")!!.get("name")!!.getAsString()
                            ) {
                                builder.appendQueryParameter("type", "Newspapers")
                            } else {
                                builder.appendQueryParameter("type", "Magazines")
                            }
                        }
                    }
                }
            }
        }

        return builder.build()
    }
}
