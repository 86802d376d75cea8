/*
 * Carries the generic type ArrayList<Book> so Gson can read a JSON array as a list of books.
 */
package app.books2

import books.Book
import com.google.gson.reflect.TypeToken

class ItemListTypeToken : TypeToken<ArrayList<Book>>();
