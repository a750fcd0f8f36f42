/*
 * Lowers a try statement with its handlers into the analysis IR. The try body is built in a nested
 * scope between beginTryBlock and endTryBlock. Each handler gets its own scope, first declaring
 * its exception variable and then building its body. Every path ends with a jump to one shared end
 * label, placed after the last handler.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPExceptionDeclaration;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

import org.jetbrains.annotations.NotNull;

public abstract class CPPTryStatementMixin extends ASTWrapperPsiElement implements CPPTryStatement {
    public CPPTryStatementMixin(@NotNull ASTNode node) { super(node); }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        final AnalysisUnit.Builder.Label endLabel = AnalysisUnit.Builder.newLabel();

        final CPPCompoundStatement block = getCompoundStatement();
        if (block == null) throw new MalformedCodeForIRException();

        builder.beginTryBlock();
        builder.inNestedScope(() -> block.buildIR(builder));
        // This jump is emitted before endTryBlock, so it is part of the try region.
        builder.appendJump(null, endLabel); /* skip the handlers after the try body */
        builder.endTryBlock();

        for (final CPPCatchHandler catch1 : getCatchHandlerList()) {
            builder.inNestedScope(() -> {
                final CPPExceptionDeclaration decl = catch1.getExceptionDeclaration();
                // A handler without an exception declaration is malformed, whereas a handler with
                // no body still declares its variable and jumps to the end.
                if (decl == null) throw new MalformedCodeForIRException();

                decl.buildIR(builder);
                final CPPCompoundStatement body = catch1.getCompoundStatement();
                if (body != null) body.buildIR(builder);

                // Without this jump, control would fall from one handler into the next.
                builder.appendJump(null, endLabel);
            });
        }

        builder.placeLabel(endLabel);
        return 0;
    }
}
