/*
 * Backs a typename specifier by building its qualified name from its children and exposing a
 * reference for resolving it. The type comes from resolving that reference, or else from an
 * unknown type that carries the written name.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPTypenameSpecifier;
import com.huawei.ideacpp.psi.query.TypeProvider;
import com.huawei.ideacpp.psi.references.CPPTypenameSpecifierReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.UnknownType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPTypenameSpecifierMixin extends ASTWrapperPsiElement implements CPPTypenameSpecifier {
    public CPPTypenameSpecifierMixin(@NotNull final ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public CPPName getCPPName() {
        // Whitespace is excluded so that index 1 is the first token after the leading one. In
        // typename ::ns::T that token is ::, which marks the name as rooted at the global scope.
        final ASTNode[] children = getNode().getChildren(TokenSet.andNot(TokenSet.ANY, TokenSet.WHITE_SPACE));
        final boolean fromRoot = children.length >= 2
                && children[1].getElementType() == CPPElementTypes.DOUBLE_COLON;
        return CPPName.fromPsiElements(getChildren(), fromRoot);
    }

    @Override
    public PsiReference getReference() {
        return new CPPTypenameSpecifierReference(this);
    }

    @Override
    public final CPPType computeType() {
        CPPType type = TypeProvider.resolveType(getReference());

        // An unresolved name becomes an UnknownType built from the name's text; with no name at
        // all, the result stays null.
        if (type == null) {
            final CPPName name = getCPPName();
            if (name != null) {
                type = new UnknownType(name.toString());
            }
        }

        return type;
    }
}
