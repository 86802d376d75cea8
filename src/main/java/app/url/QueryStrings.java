/*
 * Converts between URL query strings and maps from a name to a list of values, using UTF-8
 * percent-encoding. parse returns a LinkedHashMap of lists, which has the shape build expects as
 * input.
 */
package app.url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import android.text.TextUtils;

public final class QueryStrings {
    public static LinkedHashMap parse(String query) {
        LinkedHashMap result = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs. The split limit of 2
        // keeps any further '=' inside the value.
        StringTokenizer tokenizer = new StringTokenizer(query.trim(), "&");
        while (tokenizer.hasMoreTokens()) {
            String[] pair = tokenizer.nextToken().split("=", 2);
            String key;
            String value;
            try {
                key = URLDecoder.decode(pair[0], "utf-8");
                if (pair.length > 1) {
                    value = URLDecoder.decode(pair[1], "utf-8");
                } else {
                    value = "";
                }
            } catch (Exception e) {
                continue;
            }
            // Repeated names append in order, so "a=1&b&a=2" gives a=[1,2] and b=[""]. Stored
            // lists are unmodifiable, so adding a value means building a copy.
            if (result.containsKey(key)) {
                LinkedList values = new LinkedList<>((Collection) result.get(key));
                values.add(value);
                result.put(key, Collections.unmodifiableList(values));
                continue;
            }
            result.put(key, Collections.singletonList(value));
        }
        return result;
    }

    /**
     * Expects String keys mapped to List<String> values; an empty map gives an empty string.
     */
    public static String build(HashMap query) {
        if (query.isEmpty()) {
            return "";
        }

        if (!query.isEmpty()) {
            // Percent-encode keys and values before joining
            Map encoded = new LinkedHashMap<>();
            for (Map.Entry entry : (Set<Map.Entry>) query.entrySet()) {
                try {
                    Object key = entry.getKey();
                    LinkedList values = null;
                    // URLEncoder turns spaces into '+'. A null key or a null value list is carried
                    // through as null and skipped when joining.
                    String encodedKey = key != null ? URLEncoder.encode((String) entry.getKey(), "utf-8") : null;
                    if (entry.getValue() != null) {
                        values = new LinkedList<>();
                        for (String value : (List<String>) entry.getValue()) {
                            if (value != null) {
                                values.add(URLEncoder.encode(value, "utf-8"));
                                continue;
                            }
                            values.add(null);
                        }
                    }
                    encoded.put(encodedKey, values);
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
            query = (HashMap) encoded;
        }

        StringBuilder builder = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) query.entrySet()) {
            // A null list element is written as an empty value, so {a=[1,null]} becomes "a=1&a=".
            if (entry.getKey() != null && entry.getValue() != null) {
                for (String value : (List<String>) entry.getValue()) {
                    if (value == null) {
                        value = "";
                    }
                    if (builder.length() > 0) {
                        builder.append('&');
                    }
                    builder.append((String) entry.getKey());
                    builder.append('=');
                    builder.append(value);
                }
            }
        }
        return builder.toString();
    }
}
