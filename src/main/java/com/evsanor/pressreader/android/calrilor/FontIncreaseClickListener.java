/*
 * Click handler that passes each click to the static CalriLorNavigationPanel.onToolbarItemClick as
 * the FontIncrease toolbar item kind.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.events2.ToolbarItem;

public final class FontIncreaseClickListener implements View.OnClickListener {
    public final CalriLorNavigationPanel panel;

    public FontIncreaseClickListener(CalriLorNavigationPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        CalriLorNavigationPanel.onToolbarItemClick(ToolbarItem.ItemKind.FontIncrease);
    }
}
