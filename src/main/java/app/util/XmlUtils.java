/*
 * Static helpers that turn attribute text into a boolean, an integer or a string, falling back to
 * a default or false when the value is absent.
 */
package app.util;

import app.xml.XmlNode;

/**
 * Typed reads of XML attribute values.
 */
public final class XmlUtils {
    private XmlUtils() {
    }

    /** True only for "true" or "1" (any case, surrounding spaces ignored); absent is false. */
    public static boolean parseBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        // " 1 " and "True" give true; "yes" and "0" give false.
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }

    /** The integer in value, read in the given radix, or defaultValue when absent or malformed. */
    public static int parseInt(int radix, int defaultValue, String value) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // The value is parsed as a long and then cast, so values beyond the int range wrap:
            // "FFFFFFFF" in radix 16 is 4294967295, which gives -1. A radix outside 2 to 36 also
            // throws NumberFormatException and yields the default.
            return (int) Long.parseLong(value.trim(), radix);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The node's attribute, or defaultValue when the node has no such attribute. */
    public static String getAttribute(XmlNode node, String name, String defaultValue) {
        String value = node.getAttribute(name);
        return value != null ? value : defaultValue;
    }
}
