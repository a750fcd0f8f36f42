// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Tells a handler the caret moved, so it marks the parameter there. */
public class UpdateParameterInfoContext extends ParameterInfoContext {
    private final PsiElement parameterOwner;

    private int currentParameter = -1;

    public UpdateParameterInfoContext(PsiFile file, int offset, Editor editor, PsiElement parameterOwner) {
        super(file, offset, editor);
        this.parameterOwner = parameterOwner;
    }

    public PsiElement getParameterOwner() {
        return parameterOwner;
    }

    public void setCurrentParameter(int index) {
        currentParameter = index;
    }

    public int getCurrentParameter() {
        return currentParameter;
    }
}
