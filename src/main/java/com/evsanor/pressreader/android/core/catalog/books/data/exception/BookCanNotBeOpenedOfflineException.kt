package com.evsanor.pressreader.android.core.catalog.books.data.exception

/**
 * The book has no usable stored license, or offline reading is blocked, while the device is offline.
 */
class BookCanNotBeOpenedOfflineException : Exception()
