/*
 * Click handler that forwards any click, whatever view fired it, to the navigation panel's static
 * toolbar handler as a Favorites item.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.events2.ToolbarItem;

public final class FavoritesClickListener implements View.OnClickListener {
    public final CalriLorNavigationPanel navigationPanel;

    public FavoritesClickListener(CalriLorNavigationPanel navView) {
        navigationPanel = navView;
    }

    @Override
    public void onClick(View view) {
        // The handler is static, so dispatch does not depend on which panel instance built this
        // listener.
        CalriLorNavigationPanel.onToolbarItemClick(ToolbarItem.ItemKind.Favorites);
    }
}
