// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.util.IncorrectOperationException;

/** One segment of a dotted package name; it resolves to the package named by the segments up to it. */
public class PsiPackageReference extends PsiReferenceBase<PsiElement> {
    private final PackageReferenceSet myReferenceSet;
    private final int myIndex;

    public PsiPackageReference(PackageReferenceSet set, TextRange range, int index) {
        super(set.getElement(), range, false);
        myReferenceSet = set;
        myIndex = index;
    }

    public PackageReferenceSet getReferenceSet() {
        return myReferenceSet;
    }

    public int getIndex() {
        return myIndex;
    }

    /** The package name up to and including this segment. */
    public String getQualifiedName() {
        int end = getRangeInElement().getEndOffset() - myReferenceSet.getStartInElement();
        return myReferenceSet.getValue().substring(0, Math.min(end, myReferenceSet.getValue().length()));
    }

    @Override
    public PsiElement resolve() {
        return JavaPsiFacade.getInstance(getElement().getProject()).findPackage(getQualifiedName());
    }

    @Override
    public Object[] getVariants() {
        String parent = myIndex == 0 ? "" : myReferenceSet.getReference(myIndex - 1).getQualifiedName();
        PsiPackage parentPackage = JavaPsiFacade.getInstance(getElement().getProject()).findPackage(parent);
        return parentPackage == null ? new Object[0] : parentPackage.getSubPackages();
    }

    /** Writes the new name over this segment through the element's manipulator. */
    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        PsiElement element = getElement();
        ElementManipulator<PsiElement> manipulator = ElementManipulators.getManipulator(element);
        if (manipulator == null) {
            throw new IncorrectOperationException("No manipulator for " + element);
        }
        return manipulator.handleContentChange(element, getRangeInElement(), newElementName);
    }
}
