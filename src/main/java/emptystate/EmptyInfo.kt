package emptystate

/** The catalog's settings for a category with nothing to show: value is the placeholder grid's column count. */
data class EmptyInfo(val value: Int)
