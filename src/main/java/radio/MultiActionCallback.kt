/*
 * Callback whose target type depends on the interface used: as an Rx consumer, kind 1 applies a
 * ServicePairEvent to an ArticleDetailsView and other kinds call the target as a function; apply
 * ignores its Boolean and returns the target; onResult(true) sends StopCommand to a RadioFragment
 * target.
 */
package radio

import app.downloads.OrderHelper
import app.events2.ServicePairEvent
import com.evsanor.pressreader.android.radio.v2.ui.RadioCommand
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView

internal class MultiActionCallback(val kind: Int, val target: Any) : OrderHelper.ResultCallback, io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Boolean, Any> {
    override fun accept(eVar: Any?) {
        when (kind) {
            1 -> {
                val articleDetailsView = this.target as ArticleDetailsView
                articleDetailsView.service = (eVar as ServicePairEvent).service
                // Rebinds the view's own article and view against the new service; layout and text
                // refresh only once the view is initialized.
                articleDetailsView.bindArticle(articleDetailsView.article, articleDetailsView.view)
                if (articleDetailsView.isInitialized()) {
                    articleDetailsView.updateLayout()
                    articleDetailsView.updateText()
                }
            }
            else -> (target as Function1<Any?, Any?>).invoke(eVar)
        }
    }

    override fun apply(value: Boolean): Any {
        return this.target
    }

    override fun onResult(value: Boolean) {
        val fragment = this.target as RadioFragment
        if (value) {
            fragment.handleViewAction(RadioCommand.StopCommand)
        }
    }
}
