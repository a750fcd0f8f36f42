/*
 * Warns about code in basic blocks that cannot be reached. For each unreachable block, every
 * instruction is mapped to its nearest enclosing statement, simple declaration or catch handler.
 * For a for loop, this is narrowed to the initializer or increment part when the instruction lies
 * there. The results are gathered in a set, and each element gets a greyed warning. Catch handlers
 * are reported as unreachable handlers. Other elements are reported as unreachable code with a
 * delete fix, unless their nearest catch handler is itself reported.
 */
package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.highlighter.CPPHighlighter;
import com.huawei.ideacpp.intention.DeleteUnreachableStatement;
import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.BasicBlock;
import com.huawei.ideacpp.psi.CPPCatchHandler;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.query.Statement;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class UnreachableCodeAnalysis implements Analysis {

    @Override
    public final void perform(@NotNull AnalysisUnit ir, @NotNull AnnotationHolder holder) {
        ir.forEachBasicBlock(bb -> {
            if (!bb.isReachable()) {
                processUnreachable(holder, bb);
            }
        });
    }

    private void processUnreachable(@NotNull AnnotationHolder holder, BasicBlock block) {
        // A set, so that several instructions of one statement produce a single warning.
        Set<CPPPsiElement> filtered = new HashSet<>();
        block.forEachInstruction(i -> {
            // An instruction that is already a statement is used as it is, without climbing.
            CPPPsiElement s = (i instanceof Statement) ? i :
                    (CPPPsiElement) PsiTreeUtil.getParentOfType(i,
                            new Class[] {
                                    Statement.class,
                                    CPPSimpleDeclaration.class,
                                    CPPCatchHandler.class });
            // Instructions in a for loop's initializer or increment mark only that part, not the
            // whole loop.
            if (s instanceof CPPForStatement) {
                CPPPsiElement psi = ((CPPForStatement)s).getInitializer();
                if (PsiTreeUtil.isAncestor(psi, i, false)) {
                    filtered.add(psi);
                } else {
                    psi = ((CPPForStatement)s).getIncrement();
                    if (PsiTreeUtil.isAncestor(psi, i, false)) {
                        filtered.add(psi);
                    } else {
                        filtered.add(s);
                    }
                }
            } else if (s != null) {
                filtered.add(s);
            }
        });
        for (CPPPsiElement e : filtered) {
            if (e instanceof CPPCatchHandler) {
                Annotation annotation = holder.createWarningAnnotation(e, "Unreachable catch handler");
                annotation.setTextAttributes(CPPHighlighter.unusedElement);
            } else if (!filtered.contains(PsiTreeUtil.getParentOfType(e, CPPCatchHandler.class))) {
                Annotation annotation = holder.createWarningAnnotation(e, "Unreachable code");
                annotation.setTextAttributes(CPPHighlighter.unusedElement);
                annotation.registerFix(new DeleteUnreachableStatement(e));
            }
        }
    }

}
