/*
 * Reports misuse of the 'virtual' and 'override' specifiers on C++ functions and methods,
 * attaching quick fixes to the annotations. annotate drops non-function elements, rejects both
 * specifiers on constructors and outside class bodies, then, for member declarators, gathers
 * related base-class declarations and narrows them to valid overrides for the method's function
 * type. The last virtual one among those drives processOverride, which picks an error, weak
 * warning or info annotation and falls back to processBaseDeclarations for name hiding;
 * processVirtualBase then compares return types. The methods share no state and every result goes
 * into the AnnotationHolder.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.IntroduceOverrideSpecifier;
import com.huawei.ideacpp.intention.IntroduceVirtualSpecifier;
import com.huawei.ideacpp.intention.MakeMethodVirtual;
import com.huawei.ideacpp.intention.RemoveOverride;
import com.huawei.ideacpp.intention.RenameMethod;
import com.huawei.ideacpp.intention.ReplaceVirtualWithOverrideSpecifier;
import com.huawei.ideacpp.psi.CPPBuiltinType;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPFunctionSpecifier;
import com.huawei.ideacpp.psi.CPPIdentifier;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPStructBody;
import com.huawei.ideacpp.psi.CPPStructDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.utils.CPPHierarchyUtils;
import com.intellij.lang.ASTNode;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Annotator to find dodgy declarations with regards to virtual and override specifiers
 */
