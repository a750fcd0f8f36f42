package com.huawei.codemars.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * parse context to strings.
 * 
 *
 */
public class StringUtil {

    private static final Logger LOG = LoggerFactory.getLogger(StringUtil.class);

    /**
     * utility classes can avoid having public constructor.
     */
    private StringUtil() {
    }

    /**
     * Parse the arguments of the command line without windows semantics.
     *
     * @param args command line.
     * @return tokens
     */
    public static String[] parseArguments(final String args) {
        // Backslash acts as an escape everywhere in this mode.
        return parseArguments(args, false);
    }

    /**
     * Parse the arguments of the command line.
     *
     * @param argsIn argsIn.
     * @return tokens.
     */
    public static String[] parseArguments(final String argsIn, final boolean isWin) {

        // Leading and trailing whitespace is ignored; blank input gives an empty array.
        final String args = argsIn.trim();
        if (args.length() == 0) {
            return new String[0];
        }

        final ArrayList<String> result = new ArrayList<>();
        StringBuffer currentArg = null;
        boolean escape = false;
        boolean inQuote = false;

        for (int ind = 0; ind < args.length(); ind++) {
            final char ch = args.charAt(ind);

            if (!escape) {
                // Unquoted whitespace ends the current token; runs of whitespace never yield empty
                // tokens.
                if (Character.isWhitespace(ch) && !inQuote) {
                    if (currentArg != null) {
                        result.add(currentArg.toString());
                        currentArg = null;
                    }
                    continue;
                } else if (ch == '\\' && (!isWin || inQuote)) {
                    escape = true;
                    continue;
                } else if (ch == '\"') {
                    // Quotes are dropped from the token. An empty pair "" yields no token because
                    // nothing is appended.
                    inQuote = !inQuote;
                    continue;
                }
            }

            if (currentArg == null) {
                currentArg = new StringBuffer();
            }

            // Only a backslash (outside Windows mode), a quote or unquoted whitespace can be
            // escaped; before any other character the backslash is kept, so a\n stays a\n while a\
            // b becomes "a b".
            boolean allowEscaped = !isWin && ch == '\\';
            allowEscaped |= ch == '\"';
            allowEscaped |= Character.isWhitespace(ch) && !inQuote;

            if (escape && !allowEscaped) {
                currentArg.append('\\');
            }

            currentArg.append(ch);
            escape = false;
        }
        // A trailing lone backslash is dropped, since its escape never reaches a character.
        if (currentArg != null) {
            result.add(currentArg.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * "\\" and "\" will convert to "/".
     *
     * @param path path to normalize.
     * @return path
     */
    public static String normalizePath(String path) {
        String temp = path.replace("\\\\", "/");
        temp = temp.replace("\\", "/");
        temp = temp.replace("//", "/");
        return temp;
    }

    /**
     * joins the CharSequence to String, separated by ",".
     *
     * @param elements elements to join.
     * @return String
     */
    public static String join(CharSequence... elements) {
        // A null element is written as "null".
        return String.join(",", elements);
    }

    /**
     * parse Url.
     *
     * @return a HashMap with the query parameter names as keys.
     */
    public static Map<String, String> parseUrl(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null || url.length() == 0) {
            return map;
        }
        url = url.trim();

        // Without a "?" the whole string is read as the query. An empty query such as "x?" yields
        // one entry with key "".
        String paramRes = url.substring(url.indexOf("?") + 1);

        String[] paramArr = paramRes.split("&");
        for (String param : paramArr) {
            // Only the text between the first and second "=" becomes the value: "a=1=2" stores
            // "1". Later duplicate keys overwrite earlier ones; values stay URL-encoded.
            String[] parr = param.split("=");
            map.put(parr[0], parr.length > 1 ? parr[1] : "");
        }
        return map;
    }

    /**
     * urlDecode.
     * 
     * @param str String
     * @return String
     */
    public static String urlDecode(String str) {
        String rtn = str;

        try {
            if (str == null || str.isEmpty()) {
                return rtn;
            }
            rtn = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error(e.getMessage(), e);
        }

        return rtn;
    }

    /**
     * urlEncode.
     *
     * @param str String
     * @return String
     */
    public static String urlEncode(String str) {
        String rtn = str;

        try {
            if (str == null || str.isEmpty()) {
                return rtn;
            }
            // URLEncoder writes a space as "+", not "%20". Null and empty input come back
            // unchanged.
            rtn = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LOG.error(e.getMessage(), e);
        }
        return rtn;
    }

    /**
     * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
     *
     * <pre>
     * StringUtils.isBlank(null)      = true
     * StringUtils.isBlank("")        = true
     * StringUtils.isBlank(" ")       = true
     * StringUtils.isBlank("bob")     = false
     * StringUtils.isBlank("  bob  ") = false
     * </pre>
     *
     * @param cs  the CharSequence to check, may be null.
     * @return {@code true} if the CharSequence is null, empty or whitespace.
     */
    public static boolean isBlank(final CharSequence cs) {
        if (cs == null) {
            return true;
        }

        int strLen = cs.length();

        if (strLen == 0) {
            return true;
        }

        for (int ind = 0; ind < strLen; ind++) {
            if (!Character.isWhitespace(cs.charAt(ind))) {
                return false;
            }
        }
        return true;
    }

    
    /**
     * given 2 version, if lhs >= rhs, return true.
     *
     * @param lhs lhs
     * @param rhs rhs
     * @return true, if lhs >= rhs
     */
    public static boolean sortVersions(final String lhs, final String rhs) {
        // Blank input on either side gives false, even when both are blank.
        if (isBlank(lhs) || isBlank(rhs)) {
            return false;
        }

        int result = 0;

        String[] lhsArray = lhs.split("\\.");
        String[] rhsArray = rhs.split("\\.");

        // Only the shared leading parts are compared, so "1.2" against "1.2.1" returns true.
        int length = lhsArray.length <= rhsArray.length ? lhsArray.length : rhsArray.length;
        for (int ind = 0; ind < length; ind++) {
            String sublhs = lhsArray[ind].substring(0
                    , lhsArray[ind].contains("_") ? lhsArray[ind].indexOf("_") : lhsArray[ind].length());
            String subrhs = rhsArray[ind].substring(0
                    , rhsArray[ind].contains("_") ? rhsArray[ind].indexOf("_") : rhsArray[ind].length());

            // A longer part before "_" wins, so "1.10" beats "1.9". Equal lengths fall back to
            // comparing the full parts, suffix included, as text.
            if (sublhs.length() != subrhs.length()) {
                result = sublhs.length() - subrhs.length();
                break;
            }

            result = lhsArray[ind].compareTo(rhsArray[ind]);

            if (result != 0) {
                break;
            }
        }
        return result >= 0;
    }

    /**
     * masks every occurrence of a text in the string.
     *
     * @param s source string
     * @param oldChar text to mask
     * @return String
     */
    public static String desensitization(String s, String oldChar) {
        // Every match becomes six asterisks whatever its length; an empty oldChar inserts the mask
        // before, between and after every character.
        return s.replace(oldChar, "******");
    }
}
