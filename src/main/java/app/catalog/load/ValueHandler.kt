package app.catalog.load

/** A one-argument callback handed to an Rx consumer. */
typealias ValueHandler = (Any?) -> Any?

/** A one-argument callback handed to an Rx consumer. */
typealias ValueCallback = (Any?) -> Any?
