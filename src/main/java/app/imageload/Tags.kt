/*
 * Wraps a map from class to tag value. EMPTY is a shared instance holding no tags.
 */
package app.imageload

data class Tags internal constructor(val tags: Map<Class<*>, Any>) {
   companion object {
      @JvmField
      val EMPTY = Tags(emptyMap())
   }
}
