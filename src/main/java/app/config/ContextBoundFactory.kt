package app.config

import android.content.Context
import cy.a_2
import lw.f_2

class ContextBoundFactory(private val contextProvider: a_2<Context>) : f_2<AppConfig2> {

    /**
     * Each call builds a new AppConfig2, and nothing is cached.
     */
    override fun get(): AppConfig2 {
        val context = contextProvider.get()
        return AppConfig2()
    }
}
