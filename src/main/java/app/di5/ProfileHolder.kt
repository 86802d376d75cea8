/*
 * Gives ProfileHolder one static instance slot. Reading Holder.instance before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package app.di5

interface ProfileHolder {

    class Holder {
        companion object {
            @JvmStatic
            lateinit var instance: ProfileHolder
        }
    }
}
