/*
 * A Glance receiver whose glanceAppWidget property calls getWidget on every read, so subclasses
 * supply only that method.
 */
package appwidget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * Receiver of a home-screen widget: the widget it hosts is the one getWidget gives.
 */
abstract class BaseWidgetProvider : GlanceAppWidgetReceiver() {
    abstract fun getWidget(): GlanceAppWidget

    override val glanceAppWidget: GlanceAppWidget
        get() = getWidget()
}
