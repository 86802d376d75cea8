/*
 * Click listener that forwards every click to the static PageViewToolbar.postToolbarItem, tagged
 * with the PageSlider item kind and carrying the clicked view.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.events2.ToolbarItem;

public final class PageSliderClickListener implements View.OnClickListener {
    public final PageViewToolbar toolbar;

    public PageSliderClickListener(PageViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View view) {
        ToolbarItem.ItemKind pageSlider = ToolbarItem.ItemKind.PageSlider;
        PageViewToolbar.postToolbarItem(pageSlider, view);
    }
}
