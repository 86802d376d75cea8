package app.feed

import com.evsanor.pressreader.android.core.catalog.Issue
import support.Optional

class ResultConsumer(
    val type: Int,
    val target: Any
) : io.reactivex.functions.Consumer<Any?> {
    /**
     * type 0 expects an Optional holding an Issue or null, and null leaves the target unchanged;
     * any other type passes t to the function.
     */
    override fun accept(t: Any?) {
        if(type == 0)
        {
            val result = t as Optional
            val issue = result.value as Issue?
            if(issue != null)
            {
                (target as IssueBinder).apply{
                    // The details are copied to both the binder and its state before the view is
                    // updated.
                    details = issue.details
                    state.details = issue.details
                    update()
                }
            }
        }
        else
            (target as (Any?) -> Unit)(t)
    }
}
