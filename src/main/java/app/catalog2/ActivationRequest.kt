package app.catalog2

/**
 * The DeliveryQueue request is [ApiCall]; this is the name some callers use. Java callers and
 * uses of its static members name ApiCall itself.
 */
typealias ActivationRequest = ApiCall
