/*
 * Gathers the type references around a PSI element and packages them, with context flags, as types
 * information for code completion. computeNearestTypesInformation asks findNearestTypeElements for
 * candidate type elements, drops those whose text is empty or "null", and orders the rest by
 * offset. It then splits each element into atomic type names, each tagged by configureTypeFlags.
 * It keeps up to half the limit of types just before the element and up to half just after, and
 * also reports the last atomic type of the closest preceding type element. Every method is static
 * and keeps no state between calls.
 */
package com.huawei.codecomplete.psi;

import com.google.common.collect.Iterables;
import com.huawei.code.complete.context.BasicTypesInformation;
import com.huawei.code.complete.context.ExecutableInvocationContext;
import com.huawei.code.complete.context.ITypesInformation;
import com.huawei.code.complete.context.TypeWithFlags;
import com.huawei.code.complete.context.collectors.Types;
import com.huawei.code.complete.util.TypeNameUtil;
import com.huawei.code.types.TypeFlags;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiCodeBlock;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiLocalVariable;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiParameterList;
import com.intellij.psi.PsiStatement;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.LoggerFactory;

public class TypeRefsFinder {

    public static final int MAX_INITIALIZER_TYPES = 3;

    /**
     * The limit is split evenly with integer division, so maxCount 5 allows 2 types before and 2
     * after. Type elements whose offset equals the element's own offset fall into neither side.
     */
    public static ITypesInformation computeNearestTypesInformation(@Nonnull PsiElement element, int maxCount) {
        int origOffset = element.getTextOffset();
        List<PsiTypeElement> nearestTypeElements = findNearestTypeElements(element).stream()
                .filter(current -> !current.getText().isEmpty() && !"null".equals(current.getText()))
                .sorted(Comparator.comparingInt(PsiElement::getTextOffset))
                .collect(Collectors.toList());

        // Among the type elements that start before the element, the one with the smallest
        // distance is the nearest preceding one.
        Optional<PsiTypeElement> prevTypeElement = nearestTypeElements.stream()
                .filter(current -> current.getTextOffset() < origOffset)
                .min(Comparator.comparingInt(curElement -> Math.abs(origOffset - curElement.getTextOffset())));

        // The lists hold atomic types rather than type elements, so a single generic type element
        // can fill several of the slots kept below.
        List<TypeWithFlags> beforeRefStrs = nearestTypeElements.stream()
                .filter(curElement -> curElement.getTextOffset() < origOffset)
                .flatMap(curElement -> getAtomicTypesWithFlags(curElement).stream())
                .collect(Collectors.toList());

        List<TypeWithFlags> afterRefStrs = nearestTypeElements.stream()
                .filter(curElement -> curElement.getTextOffset() > origOffset)
                .flatMap(curElement -> getAtomicTypesWithFlags(curElement).stream())
                .collect(Collectors.toList());

        // This keeps the last maxCount / 2 types before the element. Math.max stops the start
        // index from going negative: with 7 types and maxCount 6 it keeps indices 4 to 6, and with
        // 2 types it keeps both.
        List<TypeWithFlags> prevItems = beforeRefStrs.subList(Math.max(0, beforeRefStrs.size() - maxCount / 2),
                beforeRefStrs.size());
        List<TypeWithFlags> nearestTypes = new ArrayList<>(prevItems);
        // Math.min caps the slice when fewer types follow than the limit allows.
        nearestTypes.addAll(afterRefStrs.subList(0, Math.min(afterRefStrs.size(), maxCount / 2)));

        // When no type element precedes the element, the previous reference is the empty string.
        String prevRefStr = prevTypeElement.isPresent() ? Iterables.getLast(getAtomicTypes(prevTypeElement.get())) : "";

        return new BasicTypesInformation(nearestTypes, prevRefStr, configureTypeFlags(element));
    }

