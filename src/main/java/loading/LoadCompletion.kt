/*
 * A single-method callback, so a lambda can stand in for it.
 */
package loading

import nj.BooksPagedResult

/** Told once the featured books of the catalog have loaded. */
fun interface LoadCompletion {
    fun onComplete(result: BooksPagedResult)
}
