/*
 * Holds one status record with display text, a notification flag and an expiration value, and maps
 * integer status codes onto the Status enum.
 */
package app.geo2

data class StatusItem(
    val id: String,
    val status: Status,
    val currentCountry: String,
    val title: String,
    val welcomeMessage: String,
    val category: String,
    val notificationEnabled: Boolean,
    val radiantExpiration: Long
) {
    /**
     * True only for ACTIVE, so BUSY and every other status read as inactive.
     */
    val isActive
        get() = status == Status.ACTIVE

    enum class Status {
        NOT_AVAILABLE,
        ACTIVE,
        DISABLED,
        BUSY,
        VALIDATION_REQUIRED,
        EXPIRED;

        companion object {
            /**
             * Null or any code outside 0 to 5 gives NOT_AVAILABLE, and codes 2 and 3 both give
             * BUSY.
             */
            @Suppress("unused")
            fun fromInteger(integer: Int?) = when (integer) {
                0 -> NOT_AVAILABLE
                1 -> ACTIVE
                2 -> BUSY
                3 -> BUSY
                4 -> DISABLED
                5 -> VALIDATION_REQUIRED
                else -> NOT_AVAILABLE
            }
        }
    }

    companion object {
    }

}
