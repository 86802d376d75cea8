/*
 * Immutable key-value configuration holder; the no-argument constructor starts with an empty map.
 */
package app.config2

data class AppConfig(val config: Map<String, String>) {
  constructor() : this(emptyMap())

}
