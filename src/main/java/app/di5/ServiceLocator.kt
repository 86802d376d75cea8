/*
 * Global ServiceLocator slot; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package app.di5

interface ServiceLocator {
    companion object {
        const val DEFAULT_MODE: Int = 0

        lateinit var instance: ServiceLocator
    }
}
