package app.publications.hub


/**
 * Combines two lists into a Pair without changing either list; the shared instance keeps no
 * state.
 */
class PairListsFunction : (List<*>, List<*>) -> Pair<List<*>, List<*>> {
    override fun invoke(supplements: List<*>, regional: List<*>) = Pair(supplements, regional)

    companion object {
        @JvmField
        val instance = PairListsFunction()
    }
}
