// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.Set;

/** An item of the completion list. */
public abstract class LookupElement extends com.intellij.openapi.util.UserDataHolderBase {
    public static final LookupElement[] EMPTY_ARRAY = new LookupElement[0];

    public abstract String getLookupString();

    public Set<String> getAllLookupStrings() {
        return Collections.singleton(getLookupString());
    }

    public Object getObject() {
        return this;
    }

    public PsiElement getPsiElement() {
        Object object = getObject();
        return object instanceof PsiElement ? (PsiElement) object : null;
    }

    public boolean isValid() {
        // Always true in this stub, even when the object is a PsiElement that is no longer valid;
        // the IDE's element reports that PsiElement's own validity.
        return true;
    }

    public void handleInsert(InsertionContext context) {
    }

    public void renderElement(LookupElementPresentation presentation) {
        presentation.setItemText(getLookupString());
    }

    @Override
    public String toString() {
        return getLookupString();
    }
}
