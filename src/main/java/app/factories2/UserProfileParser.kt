/*
 * Maps the account-status child of an XML node into a new UserSocialProfile, copying its
 * attributes onto the profile; the !! makes a missing account-status node throw
 * NullPointerException.
 */
package app.factories2

import app.downloads.UserSocialProfile
import app.xml.XmlNode

class UserProfileParser: Mapper<Any> {
    override fun map(xmlNode: XmlNode): Any {
        val profileData = UserSocialProfile()
        val accountStatusNode = xmlNode
                .findChild("account-status")!!
        val firstName = accountStatusNode.attributes["first-name"]
        val lastName = accountStatusNode.attributes["last-name"]
        // Missing names become empty strings and trim drops characters up to a space, so
        // first-name A alone gives "A" and neither name gives an empty string.
        val fullName = String.format("%s %s",
                firstName ?: "",
                lastName ?: "").trim { it <= ' ' }
        profileData.fullName = fullName
        profileData.userName = accountStatusNode.attributes["user-name"]
        profileData.logonName = accountStatusNode.attributes["logon-name"]
        profileData.profilePhotoUrl = accountStatusNode.attributes["profile-photo-url"]
        profileData.userRegisteredCountry = accountStatusNode.attributes["user-registered-country"]
        return profileData
    }
}
