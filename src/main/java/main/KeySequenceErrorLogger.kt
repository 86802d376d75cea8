package main

import timber.log.Timber

/** Logs an error of the key-sequence watch. */
fun KeySequenceErrorLogger(error: Throwable) = Timber.e(error)
