/*
 * A single-method interface, so Kotlin lambdas can serve as handlers.
 */
package app.handlers

/** Receives the values a CallbackWrapper (tags other than 0) passes on. */
fun interface ResultHandler {
    fun handle(value: Any?)
}
