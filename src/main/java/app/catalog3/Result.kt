package app.catalog3

/**
 * The night edition names a service sent; posted on the event bus for [NightEditionCache].
 */
class Result(val items: List<Item>)
