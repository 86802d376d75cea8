/*
 * Aliases that let code in app.services name the app.remote registry and lookup types directly.
 */
package app.services

/** The featured API's provider names the registry here; it is the one in app.remote. */
typealias ProviderRegistry = app.remote.ProviderRegistry

typealias ProviderLookup = app.remote.ProviderLookup
