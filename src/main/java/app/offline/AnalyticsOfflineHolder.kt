/*
 * Holds one DatabaseHelperAdapter as adapterAnalyticsOffline and adds no behaviour.
 */
package app.offline

class AnalyticsOfflineHolder(val adapterAnalyticsOffline: DatabaseHelperAdapter)
