// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.util.text;

/** Helpers over character sequences. */
public final class CharArrayUtil {
    private CharArrayUtil() {
    }

    /** The first offset from the given one whose character is not among the characters given. */
    public static int shiftForward(CharSequence buffer, int offset, String chars) {
        int result = offset;
        while (result < buffer.length() && chars.indexOf(buffer.charAt(result)) >= 0) {
            result++;
        }
        return result;
    }
}
