package subscriptions

/**
 * A class representing auto delivery subscription.
 *
 * @param id Subscription id.
 * @param serviceName Subscription service name.
 * @param cid Subscription cid.
 * @param title Subscription title.
 * @param country Subscription country.
 * @param language Subscription language.
 */
data class IxnoTorSubscription(
    val id: Long,
    val serviceName: String,
    val cid: String,
    val title: String,
    val country: String,
    val language: String
)
