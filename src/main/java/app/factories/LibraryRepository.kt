/*
 * Bundles the catalog repository and library catalog, and its lock serializes SyncLibraryLambda's
 * inserts.
 */
package app.factories

import app.catalog4.CatalogRepository
import app.library.MyLibraryCatalog

class LibraryRepository(val booksRepository: CatalogRepository, val catalog: MyLibraryCatalog) {
    val lock: Object = Object()
}
