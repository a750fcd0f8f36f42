// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.compiled;

import com.intellij.lang.java.JavaLanguage;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.light.LightElement;

/** A field read from a class file; the stand-in reads no class files, so only subclasses make one. */
public abstract class ClsFieldImpl extends LightElement implements PsiField {
    protected ClsFieldImpl(PsiManager manager) {
        super(manager, JavaLanguage.INSTANCE);
    }
}
