/*
 * A stateless mapper kept as one shared instance.
 */
package repository

/** The results of the deletions (one flag each) as the count of the items deleted. */
class DeletionResultMapper : kotlin.jvm.functions.Function1<Any?, Any?> {
    /**
     * Only an exact true counts; false, null and any other value do not. The input must be a List,
     * or the cast throws.
     */
    override fun invoke(results: Any?): Any? = (results as List<*>).count { it == true }

    companion object {
        @JvmField
        val INSTANCE = DeletionResultMapper()
    }
}
