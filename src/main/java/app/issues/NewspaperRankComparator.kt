/*
 * Orders issues by descending rank by comparing the right rank to the left one; for ranks 5 and 2
 * it returns negative, so 5 sorts first.
 */
package app.issues

import com.evsanor.pressreader.android.core.catalog.Issue

internal object NewspaperRankComparator : Function2<Issue, Issue, Int> {
    override fun invoke(
        l: Issue,
        r: Issue,
    ): Int {
        val rankB = r.rank
        val rankA = l.rank
        return rankB.compareTo(rankA)
    }
}
