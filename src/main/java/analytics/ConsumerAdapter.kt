/*
 * Adapts a Kotlin function into an RxJava Consumer, also typed as
 * CopyArticleView.CopyArticleListener. It passes each accepted event to the function and discards
 * the result.
 */
package analytics

import com.evsanor.pressreader.android.reading.nativeflow.dialog.CopyArticleView
import io.reactivex.rxjava3.functions.Consumer

class ConsumerAdapter(private val function: (Any?) -> Any?) : Consumer<Any>,
    CopyArticleView.CopyArticleListener
{
    override fun accept(event: Any) {
        function(event)
    }
}
