/*
 * A mutable record filled by the screen: items starts empty and grows as articles are added, and
 * the list itself is never replaced.
 */
package readingmap

import com.google.gson.JsonElement

/**
 * What a feed showed at one settled scroll position: every article on screen, with how much of it
 * showed across ([Item.x], a share of its text) and down ([Item.y], a share of the list height).
 */
class ReadingMapData {
    val items = ArrayList<Item>()

    /**
     * json keeps the article's raw data next to the picked fields, and may be null.
     */
    class Item(
        val title: String?,
        val x: Float,
        val y: Float,
        val complete: Boolean,
        val byline: String?,
        val language: String?,
        val json: JsonElement?
    )
}
