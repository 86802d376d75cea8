/*
 * RxJava adapter whose apply passes a string through unchanged, after asking the target
 * LibraryItem's article index, if it has one, to load page sets; accept calls the target as a
 * one-argument function.
 */
package app.catalog.load

import app.library.LibraryItem

class ValueAdapter(val kind: Int, val target: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {
    override fun apply(p0: Any): Any {
        val value = p0 as String
        val index = (target as LibraryItem).articleIndex
        if (index != null) {
            index.loadPageSets(null)
            return value
        } else {
            return value
        }
    }

    override fun accept(p0: Any?) {
        // Both kinds take the same path.
        when (kind) {
            0 -> {
                (target as Function1<Any?, Any?>).invoke(p0)
            }
            else -> {
                (target as Function1<Any?, Any?>).invoke(p0)
            }
        }
    }

}
