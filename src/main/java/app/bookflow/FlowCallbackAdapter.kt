/*
 * Lets target serve either as an order result callback on an IssueOpenHelper or as an Rx Function4
 * that hands its four arguments to a Kotlin four-argument function. Each role casts target to the
 * type it needs.
 */
package app.bookflow

import app.downloads.OrderHelper
import app.downloads.Resource

class FlowCallbackAdapter(
    private val target: Any
) : OrderHelper.ResultCallback, io.reactivex.functions.Function4<Any, Any, Any, Any, Resource<*>> {

    override fun onResult(result: Boolean) {
        val issueOpenHelper = target as IssueOpenHelper
        // A true result queues a reload task on the UI thread.
        if (result) {
            // ReloadTask looks the library item up itself (by cid and date) and opens it.
            issueOpenHelper.context.runOnUiThread(ReloadTask(issueOpenHelper, result))
        } else {
            // A false result reopens the issue at once on the calling thread, using the helper's
            // pending callback, force flag and current order state.
            issueOpenHelper.openIssue(
                issueOpenHelper.context, issueOpenHelper.pendingCallback,
                result, issueOpenHelper.forceOpen, issueOpenHelper.issueLoader.orderState
            )
        }
    }

    override fun apply(prev: Any, issue: Any, page: Any, tab: Any): Resource<*> {
        @Suppress("UNCHECKED_CAST")
        val function = target as Function4<Any, Any, Any, Any, Resource<*>>
        return function.invoke(prev, issue, page, tab)
    }
}
