// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.lang.parameterInfo;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/** Asks a handler for the items to show and where; the hint shown is kept for the caller. */
public class CreateParameterInfoContext extends ParameterInfoContext {
    private Object[] itemsToShow;

    private PsiElement highlightedElement;

    private int hintOffset = -1;

    private ParameterInfoHandler<?, ?> hintHandler;

    public CreateParameterInfoContext(PsiFile file, int offset, Editor editor) {
        super(file, offset, editor);
    }

    public void setItemsToShow(Object[] items) {
        itemsToShow = items;
    }

    public Object[] getItemsToShow() {
        return itemsToShow;
    }

    /** Shows the items for the element at the offset; headless, the hint is only kept. */
    public void showHint(PsiElement element, int offset, ParameterInfoHandler<?, ?> handler) {
        highlightedElement = element;
        hintOffset = offset;
        hintHandler = handler;
    }

    public PsiElement getHighlightedElement() {
        return highlightedElement;
    }

    public int getHintOffset() {
        return hintOffset;
    }

    public ParameterInfoHandler<?, ?> getHintHandler() {
        return hintHandler;
    }
}
