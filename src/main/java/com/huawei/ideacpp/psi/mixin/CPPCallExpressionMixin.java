/*
 * Computes the type of a function-call expression and lowers the call into IR through the
 * analysis-unit builder. buildIR sorts the callee into one of three kinds: a plain identifier, a
 * member access whose object becomes the invocant, or anything else, which is called indirectly
 * through a computed value. For the first two kinds it collects candidate declarations from the
 * callee's poly-variant reference. It narrows them by argument types, and by invocant type for
 * member calls, keeping a function only if exactly one survives. It then builds the invocant, the
 * arguments and, for indirect calls, the callee, in that order. Finally it appends the argument
 * slots and emits a single call into a new temporary, or a descriptive placeholder call when
 * nothing resolved.
 */
package com.huawei.ideacpp.psi.mixin;

import com.huawei.ideacpp.ir.AnalysisUnit;
import com.huawei.ideacpp.ir.IRCompilationUtil;
import com.huawei.ideacpp.ir.MalformedCodeForIRException;
import com.huawei.ideacpp.psi.CPPArrowExpression;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPMemberExpression;
import com.huawei.ideacpp.psi.CPPMemberId;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.Memberish;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mixin for the {@code CPPCallExpression} psi element.
 *
 * @see CPPCallExpression
 */
public abstract class CPPCallExpressionMixin extends ASTWrapperPsiElement implements CPPCallExpression {

    public CPPCallExpressionMixin(@NotNull ASTNode node) {
        super(node);
    }

    /**
     * The call's type is the callee type's return type; when the callee type is not a FunctionType
     * (for example unresolved, so null), the call has no type.
     */
    @Nullable
    @Override
    public CPPType getType() {
        CPPExpression expression;
        CPPType type;
        if ((type = (expression = getExpression()).getType()) instanceof FunctionType) {
            return ((FunctionType) type).getReturnType();
        } else {
            return null;
        }
    }

