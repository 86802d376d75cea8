/*
 * Wraps a parsed XmlNode as a value whose toString labels it Success.
 */
package app.calmenia

import app.xml.XmlNode

data class DqSuccess(val xml: XmlNode) {
    override fun toString(): String = "Success(xml=$xml)"
}
