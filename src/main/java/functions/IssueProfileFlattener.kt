/*
 * Gives an RxJava stream the fetched profile list as an Iterable.
 */
package functions

import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile
import io.reactivex.functions.Function

/**
 * Turns the fetched list of an issue's profiles into the profiles one by one.
 */
class IssueProfileFlattener : Function<List<AnalyticProfile>, Iterable<AnalyticProfile>> {
    /**
     * The same list is returned, so the profiles come out in list order.
     */
    override fun apply(profiles: List<AnalyticProfile>): Iterable<AnalyticProfile> = profiles
}
