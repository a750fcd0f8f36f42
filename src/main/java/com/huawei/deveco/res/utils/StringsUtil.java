package com.huawei.deveco.res.utils;

/**
 * process string tool
 *
 */
public class StringsUtil {
    /**
     * delete quote
     *
     * @param text quote string
     * @return content
     */
    public static String unQuote(String text) {
        boolean doubleQuoted = text.startsWith("\"") && text.endsWith("\"");
        boolean singleQuoted = text.startsWith("'") && text.endsWith("'");
        // This check guards a lone quote character such as "\"", which both starts and ends with
        // the quote. Without it, substring(1, 0) would throw.
        if (text.length() < 2) {
            return text;
        }

        // Only matching outer quotes are removed. Mixed quotes such as 'abc" are returned
        // unchanged.
        return !doubleQuoted && !singleQuoted ? text : text.substring(1, text.length() - 1);
    }

    /**
     * add quote
     *
     * @param text quote string
     * @return quote string
     */
    public static String quote(String text) {
        return "\"" + text + "\"";
    }
}
