/*
 * The constants carry no values; LOCATION has ordinal 0 and PUSH has ordinal 1.
 */
package permissions

/** A runtime permission the app asks for: device location or posting notifications. */
enum class PermissionType {
    LOCATION,
    PUSH
}
