/*
 * Returns the String first element of a String–Boolean pair, and exposes one shared instance.
 */
package app.catalog2

class StringPairSelector : Function1<Pair<String, Boolean>, String> {
    override fun invoke(pair: Pair<String, Boolean>): String {
        return pair.first
    }

    companion object {
        @JvmField
        val instance = StringPairSelector()
    }
}
