/*
 * Treats every editor action alike, whatever its id and even with a null event. It hides the
 * keyboard, calls the listener's onSearchCleared if a listener is set, and returns true to mark
 * the action handled.
 */
package com.evsanor.pressreader.android.view

import android.view.KeyEvent
import android.widget.TextView

/**
 * The keyboard's search action does what the ENTER key does (SearchKeyListener): the keyboard
 * closes and the listener is told to run the query now.
 */
class SearchEditorActionListener(private val searchView: SearchView) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        searchView.hideKeyboard()
        searchView.listener?.onSearchCleared()
        return true
    }
}
