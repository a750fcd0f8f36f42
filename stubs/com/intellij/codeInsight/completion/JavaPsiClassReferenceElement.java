// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

/** A class offered by completion: its short name, with the package after it. */
public class JavaPsiClassReferenceElement extends LookupElement {
    private final PsiClass myClass;
    private final String myQualifiedName;

    /**
     * No insert handler is set, so only the short name is inserted; the platform's element also
     * imports or qualifies the class.
     */
    public JavaPsiClassReferenceElement(PsiClass psiClass) {
        myClass = psiClass;
        myQualifiedName = psiClass.getQualifiedName();
    }

    @Override
    public String getLookupString() {
        return myClass.getName();
    }

    @Override
    public Object getObject() {
        return myClass;
    }

    @Override
    public PsiElement getPsiElement() {
        return myClass;
    }

    public String getQualifiedName() {
        return myQualifiedName;
    }

    @Override
    public void renderElement(LookupElementPresentation presentation) {
        presentation.setItemText(getLookupString());
        if (myQualifiedName != null && myQualifiedName.lastIndexOf('.') > 0) {
            presentation.setTailText(" (" + myQualifiedName.substring(0, myQualifiedName.lastIndexOf('.')) + ")");
        }
    }
}
