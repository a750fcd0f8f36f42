// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** A primitive type, such as int. */
public class PsiPrimitiveType extends PsiType {
    private final String name;

    public PsiPrimitiveType(String name) {
        this.name = name;
    }

    @Override
    public String getCanonicalText() {
        return name;
    }
}