    @Override
    public final int buildIR(AnalysisUnit.Builder builder) {
        // Holds the object expression of a member call and stays null for identifier and indirect
        // calls; overload resolution and the argument layout both depend on this null check.
        CPPPsiElement invocantArg = null;
        // Set only when the callee is neither an identifier nor a member access, so it is
        // evaluated as a value and called through the result.
        boolean indirect = false;

        // Stays empty for indirect calls or when the reference is not poly-variant, leaving
        // overload resolution nothing to pick and leading to a placeholder call.
        ResolveResult[] candidates = ResolveResult.EMPTY_ARRAY;

        CPPExpression target = getExpression();

        if (target instanceof CPPIdExpression) {
            PsiReference callReference;
            if ((callReference = target.getReference()) instanceof PsiPolyVariantReference) {
                candidates = ((PsiPolyVariantReference) callReference).multiResolve(true);
            }
        } else if (target instanceof Memberish) {
            invocantArg = ((Memberish) target).getExpression();
            PsiReference callReference;
            if ((callReference = target.getReference()) instanceof PsiPolyVariantReference) {
                candidates = ((PsiPolyVariantReference) callReference).multiResolve(true);
            }
        } else {
            indirect = true;
        }

        PsiElement[] args = getArgumentList().getChildren();
        List<CPPType> argTypes = new ArrayList<>(args.length);

        // Every argument child must be a CPP PSI element, otherwise IR building aborts; the later
        // casts in the argument loops rely on this check.
        for (PsiElement arg : args) {
            if (!(arg instanceof CPPPsiElement)) {
                throw new MalformedCodeForIRException();
            }
            argTypes.add(((CPPPsiElement) arg).getNonPropagatableType());
        }

        // The invocant's type is passed as the implicit object type, and null for non-member
        // calls.
        ResolveResult[] results = OverloadUtil.resolveCandidateTypes(argTypes, candidates, invocantArg == null ?
                null : invocantArg.getType(), true);

        // Null when no candidate or more than one function candidate survives, so an ambiguous
        // call is emitted like an unresolved one.
        Functionish resolution = findUniqueFunction(results);

        // Zero means "no invocant slot"; the check before the arguments are appended relies on
        // this.
        int invocantTemp = 0;

        if (invocantArg != null) {
            // The object expression is always lowered, so its side effects stay in the IR even
            // when a static callee drops it from the argument list.
            int invocant = invocantArg.buildIR(builder);
            // invocant is omitted if callee is resolved to a static function
            if (resolution == null || !resolution.isStatic()) {
                invocantTemp = invocant;
            }
        } else if (target instanceof CPPIdExpression && resolution != null && resolution.isMethod() && !resolution.isStatic()) {
            invocantTemp = IRCompilationUtil.compileThis(builder, target, resolution);
        }

        int[] argIndexes = new int[args.length];

        // Arguments are lowered left to right after the invocant, and the indirect callee is
        // lowered last.
        for (int i = 0; i < args.length; i++) {
            argIndexes[i] = ((CPPPsiElement) args[i]).buildIR(builder);
        }

        int calleeTemp = indirect ? target.buildIR(builder) : 0;

        // Appended before the explicit arguments so the object takes the first argument position;
        // for an implicit this the identifier stands as its element.
        if (invocantTemp != 0) {
            builder.appendArgument(invocantArg != null ? invocantArg : target, invocantTemp);
        }

        for (int i = 0; i < args.length; i++) {
            builder.appendArgument((CPPPsiElement) args[i], argIndexes[i]);
        }

        // Allocated only after all operand IR exists, so the call result follows its inputs.
        int resultTemp = builder.newTemporary();

        if (indirect) {
            builder.emitIndirectCall(resultTemp, this, calleeTemp);
        } else if (resolution != null) {
            IRCompilationUtil.appendOverloadCall(builder, this, resultTemp, resolution);
        } else if (target instanceof CPPIdExpression) {
            // An unresolved identifier call is named by its simple name alone.
            builder.appendPlaceholderCall(resultTemp, this, (((CPPIdExpression) target).getCPPName()).getSimpleName());
        } else if (target instanceof CPPMemberExpression) {
            CPPCallExpressionMixin mixin = this;
            // For example, calling foo on an object of unknown type gives "Call to foo on unknown
            // type".
            builder.appendPlaceholderCall(resultTemp, this, describeCall(((CPPMemberExpression) target).getExpression().getType(),
                    ((CPPMemberExpression) target).getMemberId()));
        } else if (target instanceof CPPArrowExpression) {
            CPPArrowExpression expression = (CPPArrowExpression) target;
            CPPCallExpressionMixin mixin = this;
            builder.appendPlaceholderCall(resultTemp, this, describeCall(expression.getExpression().getType(),
                    expression.getMemberId()));
        } else {
            builder.appendPlaceholderCall(resultTemp, this, "<unknown call kind>");
        }

        return resultTemp;
    }


    /**
     * Scans the results, ignoring invalid ones and any that are not functions. One valid function
     * plus an invalid result yields that function; two valid functions yield null.
     */
    @Nullable
    private static Functionish findUniqueFunction(ResolveResult[] resolveResults) {
        ResolveResult result = null;

        for (ResolveResult candidate : resolveResults) {
            if (candidate.isValidResult()) {
                if (candidate.getElement() instanceof Functionish) {
                    if (result == null) {
                        result = candidate;
                    } else {
                        // ambiguous
                        return null;
                    }
                }
            }
        }

        if (result != null) {
            return (Functionish) result.getElement();
        } else {
            return null;
        }
    }

    /**
     * For a member call like a.foo(1) the range runs from the target's first leaf child (the
     * access token) through the member name to the argument list, covering ".foo(1)". Without both
     * parts, or for other callees, it is the whole call.
     */
    private TextRange getAnnotationTextRange() {
        CPPExpression callTarget;
        if ((callTarget = getExpression()) instanceof Memberish) {
            CPPMemberId memberId = PsiTreeUtil.getChildOfType(callTarget, CPPMemberId.class);
            LeafPsiElement dot = PsiTreeUtil.getChildOfType(callTarget, LeafPsiElement.class);

            if (memberId != null && dot != null) {
                return dot.getTextRange().union(memberId.getTextRange()).union(getArgumentList().getTextRange());
            }
        }

        return getTextRange();
    }

    /**
     * Null parts get fallback wording, e.g. a null type and member foo give "Call to foo on
     * unknown type".
     */
    private static String describeCall(CPPType type, CPPMemberId memberId) {
        String typeName = type == null ? "unknown type" : type.toString();
        String memberName = memberId == null ? "unknown member" : memberId.getCPPName().getSimpleName();
        return "Call to " + memberName + " on " + typeName;
    }
}
