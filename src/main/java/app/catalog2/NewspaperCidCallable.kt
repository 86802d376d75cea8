package app.catalog2

import com.evsanor.pressreader.android.core.catalog.Issue
import java.util.concurrent.Callable

/**
 * Callable for fetching newspaper by cid.
 *
 * @param cid Newspaper cid.
 */
class NewspaperCidCallable(
    val owner: NewspaperCatalogRepository,
    private val cid: String
) : Callable<Issue> {
    @Throws(Exception::class)
    override fun call() = owner.settings.getNewspaper(null, cid) ?: Issue().apply { this.cid = cid }
}
