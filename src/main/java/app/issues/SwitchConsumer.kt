/*
 * An Rx consumer whose behaviour depends on kind. Kinds 0, 1 and 2 pass the value to target, cast
 * to a one-argument function. Any other kind treats the value as comment text, shares it from
 * target's comments thread view, and tracks the share.
 */
package app.issues

import app.browse.AnalyticsEvent
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView

class SwitchConsumer(private val kind: Int, private val target: Any?) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val handler = target as Function1<Any?, Unit>
                handler.invoke(value)
            }
            1 -> {
                val handler1 = target as Function1<Any?, Unit>
                handler1.invoke(value)
            }
            2 -> {
                val handler2 = target as Function1<Any?, Unit>
                handler2.invoke(value)
            }
            else -> {
                // Here the value must be a String and target a BaseCommentsThreadView, or these
                // casts throw ClassCastException.
                val comment = value as String
                val host = target as BaseCommentsThreadView
                // The activity is looked up from the view's context, and an empty string is passed
                // ahead of the comment text.
                AppRoot.getInstance().shareHelper.share(
                    Navigator.ContextLookup.findActivity(host.context), "", comment
                )
                AppRoot.getInstance().uiTracker.trackShared(AnalyticsEvent.ShareTarget.Comment, host.articleRef.getBaseLongArticleId())
            }
        }
    }
}
