// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight;

import com.intellij.psi.PsiElement;
/** Helpers of code insight. */
public final class CodeInsightUtilCore {
    private CodeInsightUtilCore() {
    }

    /**
     * Unescapes a string literal's text (its quotes, listed, are skipped where they open or close it); sourceOffsets[i]
     * gets the offset in chars of the character i of outChars. False where an escape is broken.
     */
    public static boolean parseStringCharacters(String chars, StringBuilder outChars, int[] sourceOffsets,
                                                boolean regExp, boolean escapeBacktick, char... quotes) {
        int start = 0;
        int end = chars.length();
        if (end > 0 && new String(quotes).indexOf(chars.charAt(0)) >= 0) {
            start = 1;
            if (end > 1 && chars.charAt(end - 1) == chars.charAt(0)) {
                end--;
            }
        }
        for (int i = start; i < end; i++) {
            char c = chars.charAt(i);
            int source = i;
            if (c == '\\') {
                if (i + 1 >= end) {
                    return false;
                }
                char next = chars.charAt(++i);
                switch (next) {
                    case 'n':
                        c = '\n';
                        break;
                    case 't':
                        c = '\t';
                        break;
                    case 'r':
                        c = '\r';
                        break;
                    case 'b':
                        c = '\b';
                        break;
                    case 'f':
                        c = '\f';
                        break;
                    case 'u':
                        if (i + 4 >= end) {
                            return false;
                        }
                        try {
                            c = (char) Integer.parseInt(chars.substring(i + 1, i + 5), 16);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        i += 4;
                        break;
                    default:
                        c = next;
                        break;
                }
            }
            if (sourceOffsets != null && outChars.length() < sourceOffsets.length) {
                sourceOffsets[outChars.length()] = source;
            }
            outChars.append(c);
        }
        if (sourceOffsets != null && outChars.length() < sourceOffsets.length) {
            sourceOffsets[outChars.length()] = end;
        }
        return true;
    }

    /** Runs postponed formatting of the element's file; the stand-in postpones none, so the element stays. */
    public static <T extends PsiElement> T forcePsiPostprocessAndRestoreElement(T element, boolean useFileLanguage) {
        return element;
    }
}
