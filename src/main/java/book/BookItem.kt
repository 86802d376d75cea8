/*
 * Presents a MyLibraryBook as an Issue: getYear returns the book's cid, and the date methods
 * return an empty string or Date(0).
 */
package book

import app.article2.Issue
import java.util.Date
import java.util.Locale

class BookItem(val book: MyLibraryBook) : Issue() {
    override fun getYear(): String = book.cid
    override fun getDateString(): String = ""
    override fun formatDate(format: String, locale: Locale): String = ""
    override fun getDate(): Date = Date(0)
}
