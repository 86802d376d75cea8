/*
 * Holds one process-wide ServiceLocator; reading service before setInstance stores one throws
 * UninitializedPropertyAccessException.
 */
package app.di4

public interface ServiceLocator {
    public companion object {
        public const val NONE: Int = 0
    }

    public object ServiceLocatorHolder {
        public lateinit var service: ServiceLocator

        @JvmStatic
        public fun setInstance(locator: ServiceLocator) {
            service = locator
        }
    }
}
