/*
 * Folds a float's hash into a running hash; an overflow wraps, as Int arithmetic does.
 */
package hash

object FloatHashing {
    /** One step of a data-class hash: the value's hash is added to the running hash, then scaled. */
    @JvmStatic
    fun combine(value: Float, hash: Int, multiplier: Int): Int = (hash + value.hashCode()) * multiplier
}