    /**
     * Chooses the search scope. Inside a method it uses every type element in the outermost method
     * plus the member signatures of the class. In a class but outside any method it uses only the
     * member signatures. Outside any member it scans the whole file.
     */
    private static List<PsiTypeElement> findNearestTypeElements(@Nonnull PsiElement element) {
        int origOffset = element.getTextOffset();
        // PsiClass is itself a PsiMember, so the topmost member is usually the outermost class
        // rather than the method.
        PsiMember topmostMethod = PsiTreeUtil.getTopmostParentOfType(element, PsiMethod.class);
        PsiMember topmostMember = PsiTreeUtil.getTopmostParentOfType(element, PsiMember.class);
        if (topmostMember != null) {
            PsiClass containingClass = topmostMember.getContainingClass();
            // The outermost class has no containing class, so it becomes the class whose members
            // are read.
            if (containingClass == null && topmostMember instanceof PsiClass) {
                containingClass = (PsiClass) topmostMember;
            }
            if (topmostMethod == null) {
                if (containingClass == null) {
                    return Collections.emptyList();
                }
                return collectMemberTypes(containingClass, origOffset);
            } else {

                // This includes every nested type element, such as those in lambdas, local classes
                // and anonymous classes inside the method.
                List<PsiTypeElement> inMethod = collectInElementTypes(topmostMethod, origOffset);
                if (containingClass == null) {
                    return inMethod;
                } else {
                    // member types go last, without duplicates from the method body
                    List<PsiTypeElement> memberTypes = collectMemberTypes(containingClass, origOffset);
                    List<PsiTypeElement> resultTypes = new ArrayList<>(inMethod);
                    // The method's own return and parameter type elements appear in both lists.
                    // Removing them first leaves one copy of each, and the caller later re-sorts
                    // everything by offset.
                    resultTypes.removeAll(memberTypes);
                    resultTypes.addAll(memberTypes);
                    return resultTypes;
                }
            }
        }
        return collectInElementTypes(element.getContainingFile(), origOffset);
    }

    @NotNull
    private static List<PsiTypeElement> collectInElementTypes(PsiElement parentElement, int origOffset) {
        return new ArrayList<>(PsiTreeUtil.findChildrenOfAnyType(parentElement, PsiTypeElement.class));
    }

    /**
     * getDeepComponentType strips every array dimension, so String[][] is treated as String.
     */
    private static List<String> getAtomicTypes(PsiTypeElement curElement) {
        String typeText = curElement.getType().getDeepComponentType().getCanonicalText();
        if ("null".equals(typeText)) {
            return Collections.emptyList();
        }
        return TypeNameUtil.splitToAtomic(typeText);
    }

    @NotNull
    private static List<TypeWithFlags> getAtomicTypesWithFlags(PsiTypeElement curElement) {
        String typeText = curElement.getType().getDeepComponentType().getCanonicalText();
        // A type that Types.canBeReturned rejects contributes nothing, not even its type
        // arguments.
        if ("null".equals(typeText) || !Types.canBeReturned(typeText)) {
            return Collections.emptyList();
        }
        TypeFlags typeFlags = configureTypeFlags(curElement);
        List<TypeWithFlags> typesWithFlags = new ArrayList<>();
        List<String> atomicTypes = TypeNameUtil.splitToAtomic(typeText);
        for (int i = 0; i < atomicTypes.size(); i++) {
            // The first atomic type keeps the element's own flags, and each later one is marked as
            // sitting inside generics. If cloning fails, that type is logged and left out.
            if (i == 0) {
                typesWithFlags.add(new TypeWithFlags(atomicTypes.get(i), typeFlags));
            } else {
                try {
                    TypeFlags inGenericFlags = typeFlags.clone();
                    inGenericFlags.isInGenerics = true;
                    typesWithFlags.add(new TypeWithFlags(atomicTypes.get(i), inGenericFlags));
                } catch (CloneNotSupportedException e) {
                    LoggerFactory.getLogger(TypeRefsFinder.class).error(e.getMessage(), e);
                }
            }
        }
        return typesWithFlags;
    }

