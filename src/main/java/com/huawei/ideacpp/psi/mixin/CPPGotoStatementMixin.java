/*
 * Lowers a C++ goto statement into the analysis IR as a jump to the label the builder looks up by
 * the identifier's text and text range.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * Mixin(Mixing in the missing implementation(s)) for CPPGotoStatement
 */
public abstract class CPPGotoStatementMixin extends ASTWrapperPsiElement implements CPPGotoStatement {
    public CPPGotoStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder irBuilder) {
        // A goto with no identifier child has no target name, so building stops with
        // MalformedCodeForIRException instead of emitting a jump without a target.
        ASTNode labelNameNode = getNode().findChildByType(CPPElementTypes.IDENTIFIER);
        if (labelNameNode == null) {
            throw new MalformedCodeForIRException();
        }
        // The jump is appended with this statement as its source element, targeting the label that
        // getLabel returns for that name and range.
        irBuilder.appendJump(this, irBuilder.getLabel(labelNameNode.getText(), labelNameNode.getTextRange()));
        return 0;
    }
}
