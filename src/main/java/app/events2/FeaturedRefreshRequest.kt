package app.events2

/**
 * Asks the hub to rebuild its local store filter buttons (the toolbar's extra row) for the books
 * availability and hotzone: SearchQueryLambda's last kind maps it to that rebuild. Nothing in the
 * app posts it or subscribes that lambda, and nothing sets the local store filters it starts from.
 */
class FeaturedRefreshRequest
