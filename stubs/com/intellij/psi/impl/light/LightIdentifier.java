// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.light;

import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiManager;

/** A name with no tree of its own. */
public class LightIdentifier extends LightElement implements PsiIdentifier {
    private final String text;

    public LightIdentifier(PsiManager manager, String text) {
        super(manager, com.intellij.lang.java.JavaLanguage.INSTANCE);
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return "PsiIdentifier:" + text;
    }
}
