/*
 * Forwards a tap on a row to the selection listener, passing the section that was captured when
 * the row was bound.
 */
package app.toc

import android.view.View
import app.article2.PageSection

class SectionClickListener(
    private val listener: TocPopupAdapter.SectionSelectListener,
    private val section: PageSection
) : View.OnClickListener {
    override fun onClick(v: View) {
        listener.onSectionSelected(section)
    }
}
