package app.di5

import android.content.Context
import app.downloads.StringResolver
import com.google.android.gms.internal.play_billing.p5_2
import cy.a_2
import lw.f_2

class ContextSupportProvider (private val module: p5_2,
                              private val contextProvider: a_2<Context>): f_2<StringResolver> {
    /**
     * Each call makes a new string resolver bound to the provided context.
     */
    override fun get(): StringResolver {
        val context = contextProvider.get()
        return StringResolver(context)
    }
}
