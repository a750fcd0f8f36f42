// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.tree.java;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaToken;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

/** Child look-ups and literal values for the stand-in's Java PSI, worked out from the syntax tree. */
public final class JavaPsiImplUtil {
    private JavaPsiImplUtil() {
    }

    /** The first child of the class, or null. */
    public static <T extends PsiElement> T child(PsiElement element, Class<T> aClass) {
        return PsiTreeUtil.getChildOfType(element, aClass);
    }

    public static <T> T lastChild(PsiElement element, Class<T> aClass) {
        if (element != null) {
            for (PsiElement child = element.getLastChild(); child != null; child = child.getPrevSibling()) {
                if (aClass.isInstance(child)) {
                    return aClass.cast(child);
                }
            }
        }
        return null;
    }

    public static <T extends PsiElement> List<T> children(PsiElement element, Class<T> aClass) {
        return PsiTreeUtil.getChildrenOfTypeAsList(element, aClass);
    }

    /** The child token with this text, or null. */
    public static PsiJavaToken token(PsiElement element, String text) {
        for (PsiJavaToken token : children(element, PsiJavaToken.class)) {
            if (text.equals(token.getText())) {
                return token;
            }
        }
        return null;
    }

    /** The element's offset; past any offset for a missing element. */
    public static int offsetOf(PsiElement element) {
        return element == null ? Integer.MAX_VALUE : element.getTextOffset();
    }

    /** The value of a literal's text; null for null and for text that is no complete literal. */
    public static Object literalValue(String text) {
        try {
            switch (text) {
                case "null":
                    return null;
                case "true":
                    return Boolean.TRUE;
                case "false":
                    return Boolean.FALSE;
                default:
                    break;
            }
            // Java's text-block rules, which IntelliJ follows for literal values, strip incidental
            // indentation and trailing spaces and join lines ended by a backslash; this stub does
            // none of that and only drops the whitespace and line break after the opening
            // delimiter.
            if (text.startsWith("\"\"\"")) {
                return text.length() >= 6 && text.endsWith("\"\"\"") ? unescape(text.substring(3, text.length() - 3)
                        .replaceFirst("^[ \\t]*\\r?\\n", "")) : null;
            }
            if (text.startsWith("\"")) {
                return text.length() >= 2 && text.endsWith("\"") ? unescape(text.substring(1, text.length() - 1)) : null;
            }
            if (text.startsWith("'")) {
                String value = text.length() >= 3 && text.endsWith("'") ? unescape(text.substring(1, text.length() - 1)) : "";
                return value.length() == 1 ? value.charAt(0) : null;
            }
            String number = text.replace("_", "").toLowerCase();
            if (number.startsWith("0x") && !number.contains("p")) {
                return number.endsWith("l") ? (Object) Long.parseUnsignedLong(number.substring(2, number.length() - 1), 16)
                        : (Object) Integer.parseUnsignedInt(number.substring(2), 16);
            }
            if (number.startsWith("0b")) {
                return number.endsWith("l") ? (Object) Long.parseUnsignedLong(number.substring(2, number.length() - 1), 2)
                        : (Object) Integer.parseUnsignedInt(number.substring(2), 2);
            }
            if (number.endsWith("l")) {
                return Long.decode(number.substring(0, number.length() - 1));
            }
            if (number.endsWith("f")) {
                return Float.parseFloat(number);
            }
            if (number.endsWith("d") || number.contains(".") || number.contains("e")) {
                return Double.parseDouble(number);
            }
            return number.length() > 1 && number.startsWith("0") ? Integer.parseInt(number, 8) : Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String unescape(String text) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '\\' || i + 1 == text.length()) {
                result.append(c);
                continue;
            }
            char next = text.charAt(++i);
            switch (next) {
                case 'n': result.append('\n'); break;
                case 't': result.append('\t'); break;
                case 'r': result.append('\r'); break;
                case 'b': result.append('\b'); break;
                case 'f': result.append('\f'); break;
                case 's': result.append(' '); break;
                case 'u':
                    int end = i;
                    while (end < text.length() && text.charAt(end) == 'u') {
                        end++;
                    }
                    result.append((char) Integer.parseInt(text.substring(end, Math.min(end + 4, text.length())), 16));
                    i = end + 3;
                    break;
                default:
                    if (next >= '0' && next <= '7') {
                        int end2 = i;
                        while (end2 < text.length() && end2 < i + 3 && text.charAt(end2) >= '0' && text.charAt(end2) <= '7') {
                            end2++;
                        }
                        result.append((char) Integer.parseInt(text.substring(i, end2), 8));
                        i = end2 - 1;
                    } else {
                        result.append(next);
                    }
            }
        }
        return result.toString();
    }

    /** The type arguments of a canonical class type text: "Map<K, List<V>>" gives K and List<V>. */
    public static PsiType[] typeArguments(String canonicalText) {
        int open = canonicalText.indexOf('<');
        if (open < 0 || !canonicalText.endsWith(">")) {
            return PsiType.EMPTY_ARRAY;
        }
        List<PsiType> arguments = new ArrayList<>();
        int depth = 0;
        int start = open + 1;
        for (int i = start; i < canonicalText.length() - 1; i++) {
            char c = canonicalText.charAt(i);
            depth += c == '<' ? 1 : c == '>' ? -1 : 0;
            if (c == ',' && depth == 0) {
                arguments.add(JavaResolveUtil.typeFromText(canonicalText.substring(start, i).trim()));
                start = i + 1;
            }
        }
        arguments.add(JavaResolveUtil.typeFromText(canonicalText.substring(start, canonicalText.length() - 1).trim()));
        return arguments.toArray(PsiType.EMPTY_ARRAY);
    }

    /** The erasure of a class type: its text without type arguments. */
    public static String erasure(PsiType type) {
        String text = type.getCanonicalText();
        int open = text.indexOf('<');
        return open < 0 ? text : text.substring(0, open);
    }
}
