// Stand-in for the host IDE's API: only what this plug-in calls.
package com.intellij.psi;
import com.intellij.openapi.util.Key;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * A PSI element. In the stand-in every tree method is worked out from the element's syntax node
 * (getNode()), so an implementation only has to give its node.
 */
public interface PsiElement extends UserDataHolder {
    PsiElement[] EMPTY_ARRAY = new PsiElement[0];

    default ASTNode getNode() {
        return null;
    }

    default Project getProject() {
        PsiFile file = getContainingFile();
        if (file == null || file == this) {
            throw new PsiInvalidElementAccessException("No project: the element is not in a file");
        }
        return file.getProject();
    }

    default Language getLanguage() {
        ASTNode node = getNode();
        return node == null ? Language.ANY : node.getElementType().getLanguage();
    }

    default PsiManager getManager() {
        return PsiManager.getInstance(getProject());
    }

    /** The composite children only, as the host's AST-based elements give them. */
    default PsiElement[] getChildren() {
        List<PsiElement> result = new ArrayList<>();
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (!(child.getNode() instanceof LeafElement)) {
                result.add(child);
            }
        }
        return result.toArray(EMPTY_ARRAY);
    }

    default PsiElement getParent() {
        ASTNode node = getNode();
        ASTNode parent = node == null ? null : node.getTreeParent();
        return parent == null ? null : parent.getPsi();
    }

    default PsiElement getFirstChild() {
        ASTNode node = getNode();
        ASTNode child = node == null ? null : node.getFirstChildNode();
        return child == null ? null : child.getPsi();
    }

    default PsiElement getLastChild() {
        ASTNode node = getNode();
        ASTNode child = node == null ? null : node.getLastChildNode();
        return child == null ? null : child.getPsi();
    }

    default PsiElement getNextSibling() {
        ASTNode node = getNode();
        ASTNode sibling = node == null ? null : node.getTreeNext();
        return sibling == null ? null : sibling.getPsi();
    }

    default PsiElement getPrevSibling() {
        ASTNode node = getNode();
        ASTNode sibling = node == null ? null : node.getTreePrev();
        return sibling == null ? null : sibling.getPsi();
    }

    default PsiFile getContainingFile() {
        ASTNode node = getNode();
        FileElement root = node instanceof TreeElement ? ((TreeElement) node).getFileElement() : null;
        return root == null ? null : (PsiFile) root.getPsi();
    }

    default TextRange getTextRange() {
        ASTNode node = getNode();
        return node == null ? TextRange.EMPTY_RANGE : node.getTextRange();
    }

    default int getStartOffsetInParent() {
        ASTNode node = getNode();
        return node instanceof TreeElement ? ((TreeElement) node).getStartOffsetInParent() : 0;
    }

    default TextRange getTextRangeInParent() {
        return TextRange.from(getStartOffsetInParent(), getTextLength());
    }

    default int getTextLength() {
        ASTNode node = getNode();
        return node == null ? 0 : node.getTextLength();
    }

    default PsiElement findElementAt(int offset) {
        ASTNode node = getNode();
        ASTNode leaf = node == null ? null : node.findLeafElementAt(offset);
        return leaf == null ? null : leaf.getPsi();
    }

    default PsiReference findReferenceAt(int offset) {
        for (PsiElement element = findElementAt(offset); element != null && element != this; element = element.getParent()) {
            // As the host: the element's references from its own and the registered providers, the first that
            // covers the offset.
            int inElement = offset - (element.getTextRange().getStartOffset() - getTextRange().getStartOffset());
            for (PsiReference reference : element.getReferences()) {
                if (reference.getRangeInElement().containsOffset(inElement)) {
                    return reference;
                }
            }
        }
        return null;
    }

    default int getTextOffset() {
        return getTextRange().getStartOffset();
    }

    default String getText() {
        ASTNode node = getNode();
        return node == null ? "" : node.getText();
    }

    default char[] textToCharArray() {
        return getText().toCharArray();
    }

    default boolean textMatches(CharSequence text) {
        return getText().contentEquals(text);
    }

    default boolean textMatches(PsiElement element) {
        return getText().equals(element.getText());
    }

    default boolean textContains(char c) {
        return getText().indexOf(c) >= 0;
    }

    default PsiElement getNavigationElement() {
        return this;
    }

    default PsiElement getOriginalElement() {
        return this;
    }

    default void accept(PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }

    default void acceptChildren(PsiElementVisitor visitor) {
        for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
            child.accept(visitor);
        }
    }

    default PsiElement copy() {
        ASTNode node = getNode();
        return node == null ? null : node.copyElement().getPsi();
    }

    default PsiElement add(PsiElement element) {
        return addBefore(element, null);
    }

    default PsiElement addBefore(PsiElement element, PsiElement anchor) {
        ASTNode copy = element.getNode().copyElement();
        getNode().addChild(copy, anchor == null ? null : anchor.getNode());
        return copy.getPsi();
    }

    default PsiElement addAfter(PsiElement element, PsiElement anchor) {
        ASTNode next = anchor == null ? getNode().getFirstChildNode() : anchor.getNode().getTreeNext();
        ASTNode copy = element.getNode().copyElement();
        getNode().addChild(copy, next);
        return copy.getPsi();
    }

    default PsiElement addRange(PsiElement first, PsiElement last) {
        PsiElement result = null;
        for (PsiElement element = first; element != null; element = element.getNextSibling()) {
            PsiElement added = add(element);
            result = result == null ? added : result;
            if (element == last) {
                break;
            }
        }
        return result;
    }

    default PsiElement addRangeBefore(PsiElement first, PsiElement last, PsiElement anchor) {
        PsiElement result = null;
        for (PsiElement element = first; element != null; element = element.getNextSibling()) {
            PsiElement added = addBefore(element, anchor);
            result = result == null ? added : result;
            if (element == last) {
                break;
            }
        }
        return result;
    }

    default PsiElement addRangeAfter(PsiElement first, PsiElement last, PsiElement anchor) {
        PsiElement result = null;
        PsiElement after = anchor;
        for (PsiElement element = first; element != null; element = element.getNextSibling()) {
            after = addAfter(element, after);
            result = result == null ? after : result;
            if (element == last) {
                break;
            }
        }
        return result;
    }

    default void delete() throws IncorrectOperationException {
        ASTNode node = getNode();
        if (node == null || node.getTreeParent() == null) {
            throw new IncorrectOperationException("Cannot delete " + this);
        }
        node.getTreeParent().removeChild(node);
    }

    default void deleteChildRange(PsiElement first, PsiElement last) {
        getNode().removeRange(first.getNode(), last.getNode().getTreeNext());
    }

    default void checkDelete() throws IncorrectOperationException {
    }

    default PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
        ASTNode node = getNode();
        if (node == null || node.getTreeParent() == null) {
            throw new IncorrectOperationException("Cannot replace " + this);
        }
        ASTNode copy = newElement.getNode().copyElement();
        node.getTreeParent().replaceChild(node, copy);
        return copy.getPsi();
    }

    default boolean isValid() {
        ASTNode node = getNode();
        return !(node instanceof TreeElement) || !((TreeElement) node).isRemoved();
    }

    default boolean isWritable() {
        PsiFile file = getContainingFile();
        return file == null || file == this || file.isWritable();
    }

    default PsiReference getReference() {
        return null;
    }

    default PsiReference[] getReferences() {
        PsiReference reference = getReference();
        return reference == null ? PsiReference.EMPTY_ARRAY : new PsiReference[]{reference};
    }

    /**
     * Hands the declarations this element makes visible at the place, coming up from lastParent, to the processor;
     * false once the processor wants no more.
     */
    default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, ResolveState state,
            PsiElement lastParent, PsiElement place) {
        return true;
    }

    default PsiElement getContext() {
        return getParent();
    }

    /**
     * Any element inside a file counts as physical here, including files made from text by
     * PsiFileFactory, which the host treats as not physical.
     */
    default boolean isPhysical() {
        return getContainingFile() != null;
    }

    /**
     * Always the whole project with its libraries in this stub; the host's resolve scope depends
     * on the element's module or library.
     */
    default GlobalSearchScope getResolveScope() {
        return GlobalSearchScope.allScope(getProject());
    }

    /**
     * Also always the whole project here, unlike the host, which narrows the use scope by the
     * element's module, file or visibility.
     */
    default SearchScope getUseScope() {
        return GlobalSearchScope.allScope(getProject());
    }

    default boolean isEquivalentTo(PsiElement another) {
        return this == another;
    }

    /**
     * Always null here; the host works out an icon for the element from its kind and the flags.
     */
    default Icon getIcon(int flags) {
        return null;
    }

    /** User data that a copy of the element keeps; the stand-in keeps it with the element's user data. */
    default <T> T getCopyableUserData(Key<T> key) {
        return getUserData(key);
    }

    default <T> void putCopyableUserData(Key<T> key, T value) {
        putUserData(key, value);
    }
}
