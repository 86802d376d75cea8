/*
 * Post-processes a sorted list of library items for MyLibraryViewModel. It fills missing sizes,
 * derives and persists the shared display height, and adds the items to the view model's items. If
 * all items share one cid, the matching catalog issue may be placed first in the returned list.
 */
package app.mylibrary.ui

import app.di5.AppRoot
import app.library.LibraryItem
import book.MyLibraryBook
import app.article2.Page
import android.content.res.Resources

internal class FilterBooksFunction(private val viewModel: MyLibraryViewModel):
        Function1<List<LibraryItem>, List<Any>> {

    override fun invoke(items: List<LibraryItem>):List<Any> {
        with(viewModel) {
            for (item in items) {
                // Zero in either dimension means the size is unknown; a null result from readSize
                // leaves the item as it is.
                if (item.width == 0 || item.height == 0) {

                    Page.readSize(item)?.also {
                        item.width = it.width
                        item.height = it.height
                    }
                }

                // Unqualified width and height are the view model's. Once both are non-zero, later
                // items skip this block.
                if (item.width != 0 && item.height != 0 && (width == 0 || height == 0)) {

                    // Example: a 600x900 item with view width 400 gives height 600. A 1000-pixel
                    // screen makes the limit 500.0, so width becomes 333 and height 500.
                    val ratio = item.height.toFloat() / item.width
                    height = (ratio * width).toInt()

                    val limit = Resources.getSystem().displayMetrics.heightPixels * 0.5
                    if (height > limit) {
                        width = (width * (limit / height)).toInt()
                        height = limit.toInt()
                    }

                    AppRoot.getInstance().userSettings.prefs.edit().putInt(
                            "publications_last_calculated_height",
                            height
                    ).apply()
                }
            }

            this.items.addAll(items)

            val descList = items.distinctBy { it.cid }

            // An empty list has zero distinct cids and is returned unchanged.
            if (descList.size == 1) {

                val refItem = items.firstOrNull { it !is MyLibraryBook }

                val refIssue = if (refItem != null && refItem.cid != null) {
                    AppRoot.getInstance().booksProvider.findIssue(null, refItem.cid!!)
                } else null

                if (refIssue != null) {
                    if (items.any { it.issueInfo.getLatestDate().time >= refIssue.issueDate.time }) {
                        return items
                    } else {
                        // The catalog issue is newer than every item, so it goes first.
                        val list = mutableListOf<Any>(refIssue)
                        list.addAll(items)
                        return list.toList()
                    }
                } else {
                    return items
                }

            } else return items
        }
    }

}
