package app.config

import fx.e_2

/**
 * The kind does not change behaviour: every value goes straight to the function.
 */
class LambdaConsumer(private val function: (Any?) -> Unit, private val kind: Int) : e_2<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> @Suppress("UNCHECKED_CAST") (function as ((Any?) -> Unit)).invoke(value)
            else -> @Suppress("UNCHECKED_CAST") (function as ((Any?) -> Unit)).invoke(value)
        }
    }
}
