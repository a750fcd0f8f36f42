/*
 * Checks member-access elements whose reference does not resolve and reports them as errors on the
 * member-name child. Member function call references are left alone, and an access with no
 * reference at all is reported as non-existent. For an unresolved member reference into a struct
 * that has a body, exactly one result from resolveMember(true) is reported as restricted access
 * with a MakeMemberPublic fix. Otherwise the access is reported as non-existent with an
 * IntroduceUndeclaredMember fix, whose type is guessed from an enclosing assignment, declarator or
 * return statement.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.IntroduceUndeclaredMember;
import com.huawei.ideacpp.intention.MakeMemberPublic;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.Memberish;
import com.huawei.ideacpp.psi.references.CPPMemberExpressionCallReference;
import com.huawei.ideacpp.psi.references.CPPMemberReferenceBase;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Reports member accesses that do not resolve to a declared member of the accessed structure.
 */
public class NonExistentMember implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof Memberish)) {
            return;
        }

        PsiReference ref = element.getReference();

        // This test comes before the null check; instanceof is false for null, so a missing
        // reference still reaches the next branch.
        if (ref instanceof CPPMemberExpressionCallReference) {
            // member function calls are not checked here
            return;
        }

        if (ref == null) {
            // no reference at all
            holder.createErrorAnnotation(getNameRange(element), "Non-existent member");
            return;
        }

        if (ref.resolve() != null) {
            // found member with the same name
            return;
        }

        // Unresolved references of any other kind carry no struct type to inspect, so they are not
        // reported.
        if (!(ref instanceof CPPMemberReferenceBase)) {
            return;
        }

        CPPMemberReferenceBase memRef = (CPPMemberReferenceBase) ref;
        CPPType type = memRef.getType();
        // spec is null when the accessed type is not a StructType or has no underlying struct
        // specifier. A specifier without a body is also skipped, because its member list cannot be
        // checked.
        CPPStructSpecifier spec =
                type instanceof StructType ? ((StructType) type).getDeclaration().getUnderlyingStructSpecifier() : null;
        if (spec == null || spec.getStructBody() == null) {
            return;
        }
        // Exactly one result is treated as a member that exists but cannot be accessed here. Zero
        // or several results fall through to the non-existent report.
        ResolveResult[] results = memRef.resolveMember(true);
        PsiElement privateMember = results.length == 1 ? results[0].getElement() : null;
        if (privateMember != null) {
            Annotation ann = holder.createErrorAnnotation(getNameRange(element), "Member access is restricted");
            ann.registerFix(new MakeMemberPublic(privateMember, spec));
            return;
        }

        // The annotation is created first so that the fix, built after the type guess, can be
        // registered on it.
        Annotation ann = holder.createErrorAnnotation(getNameRange(element), "Non-existent member");

        // guess the type of the missing member from its usage
        CPPType memberType = null;
        PsiElement parent = element.getParent();
        if (parent instanceof CPPAssignExpression) {
            CPPAssignExpression assignExpr = (CPPAssignExpression) parent;
            // A braced initializer yields no single expression type, so memberType stays null.
            if (assignExpr.getBracedInitList() != null) {
                // ambiguous initializer
            } else {
                List<CPPExpression> exprList = assignExpr.getExpressionList();
                // With two operands, the member is one side and the type comes from the other
                // side. This works in both directions: `p->count = n` takes n's type, and `x =
                // p->count` takes x's type.
                if (exprList.size() == 2) {
                    CPPExpression other = exprList.get(0) == element ? exprList.get(1) : exprList.get(0);
                    memberType = other.getType();
                }
            }
        } else if (parent instanceof CPPInitDeclarator) {
            // The member is used directly as a declarator's initializer, so it gets the declared
            // variable's type.
            memberType = ((CPPInitDeclarator) parent).getTypeOfDeclarator();
        } else if (parent instanceof CPPReturnStatement) {
            // Uses the nearest enclosing function's return type. If there is no function or no
            // return type, memberType stays null and the fix still receives it.
            FunctionishDefinition enclosingFunction = PsiTreeUtil.getParentOfType(element, FunctionishDefinition.class);
            if (enclosingFunction != null) {
                CPPType returnType = enclosingFunction.getReturnType();
                if (returnType != null) {
                    memberType = returnType;
                }
            }
        }

        ann.registerFix(new IntroduceUndeclaredMember(memRef.getCPPName(), spec, memberType));
    }

    /**
     * Assumes the member access has at least two children with the name second. An element with
     * fewer children would throw ArrayIndexOutOfBoundsException.
     */
    private static PsiElement getNameElement(PsiElement memberAccess) {
        PsiElement[] children = memberAccess.getChildren();
        return children[1];
    }

    private TextRange getNameRange(PsiElement element) {
        return getNameElement(element).getTextRange();
    }
}
