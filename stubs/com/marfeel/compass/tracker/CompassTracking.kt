// Stand-in for Marfeel Compass's tracker (no registry here serves it): only the members that the app
// calls. It keeps the page being read, the user type and id; nothing is sent anywhere.
package com.marfeel.compass.tracker

import android.content.Context
import com.marfeel.compass.core.model.compass.UserType

class CompassTracking private constructor(val siteKey: String, val scrollPercentage: Int) {
    var currentPage: String? = null
        private set
    var userType: UserType = UserType.Anonymous
        private set
    var siteUserId: String? = null
        private set

    fun trackNewPage(url: String) { currentPage = url }
    fun stopTracking() { currentPage = null }
    fun setUserType(type: UserType) { userType = type }
    fun setSiteUserId(id: String?) { siteUserId = id }

    companion object {
        private var instance: CompassTracking? = null

        @JvmStatic fun initialize(context: Context, siteKey: String, scrollPercentage: Int) {
            instance = CompassTracking(siteKey, scrollPercentage)
        }

        @JvmStatic fun getInstance(): CompassTracking = checkNotNull(instance) { "initialize was not called" }
    }
}
