/*
 * Stores a parsed configuration map into the given EntryMap, replacing whatever entries it held.
 */
package app.analytics.config

class AnalyticsEventsResultHandler(private val target: EntryMap) :
    Function1<HashMap<String, ServiceConfiguration>, Unit> {

    override fun invoke(result: HashMap<String, ServiceConfiguration>) {
        target.entries = result
    }
}
