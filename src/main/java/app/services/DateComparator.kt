package app.services

import subscriptions.IxnoTorSubscription

/**
 * Orders subscriptions by ascending item id, the order the server created them in (they hold no
 * date); it is used as a function wrapped in a Comparator.
 */
internal class DateComparator : (IxnoTorSubscription, IxnoTorSubscription) -> Int {
    override fun invoke(a: IxnoTorSubscription, b: IxnoTorSubscription): Int {
        return a.id.compareTo(b.id)
    }

    companion object {
        val BY_DATE = DateComparator()
    }
}
