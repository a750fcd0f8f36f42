/*
 * Models one lambda capture as a symbol-bearing PSI element. Whether the capture has an
 * initializer, either an expression or a braced list, decides everything else. An initialized
 * capture declares a new variable whose type comes from that initializer. A plain capture declares
 * nothing and instead refers, through a capture reference on its identifier, to the entity it
 * captures.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPCapture;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.references.CPPCaptureReference;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPCaptureMixin extends ASTWrapperPsiElement implements CPPCapture, SymbolicElement {

    public CPPCaptureMixin(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public List<ISymbol> getDeclaringSymbols() {
        // Plain captures introduce no symbol; they only point at an existing one through
        // getReference.
        if (!hasInitializer()) {
            return new ArrayList<ISymbol>();
        }
        return Symbol.singletonList(new Symbol(this));
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return hasInitializer() ? SymbolKind.Variable : SymbolKind.Alias;
    }

    @Override
    public int getDeclarationAvailableOffset() {
        // The declared name becomes visible only past the end of the whole capture, initializer
        // included.
        return getTextOffset() + getTextLength();
    }

    @Override
    public PsiReference getReference() {
        CPPIdentifier identifier;
        // Initialized captures are declarations, so they carry no reference; a plain capture
        // without an identifier has none either.
        if (!hasInitializer() && (identifier = getIdentifier()) != null) {
            return new CPPCaptureReference(this, identifier);
        }
        return null;
    }

    private boolean hasInitializer() {
        // True when either an expression or a braced init list is present.
        return !(getExpression() == null && getBracedInitList() == null);
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        CPPIdentifier identifier;
        if ((identifier = getIdentifier()) == null)
            return null;
        return identifier.getCPPName();
    }

    @Nullable
    @Override
    public CPPType getTypeOfDeclarator() {
        // The expression takes precedence over the braced list; a plain capture has neither and
        // yields null.
        CPPExpression expression;
        if ((expression = getExpression()) != null) {
            return expression.getType();
        }
        CPPBracedInitList bracedInitList;
        if ((bracedInitList = getBracedInitList()) != null) {
            return bracedInitList.getType();
        }
        return null;
    }
}
