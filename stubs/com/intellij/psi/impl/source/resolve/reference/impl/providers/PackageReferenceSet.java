// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

/** The references of a dotted package name: one a segment, each resolving to the package up to it. */
public class PackageReferenceSet {
    private final String myValue;
    private final PsiElement myElement;
    private final int myStartInElement;
    private List<PsiPackageReference> myReferences;

    public PackageReferenceSet(String str, PsiElement element, int startInElement) {
        myValue = str;
        myElement = element;
        myStartInElement = startInElement;
    }

    protected PsiPackageReference createReference(TextRange range, int index) {
        return new PsiPackageReference(this, range, index);
    }

    public List<PsiPackageReference> getReferences() {
        if (myReferences == null) {
            List<PsiPackageReference> references = new ArrayList<>();
            int start = 0;
            int index = 0;
            while (true) {
                int dot = myValue.indexOf('.', start);
                int end = dot < 0 ? myValue.length() : dot;
                references.add(createReference(new TextRange(myStartInElement + start, myStartInElement + end), index++));
                if (dot < 0) {
                    break;
                }
                start = dot + 1;
            }
            myReferences = references;
        }
        return myReferences;
    }

    public PsiReference[] getPsiReferences() {
        return getReferences().toArray(PsiReference.EMPTY_ARRAY);
    }

    public PsiPackageReference getReference(int index) {
        return getReferences().get(index);
    }

    public PsiElement getElement() {
        return myElement;
    }

    public String getValue() {
        return myValue;
    }

    public int getStartInElement() {
        return myStartInElement;
    }
}
