/*
 * Static helpers that turn XML attribute text into dates, numbers, booleans and ints. Each returns
 * a fallback instead of throwing on absent or malformed text, and optGetValue fetches the raw
 * attribute from an XmlNode.
 */
package app.xml;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads typed values from XML attribute text, and the date format of the server's XML replies.
 */
public final class DateFormats {
    /**
     * Locale.US keeps the digits ASCII on any device. No time zone is set, so dates are read in
     * the device's default zone.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private DateFormats() {
    }

    /** The attribute's value, or defaultValue when the node has no such attribute. */
    public static String optGetValue(XmlNode node, String name, String defaultValue) {
        String value = node.getAttribute(name);
        return value != null ? value : defaultValue;
    }

    /** The yyyy-MM-dd date in text, or null when text is absent or not such a date. */
    public static Date getDateAttrValue(String text) {
        if (text == null) {
            return null;
        }
        try {
            // DateFormat.parse reads from the start and ignores any text after a valid date.
            return dateFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The number in text, or 0 when text is absent or not a number. */
    public static float getNumberAttrValue(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            // Trimmed first, so " 2.5 " gives 2.5; Java float syntax such as "1e3" is also
            // accepted.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** True for "true" or "1" (any case); false otherwise, also when text is absent. */
    public static boolean getBooleanAttrValue(String text) {
        // Trimmed before comparing: " TRUE " and "1" give true, while "yes" and "0" give false.
        return text != null && ("1".equals(text.trim()) || Boolean.parseBoolean(text.trim()));
    }

    /** The integer in text, or defaultValue when text is absent or not an integer. */
    public static int parseIntOrDefault(int defaultValue, String text) {
        if (text == null) {
            return defaultValue;
        }
        try {
            // A value outside the int range, or "1.5", throws NumberFormatException and so yields
            // defaultValue.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
