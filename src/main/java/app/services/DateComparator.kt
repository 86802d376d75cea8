package app.services

import subscriptions.IxnoTorSubscription

/**
 * Orders subscriptions by ascending date; it is used as a function wrapped in a Comparator.
 */
internal class DateComparator : (IxnoTorSubscription, IxnoTorSubscription) -> Int {
    override fun invoke(a: IxnoTorSubscription, b: IxnoTorSubscription): Int {
        return a.date.compareTo(b.date)
    }

    companion object {
        val BY_DATE = DateComparator()
    }
}
