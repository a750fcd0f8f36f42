/*
 * Wraps one PSI element and answers every PsiElement and navigation call by handing it to that
 * element, so tree position, text, references, scopes, user data and edits all come from the
 * wrapped element. Only identity differs: the wrapper is its own object and type, so code can tell
 * a wrapped declaration apart, while equivalence checks still treat it as the wrapped element.
 * Calls that need a named or navigatable element check the type first and fall back to null, false
 * or doing nothing.
 */
package com.huawei.deveco.res.common.item.wrapper;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.navigation.ItemPresentation;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.pom.Navigatable;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * Stands for a resource's declaring element in navigation and search results: every PSI call is
 * handed to the wrapped element, so the wrapper behaves like it while being a type of its own.
 */
public class ResourceWrapperBase implements NavigatablePsiElement {
    /**
     * Fixed at construction. Every delegating method reads it, so a wrapper stands for one element
     * for its whole life.
     */
    @NotNull
    private final PsiElement myWrappedElement;

    public ResourceWrapperBase(@NotNull PsiElement wrappedElement) {
        myWrappedElement = wrappedElement;
    }

    @NotNull
    public PsiElement getWrappedElement() {
        // Lets callers reach the real element, as isEquivalentTo does when it compares against
        // other wrappers.
        return myWrappedElement;
    }

    @Override
    public ASTNode getNode() {
        return myWrappedElement.getNode();
    }

    @Override
    public Project getProject() {
        return myWrappedElement.getProject();
    }

    @Override
    public Language getLanguage() {
        return myWrappedElement.getLanguage();
    }

    @Override
    public PsiManager getManager() {
        return myWrappedElement.getManager();
    }

    @Override
    public PsiElement[] getChildren() {
        return myWrappedElement.getChildren();
    }

    @Override
    public PsiElement getParent() {
        // Parents, children and siblings are those of the wrapped element, so walking the tree
        // from here leaves the wrapper behind.
        return myWrappedElement.getParent();
    }

    @Override
    public PsiElement getFirstChild() {
        return myWrappedElement.getFirstChild();
    }

    @Override
    public PsiElement getLastChild() {
        return myWrappedElement.getLastChild();
    }

    @Override
    public PsiElement getNextSibling() {
        return myWrappedElement.getNextSibling();
    }

    @Override
    public PsiElement getPrevSibling() {
        return myWrappedElement.getPrevSibling();
    }

    @Override
    public PsiFile getContainingFile() {
        // The containing file and text range are the wrapped element's, so offsets point at the
        // real declaration.
        return myWrappedElement.getContainingFile();
    }

    @Override
    public TextRange getTextRange() {
        return myWrappedElement.getTextRange();
    }

    @Override
    public int getStartOffsetInParent() {
        return myWrappedElement.getStartOffsetInParent();
    }

    @Override
    public int getTextLength() {
        return myWrappedElement.getTextLength();
    }

    @Override
    public PsiElement findElementAt(int offset) {
        return myWrappedElement.findElementAt(offset);
    }

    @Override
    public PsiReference findReferenceAt(int offset) {
        return myWrappedElement.findReferenceAt(offset);
    }

    @Override
    public int getTextOffset() {
        return myWrappedElement.getTextOffset();
    }

    @Override
    public String getText() {
        return myWrappedElement.getText();
    }

    @Override
    public char[] textToCharArray() {
        return myWrappedElement.textToCharArray();
    }

    @Override
    public boolean textMatches(CharSequence text) {
        return myWrappedElement.textMatches(text);
    }

    @Override
    public boolean textMatches(PsiElement element) {
        return myWrappedElement.textMatches(element);
    }

    @Override
    public boolean textContains(char c) {
        return myWrappedElement.textContains(c);
    }

    @Override
    public PsiElement getNavigationElement() {
        // Returns the wrapped element's navigation element, not the wrapper, so anything that
        // navigates through it lands on the real declaration.
        return myWrappedElement.getNavigationElement();
    }

    @Override
    public PsiElement getOriginalElement() {
        return myWrappedElement.getOriginalElement();
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        // Hands the visitor to the wrapped element, so dispatch follows that element's type, not
        // the wrapper's.
        myWrappedElement.accept(visitor);
    }

    @Override
    public void acceptChildren(PsiElementVisitor visitor) {
        myWrappedElement.acceptChildren(visitor);
    }

    @Override
    public PsiElement copy() {
        // The copy comes from the wrapped element and is returned without a new wrapper around it.
        return myWrappedElement.copy();
    }

