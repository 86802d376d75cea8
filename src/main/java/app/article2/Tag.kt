/*
 * Immutable value pairing a tag id and name with a numeric weight.
 */
package app.article2

data class Tag(val id: Int, val name: String, val weight: Double)
