// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Java name helpers. */
public class PsiNameHelper {
    /** The name without its package or outer classes; type arguments are kept. */
    public static String getShortClassName(String referenceText) {
        int generics = referenceText.indexOf('<');
        String base = generics < 0 ? referenceText : referenceText.substring(0, generics);
        return referenceText.substring(base.lastIndexOf('.') + 1);
    }
}
