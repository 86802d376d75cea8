/*
 * Parses a raw XML resource into a DOM and returns its layout elements.
 */
package formconfig

import app.di5.AppRoot
import org.w3c.dom.NodeList
import javax.xml.parsers.DocumentBuilderFactory

object RegistrationConfigLoader {
    /** The field layout elements of a registration config kept as a raw XML resource. */
    @JvmStatic
    fun load(rawResId: Int): NodeList =
        AppRoot.getInstance().appContext.resources.openRawResource(rawResId).use { input ->
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input).documentElement.getElementsByTagName("layout")
        }
}
