/*
 * Reads key=value pairs from the query-like part of a URL's fragment, after its first '?', into a
 * HashMap.
 */
package app.util;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class UrlParamParser {
    private static String extractQuery(String url) {
        url = url.trim();
        String[] tokens = url.split("[?]");
        if (url.length() <= 1 || tokens.length <= 1 || tokens[1] == null) return null;
        return tokens[1];
    }

    public static HashMap<String, String> parseFragmentParams(String url) {
        HashMap<String, String> paramMap = new HashMap<>();
        Uri uri = Uri.parse(url);
        String query = StringUtils.isNotBlank(uri.getFragment()) ? extractQuery(uri.getFragment()) : null;
        if (query == null) return paramMap;

        String[] kvs = query.split("[&]");
        for (String kv : kvs) {
            String[] key2values = kv.split("[=]");
            if (key2values.length > 1) {
                // Only the text between the first and second '=' is kept as the value, and a
                // repeated key keeps its last value.
                paramMap.put(key2values[0], key2values[1]);
            } else if (!"".equals(key2values[0])) {
                paramMap.put(key2values[0], "");
            }
        }

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Logger2.log("URLRequestNew", key + "   " + value);
        }

        return paramMap;
    }
}
