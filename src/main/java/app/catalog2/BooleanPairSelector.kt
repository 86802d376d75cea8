/*
 * Returns the Boolean second element of a String–Boolean pair, and exposes one shared instance.
 */
package app.catalog2

class BooleanPairSelector : Function1<Pair<String, Boolean>, Boolean> {
    override fun invoke(pair: Pair<String, Boolean>): Boolean {
        return pair.second
    }

    companion object {
        @JvmField
        val instance = BooleanPairSelector()
    }
}
