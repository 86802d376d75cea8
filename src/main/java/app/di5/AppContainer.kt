package app.di5

/**
 * The application's root object is [AppRoot]; this is the name some callers use.
 */
typealias AppContainer = AppRoot
