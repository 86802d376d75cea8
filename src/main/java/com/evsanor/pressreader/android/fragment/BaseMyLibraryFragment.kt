/*
 * Gives library screens a shared reaction to item events from the ServiceLocator stream. On the
 * main thread, each event's item is deleted and its issue is ordered by cid and date through
 * OpenNewspaperHelper. The subscription is made once at construction and kept in the inherited
 * subscription set.
 */
package com.evsanor.pressreader.android.fragment

import app.bookflow.IssueOpenHelper
import app.bookflow.OpenNewspaperHelper
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.cache4.ServiceLocator
import app.events2.ItemEvent
import io.reactivex.schedulers.Schedulers

abstract class BaseMyLibraryFragment : BaseFragment() {
    init {
        // Opens the issue of a library item once its event arrives, removing the item first
        ServiceLocator.toObservable(ItemEvent::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { itemEvent ->
                    val item = itemEvent.item
                    // The id and date are read before item.delete() runs.
                    val cid = item.cid
                    val libraryItemDate = item.issueDate
                    item.delete()

                    val info = NewspaperInfo.create(cid, libraryItemDate)
                    val openOptions = IssueOpenHelper.OpenOptions(info)

                    OpenNewspaperHelper.orderIssue(activityAsBase, openOptions, null, null)
                }
                .also { subscription.add(it) }
    }
}
