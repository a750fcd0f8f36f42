// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.psi.PsiComment;

/** An XML comment. */
public interface XmlComment extends XmlElement, PsiComment {
}
