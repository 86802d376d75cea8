/*
 * Models search list rows as a closed hierarchy: three singleton footers under SearchItemGroup,
 * and named data items for trending, story suggestion and history entries.
 */
package app.catalog3

import com.google.gson.JsonObject

sealed class SearchItem {

    open class SearchItemGroup : SearchItem()

    object TrendingFooterItem : SearchItemGroup()
    object SuggestionFooterItem : SearchItemGroup()
    object HistoryFooterItem : SearchItemGroup()

    open class NamedSearchItem(open val name: String) : SearchItem()

    data class TrendingItem(override val name: String) : NamedSearchItem(name) {
        /**
         * Takes the "name" member as a string; a missing member throws.
         */
        constructor(jsonData: JsonObject) : this(name = jsonData["name"].asString)
    }

    data class StorySuggestionItem(override val name: String) : NamedSearchItem(name)

    data class HistoryItem(override val name: String) : NamedSearchItem(name)
}
