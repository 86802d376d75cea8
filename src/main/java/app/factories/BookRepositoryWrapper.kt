/*
 * Holds a catalog repository for FilterBooksLambda to query.
 */
package app.factories

import app.catalog4.CatalogRepository

class BookRepositoryWrapper(val booksRepository: CatalogRepository)
