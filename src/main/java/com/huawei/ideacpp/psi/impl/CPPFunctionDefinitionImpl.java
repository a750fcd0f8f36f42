/*
 * Gives a function definition node typed access to the parts the parser may attach to it: prefix,
 * attributes, specifiers, declarator, member initializers, body, declaration list, target
 * specifier and catch handlers. Single parts are the first direct child of their type, or null.
 * Catch handlers come back as a list in source order, because a definition can carry several. The
 * element is constructible from a parsed node or from a stub.
 */
package com.huawei.ideacpp.psi.impl;

import com.huawei.ideacpp.psi.CPPAttributeSpecifierSeq;
import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPDeclarationList;
import com.huawei.ideacpp.psi.CPPDeclarationPrefix;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPFunctionDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMemInitializerClause;
import com.huawei.ideacpp.psi.CPPTargetSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPFunctionDefinitionMixin;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionElementType;
import com.huawei.ideacpp.psi.stub.CPPFunctionDefinitionStub;
import com.intellij.lang.ASTNode;
import com.intellij.psi.util.PsiTreeUtil;
import java.util.List;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPFunctionDefinitionImpl extends CPPFunctionDefinitionMixin implements CPPFunctionDefinition {
    public CPPFunctionDefinitionImpl(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * Stub path: recreates the definition from a stub and its element type, forwarded unchanged to
     * the mixin, without a parsed node.
     */
    public CPPFunctionDefinitionImpl(@NotNull CPPFunctionDefinitionStub stub, @NotNull CPPFunctionDefinitionElementType type) {
        super(stub, type);
    }

    @Override
    @Nullable
    public CPPAttributeSpecifierSeq getAttributeSpecifierSeq() {
        return PsiTreeUtil.getChildOfType(this, CPPAttributeSpecifierSeq.class);
    }

    @Override
    @NotNull
    public List<CPPCatchHandler> getCatchHandlerList() {
        // Empty list for an ordinary body. For a function-try-block with two catch clauses, it
        // holds both in source order.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, CPPCatchHandler.class);
    }

    @Override
    @Nullable
    public CPPCompoundStatement getCompoundStatement() {
        // Null when the definition has no compound-statement child, for example when the body
        // failed to parse.
        return PsiTreeUtil.getChildOfType(this, CPPCompoundStatement.class);
    }

    @Override
    @Nullable
    public CPPDeclarationList getDeclarationList() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationList.class);
    }

    @Override
    @Nullable
    public CPPDeclarationPrefix getDeclarationPrefix() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationPrefix.class);
    }

    @Override
    @Nullable
    public CPPDeclarationSpecifiers getDeclarationSpecifiers() {
        return PsiTreeUtil.getChildOfType(this, CPPDeclarationSpecifiers.class);
    }

    @Override
    @Nullable
    public CPPFunctionDeclarator getFunctionDeclarator() {
        // Null if the declarator is missing; callers reading the function's name or parameters go
        // through this child.
        return PsiTreeUtil.getChildOfType(this, CPPFunctionDeclarator.class);
    }

    @Override
    @Nullable
    public CPPMemInitializerClause getMemInitializerClause() {
        // Set only when a member initializer clause is a direct child, for example ': x(0)' before
        // a constructor body.
        return PsiTreeUtil.getChildOfType(this, CPPMemInitializerClause.class);
    }

    @Override
    @Nullable
    public CPPTargetSpecifier getTargetSpecifier() {
        // Null when no target specifier child is present.
        return PsiTreeUtil.getChildOfType(this, CPPTargetSpecifier.class);
    }
}
