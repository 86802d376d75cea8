package app.publications.hub

/**
 * Wrapper to convert Kotlin function to a consumer
 */
class Consumer1Adapter(private val action: (Any?) -> Unit) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(value: Any?) {
        // Null values are passed straight through to the action.
        action(value)
    }
}
