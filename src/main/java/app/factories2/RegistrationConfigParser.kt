/*
 * Builds a SparseArray of registration fields keyed by resource id and fills in their values from
 * an XML response. Field definitions load first from the base raw resource, then from a raw
 * resource found by the name registration_config. Values then come from matching child nodes, the
 * account-status attributes and the country-code nodes, in that order, so later steps overwrite
 * earlier ones.
 */
package app.factories2

import android.util.SparseArray
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.registration.RegistrationFieldData
import app.registration.RegistrationFieldsLoader
import app.xml.XmlNode

class RegistrationConfigParser: Mapper<Any> {
    override fun map(xmlNode: XmlNode): Any {
        val configFields = SparseArray<RegistrationFieldData>()
        RegistrationFieldsLoader.load(configFields, R.raw.registration_config_base)
        val res = AppRoot.getInstance().appContext.resources
        // getIdentifier returns 0 when the package has no raw resource with that name.
        val identifier = res.getIdentifier("registration_config", "raw", AppRoot
                .getInstance().appContext.packageName)
        RegistrationFieldsLoader.load(configFields, identifier)
        // each configured field takes the text of the child node named by its key
        for (i in 0..(configFields.size() - 1)) {
            val regField = configFields.valueAt(i)
            val foundNode = xmlNode.findChild(regField.key)
            if (foundNode != null) {
                regField.value = foundNode.text
            }
        }

        val userProf = xmlNode.findChild("account-status")
        val firstNameField = R.id.user_first_name
        val lastNameField = R.id.user_last_name
        val emailField = R.id.user_email
        val fName = configFields.get(firstNameField)
        if (fName != null) {
            fName.value = userProf.attributes.get("first-name")
        }
        val lName = configFields.get(lastNameField)
        if (lName != null) {
            lName.value = userProf.attributes.get("last-name")
        }
        val uName = configFields.get(emailField)
        if (uName != null) {
            // The email field receives the user-name attribute.
            uName.value = userProf.attributes.get("user-name")
        }
        var countryCode: String? = null
        var creditCardCountry: String? = null
        val personalCountryNode = xmlNode.findChild("personal-country-code")
        if (personalCountryNode != null) {
            countryCode = personalCountryNode.text
        }
        val countryCodeNode = xmlNode.findChild("country-code")
        if (countryCodeNode != null) {
            creditCardCountry = countryCodeNode.text
        }
        val creditCard = configFields.get(R.id.user_credit_card_country)
        if (creditCard != null) {
            // a set value gets the country appended, preferring "country-code" over the personal one
            if (creditCard.value != null && creditCard.value!!.length > 0) {
                // For example, a stored value x with country-code CA becomes x;CA; when
                // country-code is empty or absent, the personal-country-code text is used instead.
                creditCard.value = creditCard.value + ";" + if (creditCardCountry != null && creditCardCountry!!.length > 0) creditCardCountry else countryCode
            }
        }
        return configFields
    }
}
