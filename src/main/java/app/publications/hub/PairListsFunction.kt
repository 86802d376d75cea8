package app.publications.hub

import app.util.Pair2

/**
 * Combines two lists into a Pair2 without changing either list; the shared instance keeps no
 * state.
 */
class PairListsFunction : (List<*>, List<*>) -> Pair2<List<*>, List<*>> {
    override fun invoke(supplements: List<*>, regional: List<*>) = Pair2(supplements, regional)

    companion object {
        @JvmField
        val instance = PairListsFunction()
    }
}
