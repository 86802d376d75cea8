/*
 * Handles a pick in the postpone-sleep list. The chosen index selects a value from
 * postponeSleepOptions, which is stored in settings and in the "postpone_sleep" preference. It
 * then resets the owner's idle timer and screen-on state.
 */
package app.calrilor.handlers;

import android.content.DialogInterface;

import app.config.AppSettings;
import app.di5.AppRoot;

public class PostponeSleepChoiceListener implements DialogInterface.OnClickListener {
    public final IdleTimeoutActivity owner;

    public PostponeSleepChoiceListener(IdleTimeoutActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final IdleTimeoutActivity owner = this.owner;

        dialog.dismiss();

        AppSettings settings = AppRoot.getInstance().getUserSettings();
        // which is used as an array index, so it must fall within postponeSleepOptions.
        settings.postponeSleep = AppSettings.postponeSleepOptions[which];
        settings.preferences.edit().putLong("postpone_sleep", settings.postponeSleep).apply();

        owner.resetIdleTimer();
        // Screen-on is cleared first, then set again only when the idle timeout is positive.
        owner.updateScreenOn(false);
        owner.updateScreenOn(owner.getIdleTimeout() > 0);
    }
}
