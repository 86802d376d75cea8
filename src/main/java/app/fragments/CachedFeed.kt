package app.fragments

/**
 * The drawables of a navigation tab: the icon shown normally and the one shown while selected.
 */
data class CachedFeed(
    val normalIcon: Int,
    val selectedIcon: Int
)
