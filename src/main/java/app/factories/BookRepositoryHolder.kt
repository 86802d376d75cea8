package app.factories

import app.catalog4.CatalogRepository

/**
 * Gives lambdas access to the catalog repository without holding wider state.
 */
class BookRepositoryHolder(val booksRepository: CatalogRepository)
