/*
 * Holds one configured menu entry, and every field but isFolded may be null. Every MenuItemType
 * name also appears among the icon aliases, which list more.
 */
package com.evsanor.pressreader.android.publications.model

/**
 * One entry of the configured navigation menu (parsed from JSON). Folded entries are listed under
 * "more" instead of the navigation bar; title and icon may name resources.
 */
data class MenuItem(
    val type: MenuItemType?,
    val title: String?,
    val icon: String?,
    val url: String?,
    val isFolded: Boolean
)

/** The screen a configured menu entry opens, by the name the configuration uses. */
enum class MenuItemType {
    HOME,
    CATALOG,
    LIBRARY,
    MORE,
    HOTSPOT,
    ACCOUNT,
    WEBVIEW,
    SETTINGS,
    SEND_FEEDBACK,
    CUSTOMER_SUPPORT,
    ABOUT,
    VIDEO
}
