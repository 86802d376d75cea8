/*
 * Pairs each incoming issue list, placed first, with the list given at construction.
 */
package app.catalog.load

import com.evsanor.pressreader.android.core.catalog.Issue

class DataInfoMapper(
    private val items: List<Issue>
) : Function1<List<Issue>, Pair<List<Issue>, List<Issue>>> {
    override fun invoke(dataInfo: List<Issue>): Pair<List<Issue>, List<Issue>> {
        return Pair(dataInfo, items)
    }
}
