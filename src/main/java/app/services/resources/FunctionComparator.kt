/*
 * Adapts a LanguageNameComparator to java.util.Comparator by invoking it as a two-argument
 * function and converting its numeric result to Int.
 */
package app.services.resources

import java.util.Comparator

class FunctionComparator(comparatorFunction: LanguageNameComparator) :
    Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    val comparatorFunction: Function2<Any?, Any?, Any?> = comparatorFunction as Function2<Any?, Any?, Any?>

    override fun compare(o1: Any?, o2: Any?): Int {
        val value = comparatorFunction.invoke(o1, o2)
        return (value as Number).toInt()
    }
}
