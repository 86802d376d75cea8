package app.mappers

/** The parser of subscription list replies that the subscriptions repository holds; the repository reads the reply. */
class SubscriptionsXmlMapper
