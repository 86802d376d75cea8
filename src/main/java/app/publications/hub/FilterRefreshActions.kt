/*
 * Aliases only: the filter refresh names map to ServiceTokensLoader and RepeatSearchAction, whose
 * code holds the behaviour.
 */
package app.publications.hub

/**
 * The publications list's filter refresh: the background step loads the current service's image
 * and thumbnail URLs into the view model, the completion step runs the search again.
 */
typealias FilterRefreshAction = ServiceTokensLoader

typealias FilterRefreshCompletedAction = RepeatSearchAction
