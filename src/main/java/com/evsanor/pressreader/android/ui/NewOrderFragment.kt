package com.evsanor.pressreader.android.ui

import android.app.Activity
import app.bookflow.MyLibraryController
import app.calrilor.handlers.IdleTimeoutActivity
import com.evsanor.pressreader.android.fragment.BaseFragment

/**
 * The order screen of one issue: the cid, service name and date come in the arguments
 * ("new_order_cid", "service_name", "new_order_date"); its listeners hand their clicks on through
 * handleAction.
 */
class NewOrderFragment : BaseFragment() {

    /**
     * The library controller the order callbacks show the ordered issue through.
     */
    class LibraryController(activity: IdleTimeoutActivity) : MyLibraryController(activity)

    /**
     * The action button runs the download, as the screen's other action listener does.
     */
    fun onActionClick() {
        handleAction(NewOrderAction.OnDownloadClick)
    }

    fun handleAction(action: NewOrderAction) {
        when (action) {
            // Back and finish both close the screen; back leaves it as cancelled.
            NewOrderAction.OnBackPressed -> finish(Activity.RESULT_CANCELED, null)
            is NewOrderAction.OnFinish -> finish(action.code, null)
            else -> Unit
        }
    }
}
