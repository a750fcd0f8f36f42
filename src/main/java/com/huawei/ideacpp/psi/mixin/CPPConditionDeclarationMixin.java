/*
 * Gives a declaration in a condition position the behaviour of a named variable. Its name and text
 * offset come from its id expression, its symbol kind is always Variable, and renaming rewrites
 * that id expression. IR lowering is handed to IRCompilationUtil.compileDeclaration.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.psi.CPPBracedInitList;
import com.huawei.ideacpp.psi.CPPConditionDeclaration;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPConditionDeclarationMixin extends ASTWrapperPsiElement implements CPPConditionDeclaration {

    /**
     * 构造函数
     * <p>
     *     基类的构造，不做实现
     * </p>
     *
     * @param node AST节点
     */
    public CPPConditionDeclarationMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public List<CPPParameterDeclaration> getParameterList() {
        // This returns null rather than an empty list, so callers must null-check before
        // iterating.
        return null;
    }

    @Override
    @Nullable
    public CPPPsiElement getInitializingExpression() {
        CPPBracedInitList bil = getBracedInitList();
        // A braced init list takes precedence over a plain expression. With neither present the
        // result is null.
        return (bil != null ? bil : getExpression());
    }

    @Override
    public CPPName getCPPName() {
        CPPIdExpression id = getIdExpression();
        return (id == null ? null : id.getCPPName());
    }

    @Override
    @NotNull
    public SymbolKind getSymbolKind() {
        return SymbolKind.Variable;
    }

    @Override
    public int getTextOffset() {
        CPPIdExpression id = getIdExpression();
        // The offset points at the identifier rather than the start of the declaration. Without an
        // id expression, the element's own offset is used.
        return (id == null ? super.getTextOffset() : id.getTextOffset());
    }

    @Override
    public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
        CPPIdExpression id = getIdExpression();
        // With no identifier there is nothing to rename, so the operation is refused.
        if (id == null)
            throw new IncorrectOperationException();
        id.setName(name);
        return this;
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The value returned by compileDeclaration is passed straight back as this node's IR
        // result.
        return IRCompilationUtil.compileDeclaration(builder, this, getExpression());
    }
}
