package app.widget

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.downloads.Resource
import app.article2.Article

/**
 * [Flow] that maps each list of articles from [source] to a [Resource.Success],
 * keeping only articles that have an image URL.
 *
 * @param source Upstream [Flow] emitting lists of [Article].
 */
internal class TopStoriesFlow(
    private val source: Flow<List<Article>>
) : Flow<Resource.Success<List<Article>>> {
    /**
     * Every upstream list is mapped to one Success, even an empty one, so collectors always get an
     * emission per list.
     */
    override suspend fun collect(
        cls: FlowCollector<Resource.Success<List<Article>>>
    ) {
        source.collect(
            object : FlowCollector<List<Article>> {
                override suspend fun emit(
                    value: List<Article>
                ) {
                    val list = value
                    // Keep only articles that have an image URL.
                    val list2 = ArrayList<Article>()
                    for (article in list) {
                        // Articles whose region is null count as having no image URL too.
                        if (article.region?.url != null) {
                            list2.add(article)
                        }
                    }
                    // A new list is built on each emission; the upstream list is not modified.
                    cls.emit(Resource.Success(list2, false))
                }
            }
        )
    }
}
