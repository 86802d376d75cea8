/*
 * Click handler that passes each click to the static CalriLorNavigationPanel.onToolbarItemClick as
 * the Radio toolbar item kind.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.events2.ToolbarItem;

public final class RadioClickListener implements View.OnClickListener {
    public final CalriLorNavigationPanel panel;

    public RadioClickListener(CalriLorNavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        CalriLorNavigationPanel.onToolbarItemClick(ToolbarItem.ItemKind.Radio);
    }
}
