package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * The book can no longer be had for this account.
 */
class BookNotAvailableException : Exception()
