package com.evsanor.pressreader.android.radio.net

/** A radio issue came back without a single article to read. */
class NoArticlesForRadioException : RuntimeException("No articles for radio")
