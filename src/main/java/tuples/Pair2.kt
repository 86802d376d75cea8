package tuples

/** A pair of values (LoadStateHandler casts its lambda's result to it). */
data class Pair2<out A, out B>(val first: A, val second: B)
