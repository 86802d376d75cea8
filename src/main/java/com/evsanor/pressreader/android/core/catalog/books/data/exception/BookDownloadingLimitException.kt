package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * The account reached its limit of downloaded books.
 */
class BookDownloadingLimitException : Exception()
