package app.registration

/**
 * One field of the registration form: the view id it is shown in, the key of its value in the
 * server's account reply, and the value itself once known.
 */
class RegistrationFieldData(@JvmField val id: Int, @JvmField val key: String) {
    @JvmField
    var value: String? = null
}
