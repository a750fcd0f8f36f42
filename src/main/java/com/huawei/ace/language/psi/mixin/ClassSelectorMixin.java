/*
 * Base PSI behaviour for class selectors that can be built either from a parsed AST node or from a
 * stored stub. It supplies the element's name, the offset that navigation jumps to, and the
 * presentation shown in navigation and search lists, all derived from the selector text.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.CssClassSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssClassSelectorElementType;
import com.huawei.ace.language.psi.stub.CssClassSelectorStub;
import com.huawei.ace.utils.FilePathUtil;
import com.intellij.extapi.psi.StubBasedPsiElementBase;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class ClassSelectorMixin extends StubBasedPsiElementBase<CssClassSelectorStub> implements CssClassSelector {

    public ClassSelectorMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor that lets the element exist without a parsed tree, as when it is
     * created from stored stub data.
     */
    public ClassSelectorMixin(CssClassSelectorStub stub, CssClassSelectorElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public int getTextOffset() {
        // Skips the leading '.' so the caret lands on the first name character; a selector
        // starting at offset 40 reports 41.
        return getNode().getStartOffset() + 1;
    }

    @Override
    public String getName() {
        // Removes only the first '.' or '#' found anywhere in the text, so '.title' becomes
        // 'title'.
        return getText().replaceFirst("[.#]", "");
    }

    @Override
    public PsiElement setName(String newName) {
        return this;
    }

    @Override
    public PsiElement getNameIdentifier() {
        // Returns null when the selector node has no IDENTIFIER child.
        ASTNode keyNode = getNode().findChildByType(CssTypes.IDENTIFIER);
        if (keyNode != null) {
            return keyNode.getPsi();
        } else {
            return null;
        }
    }

    @Override
    public ItemPresentation getPresentation() {
        // Name and location text go in the first two slots, and the icon is the same one getIcon
        // returns.
        return new PresentationData(getName(), FilePathUtil.getLocationString(this),
                getIcon(0), TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Xml.Css_class;
    }

}
