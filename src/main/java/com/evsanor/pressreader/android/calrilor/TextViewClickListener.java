/*
 * Click handler that clears the panel's view-mode selection, then reports a TextView toolbar click
 * through the panel's static handler.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.events2.ToolbarItem;

public final class TextViewClickListener implements View.OnClickListener {
    public final CalriLorNavigationPanel navigationPanel;

    public TextViewClickListener(CalriLorNavigationPanel navView) {
        navigationPanel = navView;
    }

    @Override
    public void onClick(View view) {
        // Deselection comes first, so the panel state is already updated when the toolbar handler
        // runs.
        navigationPanel.setViewModeSelected(false);
        CalriLorNavigationPanel.onToolbarItemClick(ToolbarItem.ItemKind.TextView);
    }
}
