package app.library.ui

/**
 * Adapts a one-argument function to the consumer and success-callback
 * interfaces; both forward their value to [block].
 */
internal class LambdaConsumer<T>(private val block: (T) -> Unit) :
    io.reactivex.functions.Consumer<T>, com.google.android.gms.tasks.OnSuccessListener<Any?> {
    override fun accept(t: T) = block(t)
    /**
     * The cast is unchecked, so a value of the wrong type fails only where block uses it.
     */
    override fun onSuccess(data: Any?) { @Suppress("UNCHECKED_CAST") block(data as T) }
}
