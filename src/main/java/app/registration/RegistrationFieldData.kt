/*
 * A mutable holder for one registration field. @JvmField exposes each property as a plain Java
 * field, so Java code reads and writes them directly, with no getters.
 */
package app.registration

/**
 * One field of the registration form: the view id it is shown in, the key of its value in the
 * server's account reply, whether it must be filled in and the message shown when it is not
 * (0 for the generic one), and the value itself once known.
 */
class RegistrationFieldData(@JvmField val id: Int, @JvmField val key: String) {
    @JvmField
    var value: String? = null

    @JvmField
    var required: Boolean = false

    @JvmField
    var errorMessageRes: Int = 0
}
