/*
 * A LoadingStatusView whose only change is its layout, search_results_all_status_view; the
 * constructors pass their arguments to the parent, and the one-argument form passes null
 * attributes.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R

class SearchResultsAllStatusView : LoadingStatusView {

    override val layoutId: Int
        get() = R.layout.search_results_all_status_view

    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

}
