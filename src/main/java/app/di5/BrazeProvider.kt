package app.di5

import android.content.Context
import com.braze.Braze
import cy.a_2
import lw.e_2
import lw.f_2

/**
 * Supplies the Braze singleton for the application context.
 */
class BrazeProvider(private val module: ProvidersModule,
                         private val contextProvider: a_2<Context>): f_2<Braze> {
    override fun get(): Braze {
        val context = contextProvider.get()
        val braze = Braze.getInstance(context)
        e_2.d(braze)
        return braze
    }
}
