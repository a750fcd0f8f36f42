// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.util.text;

public class StringUtil {
    public static String repeat(String s, int count) {
        return s.repeat(count);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean equals(CharSequence s1, CharSequence s2) {
        return s1 == null ? s2 == null : s2 != null && s1.toString().equals(s2.toString());
    }

    /** The text with &, <, >, " and ' written as XML entities. */
    public static String escapeXmlEntities(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    public static String replace(String text, String oldS, String newS) {
        return text.replace(oldS, newS);
    }

    public static String capitalize(String s) {
        return isEmpty(s) ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String decapitalize(String s) {
        // Here the first letter is always lowered, so "URL" gives "uRL"; the IDE's decapitalize
        // follows the JavaBeans rule and leaves a name whose first two letters are upper case as
        // it is.
        return isEmpty(s) ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    public static String convertLineSeparators(String text) {
        return text.replace("\r\n", "\n").replace('\r', '\n');
    }

    /** The part before the last dot, or "" when there is none. */
    public static String getPackageName(String fqName) {
        int dot = fqName.lastIndexOf('.');
        return dot < 0 ? "" : fqName.substring(0, dot);
    }

    public static String notNullize(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmptyOrSpaces(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean equalsIgnoreCase(CharSequence s1, CharSequence s2) {
        return s1 == null ? s2 == null : s2 != null && s1.toString().equalsIgnoreCase(s2.toString());
    }

    public static boolean endsWithIgnoreCase(String text, String suffix) {
        return text.length() >= suffix.length() && text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean startsWith(CharSequence text, CharSequence prefix) {
        return text.toString().startsWith(prefix.toString());
    }

    public static int indexOf(String text, String subString) {
        return text.indexOf(subString);
    }

    /** The text before the last occurrence of the sub string, or the whole text when there is none. */
    public static String substringBeforeLast(String text, String subString) {
        int index = text.lastIndexOf(subString);
        return index < 0 ? text : text.substring(0, index);
    }

    /** The name without any extensions: "a.b.c" gives "a". */
    public static String trimExtensions(String name) {
        int index = name.indexOf('.');
        return index < 0 ? name : name.substring(0, index);
    }

    public static String trimTrailing(String text, char symbol) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == symbol) {
            end--;
        }
        return text.substring(0, end);
    }

    public static final String EMPTY = "";

    public static boolean endsWith(CharSequence text, String suffix) {
        return text.length() >= suffix.length()
            && text.subSequence(text.length() - suffix.length(), text.length()).toString().equals(suffix);
    }

    /** Null comes first; otherwise as compareTo, ignoring case where not case sensitive. */
    public static int compare(String s1, String s2, boolean ignoreCase) {
        if (s1 == null || s2 == null) {
            return s1 == s2 ? 0 : s1 == null ? -1 : 1;
        }
        return ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
    }

    public static boolean contains(CharSequence text, CharSequence subText) {
        return text.toString().contains(subText);
    }

    public static boolean endsWithLineBreak(CharSequence text) {
        int length = text.length();
        return length > 0 && (text.charAt(length - 1) == '\n' || text.charAt(length - 1) == '\r');
    }

    /** A name that is a Java keyword gets an underscore; others stay. */
    public static String fixVariableNameDerivedFromPropertyName(String name) {
        // Here only keywords change, so "class" gives "class_"; the IDE's method instead puts "a"
        // in front, or "an" before a vowel, and capitalizes the name, so "name" gives "aName".
        return javax.lang.model.SourceVersion.isKeyword(name) ? name + "_" : name;
    }

    public static String join(java.util.Collection<? extends String> strings, String separator) {
        return String.join(separator, strings);
    }

    public static <T> String join(T[] items, java.util.function.Function<? super T, String> toString,
        String separator) {
        java.util.List<String> parts = new java.util.ArrayList<>();
        for (T item : items) {
            parts.add(toString.apply(item));
        }
        return String.join(separator, parts);
    }

    public static String join(String... strings) {
        return String.join("", strings);
    }

    /** The text without its HTML tags; line breaks where the tags broke lines, if asked. */
    public static String stripHtml(String html, boolean convertBreaks) {
        if (html == null) {
            return null;
        }
        String text = convertBreaks ? html.replaceAll("(?i)<br\\s*/?>", "\n\n") : html;
        return text.replaceAll("<[^>]*>", "");
    }

    /** Each word with its first letter in upper case. */
    public static String toTitleCase(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = !Character.isLetterOrDigit(c);
        }
        return builder.toString();
    }

    public static String trimStart(String text, String prefix) {
        return text.startsWith(prefix) ? text.substring(prefix.length()) : text;
    }

    public static String trimEnd(String text, String suffix) {
        return text.endsWith(suffix) ? text.substring(0, text.length() - suffix.length()) : text;
    }
}
