/*
 * Contract for any item that exposes its text as a read-only property.
 */
package app.text

/** An item shown and ordered by its text. */
interface TextItem {
    val text: String
}
