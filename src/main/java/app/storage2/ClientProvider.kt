/*
 * Subclasses au.c_2 and offers a factory that builds a fresh au.c_2 with its a property set from
 * the context.
 */
package app.storage2

import android.content.Context

class ClientProvider : au.c_2() {

    object ClientFactory {

        /**
         * Each call creates new objects; nothing is cached.
         */
        fun getInstance2(context: Context): au.c_2 {
            val browser = cr.d0_2(context)
            return au.c_2().apply {
                a = browser
            }
        }
    }

    companion object {

        const val DEFAULT_VALUE = 0
    }
}
