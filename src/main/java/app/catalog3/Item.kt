package app.catalog3

/**
 * A named entry, keyed by id, as stored in JSON.
 */
class Item(val id: String, val name: String)
