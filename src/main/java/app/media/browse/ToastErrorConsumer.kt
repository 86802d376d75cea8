/*
 * Consumer whose codes 0 and 1 forward values to a stored function. Any other code handles a gift
 * card error by clearing the progress indicator and toasting the error's localized message.
 */
package app.media.browse

import android.widget.Toast
import app.feed.GiftCardViewHolder
import io.reactivex.functions.Consumer as ValueConsumer
import app.router.ContextLookup as ContextUtils

class ToastErrorConsumer(@JvmField val type:Int, @JvmField val source: Any) : ValueConsumer<Any?> {
    override fun accept(t: Any?) {
        when (type) {
            0 ->{
                val c = source as Function1<Any?,Unit>
                c.invoke(t)
            }
            1 ->{
                    val c = source as Function1<Any?,Unit>
                    c.invoke(t)
            }

            else ->(source as GiftCardViewHolder).run {
                // Progress is dismissed before the toast. The toast's context is the activity
                // found from the item view's context.
                dismissProgress()
                Toast.makeText(ContextUtils.findActivity(itemView.context), (t as Throwable).localizedMessage, Toast.LENGTH_LONG).show()
            }

        }
    }
}
