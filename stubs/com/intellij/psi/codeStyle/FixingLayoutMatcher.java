// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.codeStyle;

/** Reads a prefix typed with the Russian keyboard layout as the Latin keys it was meant for. */
public class FixingLayoutMatcher {
    private static final String RUSSIAN = "йцукенгшщзхъфывапролджэячсмитьбюЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮ";
    private static final String LATIN = "qwertyuiop[]asdfghjkl;'zxcvbnm,.QWERTYUIOP{}ASDFGHJKL:\"ZXCVBNM<>";

    /** The prefix as typed on the Latin layout; null when it has no character to fix. */
    public static String fixLayout(String prefix) {
        StringBuilder fixed = new StringBuilder();
        boolean changed = false;
        for (char c : prefix.toCharArray()) {
            int index = RUSSIAN.indexOf(c);
            changed |= index >= 0;
            fixed.append(index >= 0 ? LATIN.charAt(index) : c);
        }
        return changed ? fixed.toString() : null;
    }
}
