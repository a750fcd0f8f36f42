// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.openapi.editor;

import com.intellij.psi.PsiElement;

import java.awt.Color;

/** Reads the colour an element writes, and writes a new one in its place. */
public interface ElementColorProvider {
    Color getColorFrom(PsiElement element);

    void setColorTo(PsiElement element, Color color);
}
