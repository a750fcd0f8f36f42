// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.xml;

import com.intellij.psi.PsiElement;

/** What a schema tells about a tag. */
public interface XmlElementDescriptor {
    PsiElement getDeclaration();

    String getName();
}
