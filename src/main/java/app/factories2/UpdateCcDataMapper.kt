/*
 * Identity mapping: map returns the given node unchanged.
 */
package app.factories2

import app.xml.XmlNode

/** Hands on the reply of a credit-card data update as it came, for the caller to read. */
class UpdateCcDataMapper : Mapper<XmlNode> {
    override fun map(xmlNode: XmlNode): XmlNode = xmlNode
}
