/*
 * Pages through interest search results for the current query and keeps the distinct interests
 * found across calls. loadInterests asks the TagRepository for tags starting at offset, merges
 * them into interests, and advances offset by the number of newly added ones, so the next call
 * resumes after them. Set query before loading. An empty query emits an empty list without asking
 * the repository.
 */
package app.account

import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import catalog2.Interest
import app.position.Position
import app.position.TagRepository

class BooksInterestsStore(
    private val service: Service
) {
    var offset = 0

    private val interestCache = TagRepository(Position(MAX_INTERESTS))
    private val items = ArrayList<Any>()
    private val factories = ArrayList<Any>()
    private val sections = ArrayList<Any>()
    private val limit = MAX_INTERESTS
    val maxInterests get() = limit
    val interests = ArrayList<Interest>()

    var query = ""

    @Synchronized
    fun loadInterests(): Single<List<Interest>> {
        if (query.isEmpty()) {
            return Single.just(emptyList())
        }
        return interestCache.searchTags(service, query, offset)
            .map { foundInterests ->
                offset += mergeInterests(interests, foundInterests)
                // The emitted list is the whole page found, including interests that were already
                // held.
                foundInterests
            }
    }

    companion object {
        private const val MAX_INTERESTS = 150

        // Adds the interests not yet present and returns how many were added
        @JvmStatic
        fun mergeInterests(interests: MutableList<Interest>, newInterests: List<Interest>): Int {
            var total = 0
            newInterests.map {
                // contains checks equality by scanning the list. A duplicate inside newInterests
                // is added once, because its second copy is already present.
                if (!interests.contains(it)) {
                    interests.add(it)
                    total++
                }
            }
            return total
        }
    }
}
