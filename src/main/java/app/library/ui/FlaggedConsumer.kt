package app.library.ui

/**
 * Consumer that forwards each value to [block]; [kind] selects the branch,
 * both of which behave the same.
 */
internal class FlaggedConsumer<T>(
    private val block: (T) -> Unit,
    private val kind: Int,
) : io.reactivex.functions.Consumer<T> {
    /**
     * Either branch does the same thing, so kind has no effect on the result.
     */
    override fun accept(t: T) = when (kind) {
        0 -> { block(t) }
        else -> block(t)
    }
}
