@file:JvmName("Results")

package app.featured

/** The value a boxed kotlin.Result holds (null for a failure), read as Kotlin reads it: Java sees no member for it. */
fun valueOf(result: Any?): Any? = (result as Result<*>).getOrNull()

/** The failure a boxed kotlin.Result holds, or null for a success. */
fun exceptionOf(result: Any?): Throwable? = (result as Result<*>).exceptionOrNull()
