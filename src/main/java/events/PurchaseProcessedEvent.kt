package events

/** Posted when the server has processed a store purchase's receipt. */
class PurchaseProcessedEvent
