/*
 * Reports a missing return in a definition whose return type is known and not void. A global,
 * non-member main is skipped. For each predecessor of the unit's exit block, it checks the block's
 * last instruction. A return, a throw, or a call or invoke of a no-return callable ends that path
 * properly, and any other ending is collected. If anything was collected, an error is placed on
 * the closing brace of the innermost compound statement that encloses all collected blocks, or
 * else of the function body. Plain function definitions also get an add-return fix.
 */
package com.huawei.ideacpp.ir.analyses;

import com.huawei.ideacpp.intention.AddReturn;
import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.BasicBlock;
import com.huawei.ideacpp.ir.VisitorAdapter;
import com.huawei.ideacpp.psi.CPPCompoundStatement;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.BuiltinType;
import com.huawei.ideacpp.psi.type.CPPType;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MissingReturnAnalysis implements Analysis {

    @Override
    public final void perform(@NotNull AnalysisUnit ir, @NotNull AnnotationHolder holder) {
        FunctionishDefinition source = ir.getSource();
        CPPType returnType = source.getReturnType();
        // A null return type is treated as unknown, so no check is made.
        if (returnType == null || BuiltinType.VOID.isEquivalentTo(returnType)) {
            return;
        }

        if (source instanceof CPPFunctionDefinition) {
            CPPName name = ((CPPFunctionDefinition)source).getCPPName();
            // A main with no namespace segments and no enclosing struct is exempt, because in C++
            // flowing off the end of main returns 0.
            if (name != null
                    && name.getSimpleName().equals("main")
                    && source.getNamespace().segmentCount() == 0
                    && source.getContainingStruct() == null) {
                return;
            }
        }

        List<BasicBlock> pointsOfNoReturn = new ArrayList<>();

        // Each block that flows into the exit is an end of a path through the function that must
        // leave it explicitly.
        for (BasicBlock shouldReturn : ir.getExitBasicBlock().getReachablePredecessors()) {
            boolean[] ok = new boolean[1];  // just a ptr
            // Only the block's last instruction is inspected, so a return earlier in the same
            // block does not count here.
            shouldReturn.visitLastInstruction(new VisitorAdapter() {
                @Override
                public final void visitReturn(int ret) {
                    ok[0] = true;
                }

                @Override
                public final void visitReturnVoid() {
                    ok[0] = true;
                }

                @Override
                public final void visitThrow(int raise) {
                    ok[0] = true;
                }

                // A call to a function that never returns also ends the path, as with exit-like
                // callables.
                @Override
                public final void visitCall(int lhs, Functionish callable) {
                    checkNoReturn(callable);
                }

                @Override
                public final void visitInvoke(int lhs, Functionish callable) {
                    checkNoReturn(callable);
                }

                private void checkNoReturn(Functionish callable) {
                    if (callable.isNoReturn()) {
                        ok[0] = true;
                    }
                }
            });
            // A block whose last instruction is none of the cases above falls off the end of the
            // function.
            if (!ok[0]) {
                pointsOfNoReturn.add(shouldReturn);
            }
        }
        processNoReturn(pointsOfNoReturn, returnType, source, holder);
    }

    private void processNoReturn(@NotNull List<BasicBlock> pointsOfNoReturn,
                                 CPPType returnType,
                                 FunctionishDefinition source,
                                 @NotNull AnnotationHolder holder) {
        if (!pointsOfNoReturn.isEmpty()) {

            // Anchor at the innermost block enclosing all points of no return, else at the function body
            CPPPsiElement anchor = null;
            CPPCompoundStatement commonBB = findCommonEnclosingBlock(pointsOfNoReturn);
            if (commonBB == null) {
                anchor = source.getCompoundStatement();
            } else {
                anchor = commonBB;
            }

            // The anchor can still be null if the definition has no compound-statement body, in
            // which case nothing is reported.
            if (anchor != null) {
                // The error sits on the closing brace, where control falls off; an anchor without
                // an RBRACE child yields no annotation.
                ASTNode goFail = anchor.getNode().findChildByType(CPPElementTypes.RBRACE);
                if (goFail != null) {
                    Annotation annotation = holder.createErrorAnnotation(goFail, "Missing return statement");
                    // The fix is offered only for CPPFunctionDefinition, because AddReturn takes
                    // that type; other definitions get the error alone.
                    if (source instanceof CPPFunctionDefinition) {
                        annotation.registerFix(new AddReturn((CPPFunctionDefinition)source,
                                goFail.getPsi(), returnType));
                    }
                }
            }
        }
    }

    /**
     * Collects the nearest enclosing compound statement of every instruction in the candidate
     * blocks, then returns their common PSI context only when that context is itself a compound
     * statement, otherwise null.
     */
    private static CPPCompoundStatement findCommonEnclosingBlock(List<BasicBlock> candidates) {
        // A set, so that many instructions in the same block contribute that block once.
        Set<CPPCompoundStatement> tmp = new HashSet<>();
        for (BasicBlock block : candidates) {
            block.forEachInstruction(i -> {
                CPPCompoundStatement compoundStatement = PsiTreeUtil.getParentOfType(
                        i, CPPCompoundStatement.class);
                if (compoundStatement != null) {
                    tmp.add(compoundStatement);
                }
            });
        }
        // If the common context is something other than a compound statement, such as an if
        // statement or the function definition, null is returned and the caller falls back to the
        // body.
        PsiElement commonPsi = PsiTreeUtil.findCommonContext(tmp);
        if (commonPsi instanceof CPPCompoundStatement) {
            return (CPPCompoundStatement)commonPsi;
        }
        return null;
    }
}
