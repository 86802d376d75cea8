package books

/** A library book and its license, stored together as the item's JSON. */
class BookWrapper(val book: Book?, val info: BookContent?)
