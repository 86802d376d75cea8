/*
 * Callback that hands a loaded url to the controller's listener for an interest cell.
 */
package com.evsanor.pressreader.android.publications.view

import app.publications.callbacks.CellBitmapAction

class InterestCellClickLambda(
    private val cell: SearchResultsInterestCell,
    private val position: Int,
    val listener: PopupMenuController,
    private val index: Int
) : (String?) -> Unit {
    override fun invoke(url: String?) {
        // A cell now tagged 7 ignores a callback made for position 3.
        if (url != null && cell.tag == position) {
            listener.listener?.onItemOpened(url, index, CellBitmapAction(cell, position))
        }
    }
}
