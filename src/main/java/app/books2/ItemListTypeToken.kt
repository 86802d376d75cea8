package app.books2

import app.books2.model.Book
import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps ArrayList<Book> at runtime so Gson can build typed lists.
 */
class ItemListTypeToken : TypeToken<ArrayList<Book>>();
