/*
 * Adapts a Long callback to a (value, error) handler and passes on only non-null values.
 */
package app.media

class DurationCallback(
    private val callback:(Long) -> Unit
): ( Long?, Throwable?) -> Unit {
    override fun invoke(p1: Long?, p2: Throwable?) {
        p1?.let(callback)
    }
}
