/*
 * Dialog click handler that acts on the first click only: it sets the holder flag, then dismisses
 * the dialog unless the activity is finishing, and later clicks do nothing.
 */
package com.evsanor.pressreader.android.calrilor;

import android.app.Activity;
import android.content.DialogInterface;

import app.downloads.BooleanHolder;

public final class DismissOnceClickListener implements DialogInterface.OnClickListener {
    public final BooleanHolder<Boolean> holder;
    public final Activity activity;

    public DismissOnceClickListener(BooleanHolder<Boolean> holder, Activity activity) {
        this.holder = holder;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (!holder.value) {
            holder.value = true;
            if (!activity.isFinishing()) {
                dialog.dismiss();
            }
        }
    }
}
