/*
 * Gson deserializer that turns a nested Years object, keyed by year, then month, then day, into a
 * flat list with one item per day entry. Each day's Dis and P fields default to 0 and V defaults
 * to an empty string. The item's date is built from the three keys. A null input yields an empty
 * list.
 */
package com.lanvinix.pressreader.android.data.api.serialization

import app.valmedex.ValmeDexItemDto
import app.valmedex.ValmeDexResponseDto
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import app.logging.Logger2
import java.lang.reflect.Type
import java.util.Calendar

object ValmeDexDeserializer : JsonDeserializer<ValmeDexResponseDto?> {
    override fun deserialize(
        json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?,
    ): ValmeDexResponseDto {
        val root = json?.asJsonObject
        if (root == null) return ValmeDexResponseDto(emptyList())
        val yearsNode = root.getAsJsonObject("Years")
        val items = buildList<ValmeDexItemDto> {
            for (yearKey in yearsNode.keySet()) {
                val months = yearsNode.getAsJsonObject(yearKey)
                for (monthKey in months.keySet()) {
                    val days = months.getAsJsonObject(monthKey)
                    for (dayKey in days.keySet()) {
                        try {
                            val issueNode = days.getAsJsonObject(dayKey)
                            val disNode = if (issueNode.has("Dis")) issueNode["Dis"].asInt else 0
                            val pNode = if (issueNode.has("P")) issueNode["P"].asInt else 0
                            val vValue = if (issueNode.has("V")) issueNode["V"].asString else ""
                            // The calendar starts at the current moment, so only year, month and
                            // day come from the keys, and the time of day is whenever parsing
                            // runs. Month keys are 1-based, so "3" becomes Calendar.MONTH 2, which
                            // is March.
                            val calendar = Calendar.getInstance().apply {
                                set(Calendar.YEAR, yearKey.toInt())
                                set(Calendar.MONTH, monthKey.toInt() - 1)
                                set(Calendar.DAY_OF_MONTH, dayKey.toInt())
                            }
                            add(
                                ValmeDexItemDto(
                                    disabled = disNode,
                                    paid = pNode,
                                    version = vValue,
                                    date = calendar.time,
                                )
                            )
                        } catch (e: Exception) {
                            Logger2.d(e)
                        }
                    }
                }
            }
        }
        return ValmeDexResponseDto(items)
    }
}
