package app.calmenia

import androidx.glance.appwidget.protobuf.m_2
import xml.XmlNode

/**
 * The result that carries the parsed XML of a successful response.
 */
data class DqSuccess(val xml: XmlNode) : m_2(4) {
    override fun toString(): String = "Success(xml=$xml)"
}
