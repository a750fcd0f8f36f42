/*
 * Flags goto statements that land inside a try statement or loop that does not also contain the
 * goto. It visits each jump in the unit's IR and takes the first non-null instruction of the
 * target block as the landing point. From there it walks up the PSI tree to the nearest try or
 * loop, stopping at the enclosing function. A landing inside a foreign try gives an error, and a
 * landing inside a foreign loop gives a weak warning.
 */
package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.BasicBlock;
import com.huawei.ideacpp.ir.VisitorAdapter;
import com.huawei.ideacpp.psi.CPPDoWhileStatement;
import com.huawei.ideacpp.psi.CPPForRangeStatement;
import com.huawei.ideacpp.psi.CPPForStatement;
import com.huawei.ideacpp.psi.CPPGotoStatement;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTryStatement;
import com.huawei.ideacpp.psi.CPPWhileStatement;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;

public class GotoIntoLoopOrTry implements Analysis {

    @Override
    public final void perform(@NotNull AnalysisUnit ir, @NotNull AnnotationHolder holder) {
        ir.accept(new VisitorAdapter() {
            @Override
            public final void visitJump(CPPPsiElement from, BasicBlock bb) {
                if (from instanceof CPPGotoStatement) {
                    CPPPsiElement[] to = new CPPPsiElement[1];  // just a ptr
                    // Only the first non-null instruction is kept, because later ones are ignored
                    // once the slot is filled.
                    bb.forEachInstruction(e -> {
                        if (e != null && to[0] == null) {
                            to[0] = e;
                        }
                    });
                    // A target block with no non-null instruction has no landing point, so nothing
                    // is reported.
                    if (to[0] == null) {
                        return;
                    } else {
                        CPPPsiElement tmp = to[0];
                        // The search returns whichever listed type it meets first, so a try
                        // outside the enclosing function is never reached.
                        CPPPsiElement intoTry = (CPPPsiElement) PsiTreeUtil.getParentOfType(tmp, new Class[] {
                            CPPTryStatement.class,
                            FunctionishDefinition.class
                        });
                        // A goto inside the same try (isAncestor with strict false) jumps within
                        // it, which is allowed.
                        if (intoTry instanceof CPPTryStatement && !PsiTreeUtil.isAncestor(intoTry, from, false)) {
                            holder.createErrorAnnotation(from, "goto into try statement is not allowed");
                        }
                        // FunctionishDefinition is listed to stop the climb at the function, and
                        // that result is then excluded below.
                        CPPPsiElement intoLoop = (CPPPsiElement) PsiTreeUtil.getParentOfType(tmp, new Class[] {
                            CPPForStatement.class,
                            CPPForRangeStatement.class,
                            CPPWhileStatement.class,
                            CPPDoWhileStatement.class,
                            FunctionishDefinition.class
                        });
                        if (intoLoop != null
                                && !(intoLoop instanceof FunctionishDefinition)
                                && !PsiTreeUtil.isAncestor(intoLoop, from, false)) {
                            holder.createWeakWarningAnnotation(from,
                                    "goto into loop construct makes code difficult to understand");
                        }
                    }
                }
            }
        });
    }
}
