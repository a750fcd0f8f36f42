/*
 * Lowers a brace-enclosed block into the analysis IR by walking its direct PSI children in source
 * order. Each statement, each init declarator of a simple declaration and each ambiguous construct
 * emits its own IR. When the block's parent is itself a compound statement, the walk runs inside
 * builder.inNestedScope. Otherwise the children are emitted in whatever scope the caller already
 * has open.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.query.Ambiguous;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class CPPCompoundStatementMixin extends ASTWrapperPsiElement implements CPPCompoundStatement {

    /**
     * 基类构造函数
     * @param node AST节点
     */
    public CPPCompoundStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // a block nested directly in another block gets its own scope
        if (this.getParent() instanceof CPPCompoundStatement) {
            builder.inNestedScope(() -> buildChildIR(builder));
        } else {
            buildChildIR(builder);
        }
        // The result is always 0, and the values returned by the children's buildIR calls are
        // discarded.
        return 0;
    }

    private void buildChildIR(AnalysisUnit.Builder builder) {
        // Children that are none of Statement, CPPSimpleDeclaration or Ambiguous are skipped.
        // Statement is tested first, so a child matching several types is lowered as a statement.
        for (PsiElement child : this.getChildren()) {
            if (child instanceof Statement) {
                Statement stmt = (Statement)child;
                stmt.buildIR(builder);
            } else if (child instanceof CPPSimpleDeclaration) {
                CPPSimpleDeclaration decl = (CPPSimpleDeclaration)child;
                CPPInitDeclaratorList declList = decl.getInitDeclaratorList();
                if (declList != null) {
                    // Only the init declarators emit IR and the declaration specifiers are never
                    // visited, so a declaration without an init-declarator list emits nothing.
                    for (CPPInitDeclarator declarator : declList.getInitDeclaratorList()) {
                        declarator.buildIR(builder);
                    }
                }
            } else if (child instanceof Ambiguous) {
                ((Ambiguous)child).buildIR(builder);
            }
        }
    }
}
