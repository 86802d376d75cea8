/*
 * Holds the ServiceManager through which tracking config requests are sent.
 */
package app.welrizo

import com.evsanor.pressreader.android.core.ServiceManager

class AnalyticsService(val serviceManager: ServiceManager)
