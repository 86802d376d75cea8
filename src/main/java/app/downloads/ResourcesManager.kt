package app.downloads

/**
 * Reads the app's strings for code that holds no Context of its own (the same as StringResolver).
 */
typealias ResourcesManager = StringResolver
