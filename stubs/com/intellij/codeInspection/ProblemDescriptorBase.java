// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

/** A problem from one element to another; its element is the smallest one holding both. */
public class ProblemDescriptorBase implements ProblemDescriptor {
    /**
     * These are plain references, whereas the IDE keeps smart pointers and its constructor asserts
     * that the elements are valid; this stub checks nothing.
     */
    private final PsiElement startElement;
    private final PsiElement endElement;
    private final String descriptionTemplate;
    private final ProblemHighlightType highlightType;
    private final LocalQuickFix[] fixes;

    public ProblemDescriptorBase(PsiElement startElement, PsiElement endElement, String descriptionTemplate,
        LocalQuickFix[] fixes, ProblemHighlightType highlightType) {
        this.startElement = startElement;
        this.endElement = endElement;
        this.descriptionTemplate = descriptionTemplate;
        this.fixes = fixes;
        this.highlightType = highlightType;
    }

    @Override
    public PsiElement getPsiElement() {
        for (PsiElement parent = startElement; parent != null; parent = parent.getParent()) {
            for (PsiElement inner = endElement; inner != null; inner = inner.getParent()) {
                if (inner == parent) {
                    return parent;
                }
            }
        }
        return startElement;
    }

    @Override
    public PsiElement getStartElement() {
        return startElement;
    }

    @Override
    public PsiElement getEndElement() {
        return endElement;
    }

    @Override
    public ProblemHighlightType getHighlightType() {
        return highlightType;
    }

    @Override
    public String getDescriptionTemplate() {
        return descriptionTemplate;
    }

    public LocalQuickFix[] getLocalFixes() {
        return fixes;
    }
}
