/*
 * Wraps the item list; @JsonAdapter makes Gson build it through ValmeDexDeserializer rather than
 * default field mapping.
 */
package app.valmedex

import com.google.gson.annotations.JsonAdapter
import com.lanvinix.pressreader.android.data.api.serialization.ValmeDexDeserializer

@JsonAdapter(ValmeDexDeserializer::class)
data class ValmeDexResponseDto(
    val items: List<ValmeDexItemDto>
)
