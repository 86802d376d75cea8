/*
 * A LinearLayout that fills itself with the puzzle_view layout; it has only the constructor used
 * when inflating from XML.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import com.evsanor.theborneopost.android.R

class PuzzleView : LinearLayout {

    @LayoutRes
    private fun getLayoutId(): Int = R.layout.puzzle_view

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(getLayoutId(), this)
    }
}
