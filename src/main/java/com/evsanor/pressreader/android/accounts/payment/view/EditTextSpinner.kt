/*
 * Pairs an EditText with a ListPopupWindow anchored to the whole row. Setting adapter feeds the
 * popup; a tap on an entry records its position, writes the entry's text into inputView and closes
 * the popup. Nothing here opens the popup, so a caller must show popupWindow.
 */
package com.evsanor.pressreader.android.accounts.payment.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListAdapter
import androidx.appcompat.widget.ListPopupWindow
import com.evsanor.theborneopost.android.R

/**
 * A form field that looks like a text box and takes its value from a list: [popupWindow] opens
 * under the field, and the entry picked there fills [inputView] and becomes [selectedItem].
 */
class EditTextSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val inputView = EditText(context).apply { id = R.id.spinner_view }

    val popupWindow = ListPopupWindow(context)

    /** The entries to pick from. */
    var adapter: ListAdapter? = null
        set(value) {
            // selectedItemPosition is not reset here, so after a swap it indexes the new list.
            field = value
            popupWindow.setAdapter(value)
        }

    /** -1 until an entry is picked. */
    var selectedItemPosition = -1
        private set

    /**
     * Null with no adapter or a position outside 0 until count: -1 before any pick, or 3 after a
     * swap to a two-entry list.
     */
    val selectedItem: Any?
        get() = adapter?.takeIf { selectedItemPosition in 0 until it.count }?.getItem(selectedItemPosition)

    init {
        addView(inputView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        popupWindow.anchorView = this
        popupWindow.setOnItemClickListener { _, _, position, _ ->
            selectedItemPosition = position
            // Runs after the position is stored so selectedItem reads the tapped entry; a null
            // item leaves the field empty.
            inputView.setText(selectedItem?.toString())
            popupWindow.dismiss()
        }
    }
}
