/*
 * Discards a list of books and is the last stage in LoadLibraryLambda.
 */
package app.factories

import books.Book

class IgnoreBooksLambda : (List<Book>) -> Unit {
    public override fun invoke(it: List<Book>) { }

    companion object {
        val INSTANCE: IgnoreBooksLambda = IgnoreBooksLambda()
    }
}
