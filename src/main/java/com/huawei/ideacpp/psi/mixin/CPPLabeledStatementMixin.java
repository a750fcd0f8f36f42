/*
 * Lowers a labeled statement to IR by placing its label at the current position and then building
 * the statement it labels. A label placed twice is reported as a "Redeclaration of label" error on
 * the label's range, and building still goes on.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.psi.CPPLabeledStatement;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

/**
 * mixin
 *
 */
public abstract class CPPLabeledStatementMixin extends ASTWrapperPsiElement implements CPPLabeledStatement {
    /**
     * Constructor
     *
     * @param node node
     */
    public CPPLabeledStatementMixin(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // The label's name is the text of the first child node.
        ASTNode labelNode = getNode().getFirstChildNode();

        try {
            builder.placeLabel(labelNode.getText());
        } catch (AnalysisUnit.Builder.DuplicateLabelPlacementException e) {
            builder.addError(labelNode.getTextRange(), "Redeclaration of label");
        }

        // The labeled statement is taken as the first PSI child and cast to Statement; its IR
        // result is returned as this statement's result.
        return ((Statement)getChildren()[0]).buildIR(builder);
    }
}
