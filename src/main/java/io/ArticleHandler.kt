package io

import ni.ViewState

/**
 * Access state of the video screen: noAccess when neither the article's channel, bundles nor the
 * subscription grant access; isLoading while either check is still running. A screen starts
 * loading, so it is never closed before the first check has finished.
 */
data class ArticleHandler(val noAccess: Boolean = false, val isLoading: Boolean = true) : ViewState
