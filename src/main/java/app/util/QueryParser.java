/*
 * A static-only parser whose private constructor blocks instances. parse splits the text on '&',
 * then splits each pair on its first '=' and decodes both sides.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Reads the parameters of a query string ("a=1&b=2"), or of the query part of a URL (what follows
 * '?'), into a map. Names and values are URL-decoded; a parameter without '=' gets an empty value,
 * and a repeated name keeps its last value.
 */
public final class QueryParser {

    private QueryParser() {
    }

    public static HashMap<String, String> parse(String query) {
        HashMap<String, String> result = new HashMap<>();
        if (query == null) {
            return result;
        }
        // Only the first '?' counts: "p?a=1&b" leaves "a=1&b", which gives a → 1 and b → empty.
        int start = query.indexOf('?');
        String params = start >= 0 ? query.substring(start + 1) : query;
        for (String pair : params.split("&")) {
            // Skips the empty pieces left by "&&" or by a trailing '&'.
            if (pair.isEmpty()) {
                continue;
            }
            // Splits at the first '=', so "x=1=2" gives x → "1=2", and "=v" gives an empty name.
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            result.put(decode(name), decode(value));
        }
        return result;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
