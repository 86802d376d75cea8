/*
 * Click handler that finds the activity hosting the navigation panel and calls its onBackPressed.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.router.Navigator;

public final class BackButtonListener implements View.OnClickListener {
    public final CalriLorNavigationPanel navigationPanel;

    public BackButtonListener(CalriLorNavigationPanel navView) {
        this.navigationPanel = navView;
    }

    @Override
    public void onClick(View view) {
        // The activity is looked up from the panel's context on each click rather than cached.
        Navigator.ContextLookup.findActivity(navigationPanel.getContext()).onBackPressed();
    }
}