public class DodgyVirtualAndOverride implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Called for each PSI element; only Functionish elements, such as CPPStructDeclarator and
        // CPPFunctionDefinition, are checked, everything else returns at once.
        if (!(element instanceof Functionish)) {
            return;
        }

        Functionish checkee = (Functionish) element;
        final boolean virtual = checkee.isDeclaredVirtual();

        final boolean override = checkee.isDeclaredOverride();
        // Constructors get only these two specifier errors and skip every later check, so a
        // constructor never also gets an override, return-type or hiding annotation.
        if (checkee.isConstructor()) {
            if (virtual) {
                reportVirtualError(checkee, holder, "Constructor cannot be declared 'virtual'");
            }
            if (override) {
                reportOverrideError(checkee, holder, "Constructor cannot be marked 'override'");
            }
            return;
        }

        // Error for virtual/override anywhere except class method declarations
        boolean shouldError = !(checkee instanceof CPPStructDeclarator)
                && !(checkee instanceof CPPFunctionDefinition && checkee.getParent() instanceof CPPStructBody);
        // Example: an out-of-class definition such as 'void A::f() override {}' is a
        // CPPFunctionDefinition whose parent is not a CPPStructBody, so shouldError is true and
        // its specifier is flagged.
        if (shouldError) {
            if (virtual) {
                reportVirtualError(checkee, holder, "Can only specify 'virtual' in the class definition");
            }
            if (override) {
                reportOverrideError(checkee, holder, "Can only specify 'override' in the class definition");
            }
            return;
        }

        // Only class method declarations are checked further
        if (!(checkee instanceof CPPStructDeclarator)) {
            return;
        }

        CPPStructDeclarator methodDeclarator = (CPPStructDeclarator) checkee;
        // May be null when the declarator is not nested in a CPPStructDeclaration; the fixes and
        // warnings that need the declaration are then skipped.
        @Nullable CPPStructDeclaration methodDeclaration =
                PsiTreeUtil.getParentOfType(methodDeclarator, CPPStructDeclaration.class);

        // A null or non-function type yields an empty potentialOverrides list, so virtualOverride
        // stays null and the return-type check never runs.
        @Nullable CPPType methodType = methodDeclarator.getTypeOfDeclarator();

        // A non-empty list with no valid override among it is what later triggers the name-hiding
        // warning.
        List<? extends CPPStructDeclarator> baseDeclarators =
                CPPHierarchyUtils.getOverriddenMethodDeclarations(methodDeclarator);

        List<? extends CPPStructDeclarator> potentialOverrides = methodType instanceof FunctionType
                ? CPPHierarchyUtils.getValidOverrides((FunctionType) methodType, baseDeclarators)
                : Collections.emptyList();

        // The last virtual base method among the potential overrides
        CPPStructDeclarator virtualOverride = null;
        // There is no break, so the last match wins: for [A::f non-virtual, B::f virtual, C::f
        // virtual] virtualOverride is C::f.
        for (CPPStructDeclarator base : potentialOverrides) {
            if (base.isDeclaredVirtual()) {
                virtualOverride = base;
            }
        }

        // Process possible override situations
        processOverride(
            override,
            virtual,
            methodDeclaration,
            methodDeclarator,
            checkee,
            holder,
            potentialOverrides,
            baseDeclarators,
            virtualOverride
        );

        // Check the return type against the overridden virtual method
        if (virtualOverride != null && methodType instanceof FunctionType) {
            // Return types are compared only against a virtual base, never against a non-virtual
            // one that this method merely hides.
            processVirtualBase(virtualOverride, (FunctionType) methodType, methodDeclaration, holder);
        }
    }

    /**
     * Emits at most one annotation, chosen by the specifier combination: override without a
     * virtual base is an error, virtual with a virtual base is a weak warning, neither specifier
     * gives an info hint or the hiding check. Override with a virtual base, or virtual without one
     * (and without override), reports nothing here.
     */
    private void processOverride(boolean override,
                                 boolean hasVirtualSpecifier,
                                 @Nullable CPPStructDeclaration methodDeclaration,
                                 @Nullable CPPStructDeclarator methodDeclarator,
                                 Functionish checkee,
                                 @NotNull AnnotationHolder holder,
                                 @Nullable List<? extends CPPStructDeclarator> potentialOverrides,
                                 @Nullable List<? extends CPPStructDeclarator> baseDeclarators,
                                 @Nullable CPPStructDeclarator virtualOverride) {
        // 'override' without a virtual base class method
        if (override && virtualOverride == null) {
            final ASTNode overrideSpecifier = checkee.getOverrideSpecifier();
            // Without a located specifier node there is nothing to anchor the error to, so nothing
            // is reported.
            if (overrideSpecifier != null) {
                Annotation annotation = holder.createErrorAnnotation(
                        overrideSpecifier,
                        "'override' specifier requires virtual base class method");
                // virtualOverride is null here, so none of the potential overrides is virtual;
                // this fix makes the last of them virtual, which would make the specifier valid.
                if (!potentialOverrides.isEmpty()) {
                    CPPStructDeclarator base = potentialOverrides.get(potentialOverrides.size() - 1);
                    CPPStructDeclaration declaration =
                            PsiTreeUtil.getParentOfType(base, CPPStructDeclaration.class);

                    if (declaration != null && declaration.getDeclarationSpecifiers() != null) {
                        annotation.registerFix(
                                new IntroduceVirtualSpecifier(
                                    declaration.getDeclarationSpecifiers(), declaration));
                    }
                }
                // The alternative fix removes 'override' from this method, and it needs the
                // enclosing declaration.
                if (methodDeclaration != null) {
                    annotation.registerFix(new RemoveOverride(methodDeclarator, methodDeclaration));
                }
            }
        } else if (hasVirtualSpecifier && virtualOverride != null) { // 'virtual' on a method overriding a virtual base
            CPPFunctionSpecifier virtualSpecifier = methodDeclarator.getVirtualSpecifier();
            // The replacement fix needs both the specifier and the enclosing declaration, so the
            // warning is skipped if either is missing.
            if (virtualSpecifier != null && methodDeclaration != null) {
                Annotation annotation = holder
                    .createWeakWarningAnnotation(
                            virtualSpecifier,
                            "'virtual' specifier should be 'override' on overridden method");
                annotation.registerFix(
                        new ReplaceVirtualWithOverrideSpecifier(
                                methodDeclaration, methodDeclarator, virtualSpecifier));
            }
        } else if (!override && !hasVirtualSpecifier) { // Neither 'override' nor 'virtual'
            // Example: 'void f();' matching a virtual 'void f()' in a base class gets the info
            // hint plus a fix that adds 'override'.
            if (virtualOverride != null) {
                Annotation annotation = holder
                    .createInfoAnnotation(methodDeclarator, "Overridden method should have 'override' specifier");
                annotation.registerFix(new IntroduceOverrideSpecifier(methodDeclarator));
            } else {
                processBaseDeclarations(
                    methodDeclarator,
                    holder,
                    potentialOverrides,
                    baseDeclarators
                );
            }
        }
    }

    /**
     * Reached only when no virtual base matches and neither specifier is present; any base
     * declaration then means this method hides it. The rename fix is always offered, and a
     * base-virtualising fix only when a signature match exists.
     */
    private void processBaseDeclarations(CPPStructDeclarator methodDeclarator,
                                         @NotNull AnnotationHolder holder,
                                         List<? extends CPPStructDeclarator> potentialOverrides,
                                         List<? extends CPPStructDeclarator> baseDeclarators) {
        // No related base declarations means nothing is hidden, so no annotation.
        if (baseDeclarators.isEmpty()) {
            return;
        }

        // Otherwise flag as a 'hides a base' warn
        CPPIdentifier identifier = PsiTreeUtil.findChildOfType(
                methodDeclarator.getDirectDeclarator(), CPPIdentifier.class
        );
        // The warning sits on the method's identifier when one is found under the direct
        // declarator, otherwise on the whole declarator.
        Annotation annotation = holder.createWeakWarningAnnotation(
                identifier != null ? identifier : methodDeclarator,
                "This method name hides a method from a base class");
        annotation.registerFix(new RenameMethod(methodDeclarator));

        // Every entry here is non-virtual because virtualOverride was null; the last one is the
        // base that the fix would make virtual so this method overrides it.
        if (!potentialOverrides.isEmpty()) {
            CPPStructDeclarator base = potentialOverrides.get(potentialOverrides.size() - 1);
            CPPStructDeclaration baseMember =
                    PsiTreeUtil.getParentOfType(base, CPPStructDeclaration.class);
            if (baseMember != null && baseMember.getDeclarationSpecifiers() != null) {
                annotation.registerFix(
                        new MakeMethodVirtual(
                                methodDeclarator, base, baseMember.getDeclarationSpecifiers()));
            }
        }
    }

    /**
     * Errors when the method's return type does not match the virtual base's. The error anchors on
     * the first builtin or named type among the declaration specifiers, so with no such child, or
     * a null base return type, nothing is reported.
     */
    private void processVirtualBase(CPPStructDeclarator virtualOverride,
                                    FunctionType type,
                                    @Nullable CPPStructDeclaration methodDeclaration,
                                    @NotNull AnnotationHolder holder) {
        CPPType t1 = virtualOverride.getReturnType();
        @Nullable PsiElement returnType = methodDeclaration != null
                                          && methodDeclaration.getDeclarationSpecifiers() != null
                ? PsiTreeUtil.getChildOfAnyType(
                    methodDeclaration.getDeclarationSpecifiers(),
                    CPPBuiltinType.class,
                    CPPNamedType.class)
                : null;
        // The overriding method must keep the return type of the overridden one
        if (returnType != null && t1 != null
                && !t1.matchesDeduced(type.getReturnType(), Collections.emptyMap())) {
            // matchesDeduced gets an empty map, so the comparison runs with no deduced bindings
            // supplied.
            holder.createErrorAnnotation(
                    returnType, "This return type of this method is different from the method it overrides");
        }
    }

    /**
     * The error is placed on the virtual specifier itself; when the element has none, nothing is
     * reported.
     */
    private static void reportVirtualError(Functionish element, AnnotationHolder holder, String error) {
        PsiElement virtual = element.getVirtualSpecifier();
        if (virtual != null) {
            holder.createErrorAnnotation(virtual, error);
        }
    }

    /**
     * Same as reportVirtualError but for the override specifier node.
     */
    private static void reportOverrideError(Functionish element, AnnotationHolder holder, String error) {
        final ASTNode override = element.getOverrideSpecifier();
        if (override != null) {
            holder.createErrorAnnotation(override, error);
        }
    }
}
