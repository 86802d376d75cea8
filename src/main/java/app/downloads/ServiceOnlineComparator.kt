/*
 * Sorts services that are missing from the online list before those in it; services with equal
 * membership compare as 0, so a stable sort keeps their order.
 */
package app.downloads

import com.evsanor.pressreader.android.core.Service

internal class ServiceOnlineComparator constructor(private val onlineServices: List<Service>) : Comparator<Service> {
    override fun compare(other1: Service, other2: Service): Int {
        val a1Online = onlineServices.contains(other1)
        val a2Online = onlineServices.contains(other2)
        return when {
            a1Online == a2Online -> 0
            a1Online -> 1
            else -> -1
        }
    }
}
