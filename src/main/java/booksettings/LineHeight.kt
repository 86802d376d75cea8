/*
 * MEDIUM is the only height; 1.5 gives a 15 px line for 10 px text.
 */
package booksettings

/** Line height in the book reader, as a multiple of the font size. */
enum class LineHeight(val value: Float) {
    MEDIUM(1.5f)
}
