/*
 * Base PSI behaviour for id selectors that can be built either from a parsed AST node or from a
 * stored stub. It supplies the element's name, the offset that navigation jumps to, and the
 * presentation shown in navigation and search lists, all derived from the selector text.
 */
package com.huawei.ace.language.psi.mixin;

import com.huawei.ace.language.psi.CssIdSelector;
import com.huawei.ace.language.psi.CssTypes;
import com.huawei.ace.language.psi.stub.CssIdSelectorElementType;
import com.huawei.ace.language.psi.stub.CssIdSelectorStub;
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

public class IdSelectorMixin extends StubBasedPsiElementBase<CssIdSelectorStub> implements CssIdSelector {

    public IdSelectorMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub-based constructor that lets the element exist without a parsed tree.
     */
    public IdSelectorMixin(CssIdSelectorStub stub, CssIdSelectorElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    public int getTextOffset() {
        // Skips the leading '#' so navigation lands on the name; '#header' starting at offset 10
        // reports 11.
        return getNode().getStartOffset() + 1;
    }

    @Override
    public String getName() {
        // replaceFirst removes only the first '.' or '#' anywhere in the text, so '#main' becomes
        // 'main' and '#a.b' becomes 'a.b'.
        return getText().replaceFirst("[.#]", "");
    }

    @Override
    public PsiElement setName(String newName) {
        return this;
    }

    @Override
    public PsiElement getNameIdentifier() {
        // Returns null when no IDENTIFIER child exists.
        ASTNode keyNode = getNode().findChildByType(CssTypes.IDENTIFIER);
        if (keyNode != null) {
            return keyNode.getPsi();
        } else {
            return null;
        }
    }

    @Override
    public ItemPresentation getPresentation() {
        return new PresentationData(getName(), FilePathUtil.getLocationString(this),
                getIcon(0), TextAttributesKey.createTextAttributesKey("__deprecated__"));
    }

    @Override
    public Icon getIcon(int flags) {
        return AllIcons.Xml.Html_id;
    }

}
