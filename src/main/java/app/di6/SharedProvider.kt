/*
 * Exposes a global lateinit slot for a SharedProvider; reading it before assignment throws.
 */
package app.di6

interface SharedProvider{
    object ProviderHolder {
        lateinit var sharedProvider: SharedProvider
    }
}
