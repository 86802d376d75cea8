/*
 * Posts the Radio toolbar item through PageViewToolbar's static postToolbarItem on every click.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.events2.ToolbarItem;

/**
 * Keeps nothing between clicks, so two taps post the item twice.
 */
public final class ToolbarRadioClickListener implements View.OnClickListener {
    public final PageViewToolbar toolbar;

    public ToolbarRadioClickListener(PageViewToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void onClick(View v) {
        // The Radio item is triggered with a null view, unlike the page slider.
        PageViewToolbar.postToolbarItem(ToolbarItem.ItemKind.Radio, null);
    }
}
