// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.usageView;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

/** A place that uses something: an element and the range of it that does. */
public class UsageInfo {
    public static final UsageInfo[] EMPTY_ARRAY = new UsageInfo[0];

    public final boolean isNonCodeUsage;

    /**
     * This stub keeps a plain reference, so getElement and isValid follow that element as it
     * stands after edits; IntelliJ's UsageInfo keeps it through a smart pointer that follows or
     * loses the element.
     */
    private final PsiElement element;
    private final PsiReference reference;
    private final int startOffset;
    private final int endOffset;

    public UsageInfo(PsiElement element, int startOffset, int endOffset, boolean isNonCodeUsage) {
        this(element, null, startOffset, endOffset, isNonCodeUsage);
    }

    public UsageInfo(PsiElement element, int startOffset, int endOffset) {
        this(element, startOffset, endOffset, false);
    }

    public UsageInfo(PsiElement element) {
        this(element, 0, textLength(element));
    }

    public UsageInfo(PsiElement element, boolean isNonCodeUsage) {
        this(element, 0, textLength(element), isNonCodeUsage);
    }

    public UsageInfo(PsiReference reference) {
        this(reference.getElement(), reference, reference.getRangeInElement().getStartOffset(),
            reference.getRangeInElement().getEndOffset(), false);
    }

    protected UsageInfo(PsiElement element, PsiReference reference, int startOffset, int endOffset,
        boolean isNonCodeUsage) {
        this.element = element;
        this.reference = reference;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.isNonCodeUsage = isNonCodeUsage;
    }

    private static int textLength(PsiElement element) {
        TextRange range = element == null ? null : element.getTextRange();
        return range == null ? 0 : range.getLength();
    }

    public PsiElement getElement() {
        return element;
    }

    public PsiReference getReference() {
        return reference;
    }

    public TextRange getRangeInElement() {
        return new TextRange(startOffset, endOffset);
    }

    public PsiFile getFile() {
        return element == null ? null : element.getContainingFile();
    }

    public VirtualFile getVirtualFile() {
        PsiFile file = getFile();
        return file == null ? null : file.getVirtualFile();
    }

    public boolean isValid() {
        return element != null && element.isValid();
    }
}
