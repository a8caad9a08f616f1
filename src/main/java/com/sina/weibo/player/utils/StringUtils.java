/*
 * Joins non-empty strings with a single separator character. The List overload copies its tokens
 * into an array and delegates to the varargs overload.
 */
package com.sina.weibo.player.utils;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

    public static String concat(char seperator, List<String> tokens) {
        if (tokens != null && !tokens.isEmpty()) {
            String[] temp = new String[tokens.size()];
            tokens.toArray(temp);
            return concat(seperator, temp);
        }
        return null;
    }

    public static String concat(char separator, String... tokens) {
        if (tokens != null && tokens.length != 0) {
            StringBuilder sb = new StringBuilder();
            for (String token : tokens) {
                if (!TextUtils.isEmpty(token)) {
                    // The separator is skipped when the text so far already ends with it, so
                    // concat('/', "a/", "b") gives "a/b".
                    if (!TextUtils.isEmpty(sb) && sb.charAt(sb.length() - 1) != separator) {
                        sb.append(separator);
                    }
                    sb.append(token);
                }
            }

            int length = sb.length();
            // Drops one trailing separator left by the last token. If every token was empty, the
            // result is an empty string, not null.
            if (!TextUtils.isEmpty(sb) && sb.charAt(length - 1) == separator) {
                sb.deleteCharAt(length - 1);
            }

            return sb.toString();
        }
        return null;
    }
}
