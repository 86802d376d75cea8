/*
 * Holds the panel only to reach its context. Each click finds the activity behind that context
 * through Navigator.ContextLookup and calls onBackPressed there.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.router.Navigator;

/**
 * Sends a click on the panel's back control to the hosting activity's back handling.
 */
public final class NavigationPanelBackClickListener implements View.OnClickListener {
    public final CalriLorNavigationPanel navigationPanel;

    public NavigationPanelBackClickListener(CalriLorNavigationPanel navView) {
        navigationPanel = navView;
    }

    @Override
    public void onClick(View view) {
        Navigator.ContextLookup.findActivity(navigationPanel.getContext()).onBackPressed();
    }
}
