/*
 * Returns the app root's widgets on each call. INSTANCE is one shared instance, exposed as a plain
 * field.
 */
package app.catalog.load

import app.di5.AppRoot

class ServiceHolderLambda : () -> Any? {
    override fun invoke(): Any? = AppRoot.getInstance().widgets

    companion object {
        @JvmField
        val INSTANCE = ServiceHolderLambda()
    }
}
