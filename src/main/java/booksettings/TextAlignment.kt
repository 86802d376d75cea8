/*
 * LEFT is the only constant, so valueOf on any other stored name throws.
 */
package booksettings

/** Text alignment in the book reader; stored by name. */
enum class TextAlignment {
    LEFT
}
