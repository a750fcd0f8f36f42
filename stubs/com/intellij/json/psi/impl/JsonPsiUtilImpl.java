// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.json.psi.impl;

/** Reads the text of JSON strings. */
public final class JsonPsiUtilImpl {
    private JsonPsiUtilImpl() {
    }

    /** The text between the quotes with its escapes resolved: "a\"b" gives a"b. */
    public static String unquote(String text) {
        if (text.isEmpty() || (text.charAt(0) != '"' && text.charAt(0) != '\'')) {
            return text;
        }
        char quote = text.charAt(0);
        int end = text.length() > 1 && text.charAt(text.length() - 1) == quote ? text.length() - 1 : text.length();
        StringBuilder result = new StringBuilder();
        for (int i = 1; i < end; i++) {
            char ch = text.charAt(i);
            if (ch != '\\' || i + 1 >= end) {
                result.append(ch);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n': result.append('\n'); break;
                case 't': result.append('\t'); break;
                case 'r': result.append('\r'); break;
                case 'b': result.append('\b'); break;
                case 'f': result.append('\f'); break;
                case 'u':
                    if (i + 4 < end) {
                        result.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                        i += 4;
                    }
                    break;
                default: result.append(next);
            }
        }
        return result.toString();
    }
}
