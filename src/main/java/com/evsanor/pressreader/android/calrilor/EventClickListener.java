/*
 * Click handler that posts a new IdleTimeoutActivity.Placeholder event through ServiceLocator on
 * each click.
 */
package com.evsanor.pressreader.android.calrilor;

import android.view.View;

import app.calrilor.handlers.IdleTimeoutActivity;
import app.cache4.ServiceLocator;

public final class EventClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ServiceLocator.post(new IdleTimeoutActivity.Placeholder());
    }
}
