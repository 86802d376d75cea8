package app.media

object MediaTypeRegistry {
    val entries = mutableMapOf<String, NavItem>()

    /**
     * Null until something has put a "radio" entry into the shared map.
     */
    fun getRadio():NavItem? = entries["radio"]
}
