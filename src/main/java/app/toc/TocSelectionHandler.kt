/*
 * Passes the chosen section's start page to the popup's listener, then dismisses the popup, which
 * disposes its pending loads.
 */
package app.toc

import app.article2.PageSection

class TocSelectionHandler(private val popup: TocPopup)
    : TocPopupAdapter.SectionSelectListener {

    override fun onSectionSelected(section: PageSection) {
        popup.listener.onPageSelected(section.startPage)
        popup.dismiss()
    }
}
