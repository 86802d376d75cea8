/*
 * Turns one JSON entry of a featured list into a typed item through the Gson adapter named on the
 * sealed class. The Deserializer reads the "type" string and hands "payload" to Gson as the
 * matching DTO. A banner needs no payload. An unknown or missing type yields null.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import app.featured.dto.FeaturedPublicationDto
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import featured.dto.DocumentEnvelope
import java.lang.reflect.Type

/**
 * One entry of a featured list: a publication, a document or a banner slot. The JSON names the
 * kind in "type" and carries the entry in "payload".
 */
@JsonAdapter(FeaturedItem.Deserializer::class)
sealed class FeaturedItem {

    class PublicationItem(val payload: FeaturedPublicationDto) : FeaturedItem()

    class DocumentItem(val payload: DocumentEnvelope) : FeaturedItem()

    object BannerItem : FeaturedItem()

    class Deserializer : JsonDeserializer<FeaturedItem?> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FeaturedItem? {
            // asJsonObject throws when the entry is not a JSON object, such as a bare string or an
            // array.
            val item = json.asJsonObject
            val payload = item.get("payload")
            // An unknown kind is left out (null) rather than failing the whole list.
            return when (item.get("type")?.asString?.lowercase()) {
                "publication" -> PublicationItem(context.deserialize(payload, FeaturedPublicationDto::class.java))
                "document" -> DocumentItem(context.deserialize(payload, DocumentEnvelope::class.java))
                "banner" -> BannerItem
                else -> null
            }
        }
    }
}
