package main

import timber.log.Timber

/** Logs a failed load of a linked article; the caller turns the error into completion. */
fun ArticleLoadErrorLogger(error: Throwable) = Timber.e(error, "openArticle")
