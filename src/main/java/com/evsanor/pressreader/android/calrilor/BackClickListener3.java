package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.router.Navigator;

/**
 * Sends a click on the panel's back control to the hosting activity's back handling.
 */
public final class BackClickListener3 implements View.OnClickListener {
    public final CalriLorNavigationPanel navigationPanel;

    public BackClickListener3(CalriLorNavigationPanel navView) {
        navigationPanel = navView;
    }

    @Override
    public void onClick(View view) {
        Navigator.ContextLookup.findActivity(navigationPanel.getContext()).onBackPressed();
    }
}
