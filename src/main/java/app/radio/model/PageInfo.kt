package app.radio.model

/** A page of a radio issue: its number, its size in pixels and its printed name. */
data class PageInfo(val number: String, val width: Int, val height: Int, val name: String?)
