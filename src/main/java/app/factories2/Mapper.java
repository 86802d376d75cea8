/*
 * Converts one XmlNode into a value of type T.
 */
package app.factories2;

import app.xml.XmlNode;

public interface Mapper<T> {
  T map(XmlNode xmlNode);
}
