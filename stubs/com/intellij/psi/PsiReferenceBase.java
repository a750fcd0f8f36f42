// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

/** A reference over a range of one element's text, by default the whole text. */
public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
    protected final T myElement;
    private TextRange myRangeInElement;
    protected boolean mySoft;

    public PsiReferenceBase(T element, TextRange rangeInElement, boolean soft) {
        myElement = element;
        myRangeInElement = rangeInElement;
        mySoft = soft;
    }

    public PsiReferenceBase(T element, TextRange rangeInElement) {
        this(element, rangeInElement, false);
    }

    public PsiReferenceBase(T element, boolean soft) {
        this(element, null, soft);
    }

    public PsiReferenceBase(T element) {
        this(element, null, false);
    }

    @Override
    public T getElement() {
        return myElement;
    }

    @Override
    public TextRange getRangeInElement() {
        if (myRangeInElement == null) {
            myRangeInElement = calculateDefaultRangeInElement();
        }
        return myRangeInElement;
    }

    /** As in the host: the element's value range from its manipulator (inside the quotes of a string). */
    protected TextRange calculateDefaultRangeInElement() {
        return ElementManipulators.getValueTextRange(myElement);
    }

    public void setRangeInElement(TextRange rangeInElement) {
        myRangeInElement = rangeInElement;
    }

    public String getValue() {
        return getRangeInElement().substring(myElement.getText());
    }

    @Override
    public String getCanonicalText() {
        return getValue();
    }

    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        // The host writes the new name over the reference's range through the element's manipulator.
        ElementManipulator<T> manipulator = ElementManipulators.getManipulator(myElement);
        if (manipulator == null) {
            throw new IncorrectOperationException("Rename is not supported by " + getClass().getSimpleName());
        }
        return manipulator.handleContentChange(myElement, getRangeInElement(), newElementName);
    }

    @Override
    public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
        throw new IncorrectOperationException("Binding is not supported by " + getClass().getSimpleName());
    }

    @Override
    public boolean isReferenceTo(PsiElement element) {
        PsiElement target = resolve();
        // Only target.isEquivalentTo(element) is asked in this stub; the host compares through the
        // manager's areElementsEquivalent, which also accepts equals and the reverse
        // element.isEquivalentTo(target).
        return target != null && (target == element || target.isEquivalentTo(element));
    }

    @Override
    public boolean isSoft() {
        return mySoft;
    }

    @Override
    public Object[] getVariants() {
        return new Object[0];
    }

    /** A reference that resolves to the single valid result of multiResolve, or to nothing. */
    public abstract static class Poly<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
        public Poly(T element) {
            super(element);
        }

        public Poly(T element, boolean soft) {
            super(element, soft);
        }

        public Poly(T element, TextRange rangeInElement, boolean soft) {
            super(element, rangeInElement, soft);
        }

        @Override
        public PsiElement resolve() {
            ResolveResult[] results = multiResolve(false);
            return results.length == 1 ? results[0].getElement() : null;
        }

        @Override
        public boolean isReferenceTo(PsiElement element) {
            for (ResolveResult result : multiResolve(false)) {
                PsiElement target = result.getElement();
                // The same one-way check as in isReferenceTo above, where the host also tries
                // equals and the reverse equivalence for each result.
                if (target != null && (target == element || target.isEquivalentTo(element))) {
                    return true;
                }
            }
            return false;
        }
    }
}
