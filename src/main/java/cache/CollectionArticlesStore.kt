package cache

import app.downloads.DatabaseHolder

/**
 * The local store of articles saved per collection (the "articles" table), for reading offline.
 */
class CollectionArticlesStore(val databaseHelper: DatabaseHolder)
