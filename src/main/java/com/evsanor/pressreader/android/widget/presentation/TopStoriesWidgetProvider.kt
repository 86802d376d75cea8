/*
 * Widget provider for a top-stories widget that gives its base class one widget helper. On enable
 * or disable it reports an ADDED or REMOVED tracking event and stores a matching boolean
 * preference. Each override calls its super method first.
 */
package com.evsanor.pressreader.android.widget.presentation

import android.content.Context
import appwidget.BaseWidgetProvider
import app.di5.AppRoot
import app.prefs.PrefsHelper as PreferenceUtils
import app.browse.TrackingEventListener
import app.widget.TopNewsWidget

class TopStoriesWidgetProvider : BaseWidgetProvider() {

    /**
     * Created once per provider object, so getWidget returns this same helper every time.
     */
    @JvmField
    val helper = TopNewsWidget()

    override fun getWidget(): TopNewsWidget {
        return helper
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        AppRoot.getInstance().also {
            it.uiTracker.onTrackEvent(TrackingEventListener.TrackingSection.TOP_STORIES, TrackingEventListener.ChangeType.REMOVED)
            // Same key as onEnabled, which writes true.
            PreferenceUtils.putBoolean(it.userSettings.preferences, "top_stories_widget_enabled", false)
        }
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        AppRoot.getInstance().also {
            it.uiTracker.onTrackEvent(TrackingEventListener.TrackingSection.TOP_STORIES, TrackingEventListener.ChangeType.ADDED)
            PreferenceUtils.putBoolean(it.userSettings.preferences, "top_stories_widget_enabled", true)
        }
    }
}