    @Override
    public PsiElement add(PsiElement element) {
        // Edits such as add, delete and replace change the wrapped element's tree directly. The
        // wrapper holds no state of its own to update.
        return myWrappedElement.add(element);
    }

    @Override
    public PsiElement addBefore(PsiElement element, PsiElement anchor) {
        return myWrappedElement.addBefore(element, anchor);
    }

    @Override
    public PsiElement addAfter(PsiElement element, PsiElement anchor) {
        return myWrappedElement.addAfter(element, anchor);
    }

    @Override
    public PsiElement addRange(PsiElement first, PsiElement last) {
        return myWrappedElement.addRange(first, last);
    }

    @Override
    public PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
        return myWrappedElement.addRangeBefore(first, last, anchor);
    }

    @Override
    public PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
        return myWrappedElement.addRangeAfter(first, last, anchor);
    }

    @Override
    public void delete() {
        myWrappedElement.delete();
    }

    @Override
    public void deleteChildRange(PsiElement first, PsiElement last) {
        myWrappedElement.deleteChildRange(first, last);
    }

    @Override
    public void checkDelete() {
        myWrappedElement.checkDelete();
    }

    @Override
    public PsiElement replace(PsiElement newElement) {
        // The wrapper keeps referring to the element it was built with. It is not switched to the
        // returned element.
        return myWrappedElement.replace(newElement);
    }

    @Override
    public boolean isValid() {
        // Validity is the wrapped element's, so a wrapper becomes invalid together with the
        // declaration it stands for.
        return myWrappedElement.isValid();
    }

    @Override
    public boolean isWritable() {
        return myWrappedElement.isWritable();
    }

    @Override
    public PsiReference getReference() {
        return myWrappedElement.getReference();
    }

    @Override
    public PsiReference[] getReferences() {
        return myWrappedElement.getReferences();
    }

    @Override
    public PsiElement getContext() {
        return myWrappedElement.getContext();
    }

    @Override
    public boolean isPhysical() {
        return myWrappedElement.isPhysical();
    }

    @Override
    public GlobalSearchScope getResolveScope() {
        return myWrappedElement.getResolveScope();
    }

    @Override
    public SearchScope getUseScope() {
        return myWrappedElement.getUseScope();
    }

    @Override
    public Icon getIcon(int flags) {
        return myWrappedElement.getIcon(flags);
    }

    /**
     * Equivalent to the wrapped element and to other wrappers of it.
     */
    @Override
    public boolean isEquivalentTo(PsiElement another) {
        // Only one level is unwrapped. The identity check runs first, so the same element matches
        // without calling the wrapped element's own test.
        PsiElement other = another instanceof ResourceWrapperBase ? ((ResourceWrapperBase) another).getWrappedElement() : another;
        return myWrappedElement == other || myWrappedElement.isEquivalentTo(other);
    }

    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        // User data lives on the wrapped element, so a key put through the wrapper is visible on
        // the element and on every other wrapper of it.
        return myWrappedElement.getUserData(key);
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, T value) {
        myWrappedElement.putUserData(key, value);
    }

    @Override
    public String getName() {
        // Only named elements have a name. For any other element, the wrapper's name is null.
        return myWrappedElement instanceof PsiNamedElement ? ((PsiNamedElement) myWrappedElement).getName() : null;
    }

    @Override
    public ItemPresentation getPresentation() {
        // Null when the wrapped element is not a navigation item.
        return myWrappedElement instanceof NavigationItem ? ((NavigationItem) myWrappedElement).getPresentation() : null;
    }

    @Override
    public void navigate(boolean requestFocus) {
        // Does nothing when the wrapped element is not Navigatable. canNavigate reports false in
        // that case, so callers can check first.
        if (myWrappedElement instanceof Navigatable) {
            ((Navigatable) myWrappedElement).navigate(requestFocus);
        }
    }

    @Override
    public boolean canNavigate() {
        // Both navigation checks need the element to be Navigatable and to agree itself, so a
        // non-navigatable element is never offered.
        return myWrappedElement instanceof Navigatable && ((Navigatable) myWrappedElement).canNavigate();
    }

    @Override
    public boolean canNavigateToSource() {
        return myWrappedElement instanceof Navigatable && ((Navigatable) myWrappedElement).canNavigateToSource();
    }

    @Override
    public String toString() {
        // Names the concrete subclass, so different wrapper types around one element print
        // differently.
        return getClass().getSimpleName() + "(" + myWrappedElement + ")";
    }
}
