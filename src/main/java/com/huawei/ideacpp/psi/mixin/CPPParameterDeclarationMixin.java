/*
 * Gives a function parameter declaration node its symbol behavior: it declares one variable symbol
 * named by its declared id-expression, and it supports renaming, deletion and IR building.
 * getCPPName is the single source of the name, and getName and buildIR both build on it. When the
 * declarator has no id-expression, the parameter counts as unnamed: getName yields an empty string
 * and buildIR declares nothing. The initializer, either a braced list or a plain expression, also
 * sets the offset from which the declaration counts as available.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.CPPInitializer;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.Symbol;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.huawei.ideacpp.utils.CPPPsiUtils;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPParameterDeclarationMixin extends ASTWrapperPsiElement
        implements CPPParameterDeclaration, CPPInitializer, CPPNamedElement,
        SymbolicElement {

    public CPPParameterDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public List<ISymbol> getDeclaringSymbols() {
        // Each parameter declares exactly one symbol, and that symbol wraps this element itself.
        return Symbol.singletonList(new Symbol(this));
    }

    @NotNull
    @Override
    public SymbolKind getSymbolKind() {
        return SymbolKind.Variable;
    }

    @Override
    @Nullable
    public CPPName getCPPName() {
        // Null when getDeclaredIdExpression finds no id-expression; callers in this class treat
        // that as an unnamed parameter.
        CPPIdExpression idExpression = getDeclaredIdExpression();

        if (idExpression != null) {
            return idExpression.getCPPName();
        }
        return null;
    }

    @Override
    public String getName() {
        CPPName cppName = getCPPName();

        if (cppName != null) {
            return cppName.getSimpleName();
        }

        // An unnamed parameter reports an empty name rather than null.
        return "";
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        // Renaming goes through the direct declarator's id-expression. If either the declarator or
        // its id-expression is absent there is nothing to rename, so the call fails with
        // IncorrectOperationException instead of returning.
        CPPDirectDeclarator directDeclarator = getDirectDeclarator();
        if (directDeclarator != null) {
            CPPIdExpression idExpression = directDeclarator.getIdExpression();

            if (idExpression != null) {
                idExpression.setName(name);
                return this;
            }
        }

        throw new IncorrectOperationException();
    }

    @Override
    @Nullable
    public CPPPsiElement getInitializingExpression() {
        // A braced initializer list takes precedence over a plain expression; null means the
        // parameter has no default argument.
        CPPBracedInitList bracedInitList = getBracedInitList();
        if (bracedInitList != null) {
            return bracedInitList;
        }

        CPPExpression expression = getExpression();
        if (expression != null) {
            return expression;
        }

        return null;
    }

    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        return null;
    }

    @Override
    public int getDeclarationAvailableOffset() {
        // With an initializer, the declaration becomes available at that initializer's start.
        // Otherwise it becomes available just past its own end, e.g. a text offset of 10 and a
        // length of 5 give 15.
        CPPPsiElement initializingExpression = getInitializingExpression();
        if (initializingExpression != null) {
            return initializingExpression.getTextOffset();
        } else {
            CPPBracedInitList bracedInitList = getBracedInitList();
            if (bracedInitList != null) {
                return bracedInitList.getTextOffset();
            }
        }

        return getTextOffset() + getTextLength();
    }

    @Override
    public void delete() throws IncorrectOperationException {
        // Deletion goes through CPPPsiUtils.removeWithComma instead of the inherited removal.
        CPPPsiUtils.removeWithComma(this);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // Only named parameters are declared in the builder; the result is whatever
        // declareParameter returns, and 0 for an unnamed one.
        if (getCPPName() != null) {
            return builder.declareParameter(this);
        } else {
            // unnamed parameter: nothing to declare
            return 0;
        }
    }
}
