package events

/** Posted after a service's catalog was cleared and its loader dropped. */
class CatalogResetEvent