    @NotNull
    private static TypeFlags configureTypeFlags(PsiElement curElement) {
        // Reads assignment, throw, condition and nested-call context for the element from the
        // invocation context built for it.
        ExecutableInvocationContext.Builder builder = ExecutableInvocationContext.builder();
        InvocationContextUtil.configureContextType(curElement, curElement, builder);
        ExecutableInvocationContext context = builder.create();

        TypeFlags typeFlags = new TypeFlags();
        typeFlags.isInAssign = context.isAsRightSideOfAssignment();
        typeFlags.isThrow = context.isInThrowClause();
        typeFlags.isInCondition = context.isInBooleanCondition();
        typeFlags.isNestedCall = context.isInNestedCall();
        PsiElement closestStructuralParent = StructureUtil.getClosestStructuralParent(curElement);
        PsiElement parentMember = MethodUtil.getParentMemberOrLambda(curElement);
        if (parentMember instanceof PsiMethod) {
            // Within a method, a type under a block, local variable or statement counts as body
            // code. Otherwise the method's return type element counts as a member type.
            if (closestStructuralParent instanceof PsiCodeBlock ||
                    closestStructuralParent instanceof PsiLocalVariable ||
                    closestStructuralParent instanceof PsiStatement) {
                typeFlags.isInBody = true;
            } else if (curElement.equals(((PsiMethod) parentMember).getReturnTypeElement())) {
                typeFlags.isInMemberType = true;
            }
        }
        // Any type element whose parent member is a field is treated as a member type.
        if (parentMember instanceof PsiField) {
            typeFlags.isInMemberType = true;
        }
        if (closestStructuralParent instanceof PsiParameter || closestStructuralParent instanceof PsiParameterList) {
            typeFlags.isInParamType = true;
        }
        // As a fallback, a type element that sits directly under a class and has no other
        // placement is treated as a member type.
        if (!typeFlags.isInMemberType && !typeFlags.isInParamType && !typeFlags.isInBody &&
                curElement.getParent() instanceof PsiClass) {
            typeFlags.isInMemberType = true;
        }
        return typeFlags;
    }

    private static List<PsiTypeElement> collectMemberTypes(PsiClass containingClass, int origOffset) {
        // Fields come first, then methods, then inner classes. getTypeRefs returns an empty list
        // for inner classes, so they add no types.
        List<PsiMember> members = new ArrayList<>(Arrays.asList(containingClass.getFields()));
        members.addAll(Arrays.asList(containingClass.getMethods()));
        members.addAll(Arrays.asList(containingClass.getInnerClasses()));
        return members.stream()
                .flatMap(member -> getTypeRefs(member).stream())
                .collect(Collectors.toList());
    }

    private static List<PsiTypeElement> getTypeRefs(PsiMember member) {
        // A field contributes its declared type plus every type element nested in its initializer,
        // such as generic arguments in a constructor call.
        if (member instanceof PsiField) {
            List<PsiTypeElement> result = new ArrayList<>();
            PsiTypeElement typeElement = ((PsiField) member).getTypeElement();
            if (typeElement != null) {
                result.add(typeElement);
            }
            PsiExpression initializer = ((PsiField) member).getInitializer();
            Collection<PsiTypeElement> typeElements = PsiTreeUtil.findChildrenOfAnyType(initializer, PsiTypeElement.class);
            result.addAll(typeElements);
            return result;
        } else if (member instanceof PsiMethod && !((PsiMethod) member).isConstructor()) {
            @Nullable PsiTypeElement returnType = ((PsiMethod) member).getReturnTypeElement();
            List<PsiTypeElement> result = new ArrayList<>();
            if (returnType != null) {
                result.add(returnType);
            }
            PsiParameterList parameterList = ((PsiMethod) member).getParameterList();
            PsiParameter[] parameters = parameterList.getParameters();
            for (PsiParameter parameter : parameters) {
                result.add(parameter.getTypeElement());
            }
            return result;
        }
        return Collections.emptyList();
    }
}
