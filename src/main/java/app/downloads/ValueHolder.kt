package app.downloads

/** A mutable box for one value: the same as BooleanHolder, under the name some callers use. */
typealias ValueHolder<T> = BooleanHolder<T>
