/*
 * Forwards a click on a slider view to the section adapter, passing along the SectionHolder stored
 * in the clicked view's tag.
 */
package app.pageslider;

import android.view.View;

public final class PageClickListener implements View.OnClickListener {
    public final SectionAdapter sliderListener;

    public PageClickListener(SectionAdapter sectionAdapter) {
        this.sliderListener = sectionAdapter;
    }

    @Override
    public final void onClick(View view) {
        SectionAdapter sectionAdapter = this.sliderListener;
        // The view's tag must already hold a SectionHolder; any other tag makes this cast throw.
        SectionHolder sectionHolder = (SectionHolder) view.getTag();
        sectionAdapter.onSectionClick(sectionHolder);
    }
}
