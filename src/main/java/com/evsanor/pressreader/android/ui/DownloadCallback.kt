/*
 * Lets the order fragment act as a ReaderView: a download reset clears the button state and the
 * progress view, and the fragment supplies the library group item.
 */
package com.evsanor.pressreader.android.ui

import app.reader.ReaderView

class DownloadCallback(private val fragment: NewOrderFragment) : ReaderView {
    override fun onDownloadReset() {
        fragment.updateButtonsState(NewOrderAction.ButtonsStateUpdate(false))
        fragment.downloadProgress?.reset()
    }

    override fun getMyLibraryGroupItem() = fragment.downloadProgress?.myLibraryGroupItem
}
