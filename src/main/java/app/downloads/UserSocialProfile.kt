/*
 * Holds a user's social profile fields, each mutable and null by default.
 */
package app.downloads

data class UserSocialProfile (
    var logonName: String? = null,
    var fullName: String? = null,
    var profilePhotoUrl: String? = null,
    var userName: String? = null,
    var userRegisteredCountry: String? = null
)
