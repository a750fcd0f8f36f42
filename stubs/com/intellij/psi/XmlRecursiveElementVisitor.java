// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

/** Visits an XML element and everything below it. */
public class XmlRecursiveElementVisitor extends XmlElementVisitor {
    @Override
    public void visitElement(PsiElement element) {
        element.acceptChildren(this);
    }
}
