/*
 * Copies the logon name, full name and photo URL from a social profile into the service and saves
 * it. This happens only when at least one of the three differs, so an unchanged profile causes no
 * save.
 */
package app.profile

import app.db.ServiceDao
import app.downloads.UserSocialProfile
import com.evsanor.pressreader.android.core.Service

class ServiceUpdateLambda(private val service: Service) : (UserSocialProfile) -> Unit {
    override fun invoke(profile: UserSocialProfile) {
        service.apply {
            if (fullName != profile.fullName || photoUrl != profile.profilePhotoUrl || logonName != profile.logonName) {
                logonName = profile.logonName
                fullName = profile.fullName
                photoUrl = profile.profilePhotoUrl
                ServiceDao.saveServiceRecord(this)
            }
        }
    }
}
