/*
 * Function object that pairs two strings; the shared PAIR_CREATOR serves as a Single.zip combiner.
 */
package app.auth.providers

class PairCreator : Function2<String, String, Pair<String, String>> {
    override fun invoke(first: String, second: String): Pair<String, String> {
        return Pair(first, second);
    }

    companion object {
        val PAIR_CREATOR = PairCreator();
    }
}
