/*
 * Sorts the list in place by descending rank through NewspaperRankComparator; Collections.sort is
 * stable, so issues with equal ranks keep their order.
 */
package app.issues

import com.evsanor.pressreader.android.core.catalog.Issue
import java.util.Collections

internal object SortNewspapersFunction : Function1<MutableList<Issue>, Unit> {
    override fun invoke(newspapers: MutableList<Issue>) {
        Collections.sort(
            newspapers,
            Comparator { l: Issue, r: Issue -> NewspaperRankComparator(l, r) },
        )
    }
}
