/*
 * A functional interface, so a Kotlin lambda that takes the page number can implement it.
 */
package document

import ep.odyssey.PdfDocument

/** Gives the PDF document that holds a page, or null when it is not open. */
fun interface DocumentProvider {
    fun getDocument(pageNumber: Int): PdfDocument?
}
