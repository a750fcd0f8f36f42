/*
 * Answers class-hierarchy questions for C++ PSI elements: which structs a struct inherits from or
 * is inherited by, and which member functions override or are overridden by a given one.
 * Superclasses come from resolving each base specifier's reference. Subclasses come from the
 * struct-base stub index, looked up by the class's simple name. The method queries reuse these
 * walks. They rebuild a member name under each related class and look it up in the function
 * definition or declaration index. Declaration matches are then narrowed by comparing signatures
 * or function types. Every lookup uses the project scope.
 */
package com.huawei.ideacpp.utils;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPParametersAndQualifiers;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.mixin.CPPStructDeclaratorMixin;
import com.huawei.ideacpp.psi.query.Declarator;
import com.huawei.ideacpp.psi.query.Functionish;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDeclarationIndex;
import com.huawei.ideacpp.psi.stub.index.CPPFunctionDefinitionIndex;
import com.huawei.ideacpp.psi.stub.index.CPPStructTypeBaseIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.FunctionType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless static helpers; each call recomputes its walk and index lookups, so nothing is cached
 * between calls.
 */
public class CPPHierarchyUtils {
    /**
     * Appends the direct bases whose references resolve to a struct specifier, in base-clause
     * order. Bases with no reference or an unresolved reference are skipped, so the result can be
     * shorter than the base clause. No duplicate check is done here.
     */
    private static void collectSuperclasses(@NotNull StructSpecifierLike structSpecifier,
                                            List<? super CPPStructSpecifier> out) {
        CPPBaseClause baseClause = structSpecifier.getBaseClause();
        if (baseClause == null) {
            return;
        }
        Project project = structSpecifier.getProject();
        for (CPPBaseSpecifier specifier : baseClause.getBaseSpecifierList()) {
            PsiReference specifierReference = specifier.getReference();
            // A base specifier may carry no reference at all, so the null case is skipped rather
            // than resolved.
            if (specifierReference == null) {
                continue;
            }
            PsiElement resolved = specifierReference.resolve();
            if (resolved instanceof CPPStructSpecifier) {
                out.add((CPPStructSpecifier) resolved);
            }
        }
    }

    /**
     * Get the superclasses of this class
     *
     * @param structSpecifier the current class
     * @return the superclasses
     */
    public static List<? extends CPPStructSpecifier> getSuperclasses(@NotNull StructSpecifierLike structSpecifier) {
        // A fresh list per call, so callers may modify the result freely.
        List<CPPStructSpecifier> out = new ArrayList<>();
        collectSuperclasses(structSpecifier, out);
        return out;
    }

    /**
     * Get all transitive superclasses of this class, beginning with the parent and walking up the tree
     *
     * @param structSpecifier the start of the search
     * @return the superclasses of this class
     */
    public static List<? extends CPPStructSpecifier> getTransitiveSuperclasses(
        @NotNull StructSpecifierLike structSpecifier) {
        // parents is both the result and the work queue; collector is reused scratch space for
        // each visited class's direct bases.
        final List<CPPStructSpecifier> parents = new ArrayList<>();
        final List<CPPStructSpecifier> collector = new ArrayList<>();
        collectSuperclasses(structSpecifier, parents);
        // Classes appended during the loop are visited later because size() is re-read each pass,
        // which gives a breadth-first order: for D : B, C and B : A, the result is [B, C, A].
        for (int i = 0; i < parents.size(); i++) {
            CPPStructSpecifier parent = parents.get(i);
            collector.clear();
            collectSuperclasses(parent, collector);
            for (CPPStructSpecifier collected : collector) {
                // Skipping classes already present keeps a diamond base listed once and stops the
                // loop when resolution forms a cycle.
                if (!parents.contains(collected)) {
                    parents.add(collected);
                }
            }
        }
        return parents;
    }

    /**
     * Is there an inheritance chain of some depth such that this class has multiple direct parents?
     *
     * @param structSpecifier the start of the search
     * @return true if multiple superclasses exist
     */
    public static boolean hasMultipleInheritanceSuperclasses(@NotNull CPPStructSpecifier structSpecifier) {
        // Follows the chain as long as each class has exactly one resolved base. It returns false
        // on reaching a class with none, and true as soon as any class on the chain has two or
        // more.
        List<CPPStructSpecifier> parents = new ArrayList<>();
        CPPStructSpecifier curNode = structSpecifier;
        Set<CPPStructSpecifier> seen = new HashSet<>();
        seen.add(curNode);
        while (true) {
            parents.clear();
            collectSuperclasses(curNode, parents);
            switch (parents.size()) {
                case 0:
                    return false;
                case 1:
                    curNode = parents.get(0);
                    // A class reached a second time means the chain loops; returning true here is
                    // what ends the otherwise unbounded while loop.
                    if (!seen.add(curNode)) {
                        return true;
                    }
                    break;
                default:
                    return true;
            }
        }
    }

    /**
     * Adds the index hits for this class's simple name, which are treated as direct subclasses.
     */
    private static void collectSubclasses(@NotNull CPPStructSpecifier structSpecifier,
                                          @NotNull List<? super CPPStructSpecifier> out) {
        Project project = structSpecifier.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        // Lookup is by simple name, so unrelated classes with the same name may match.
        String fqn = structSpecifier.getCPPRootName().getSimpleName();
        Collection<CPPStructSpecifier> subclasses =
            CPPStructTypeBaseIndex.getInstance().get(fqn, project, scope);
        out.addAll(subclasses);
    }

    /**
     * Get subclasses of this class
     *
     * @param structSpecifier the current class
     * @return the subclasses
     */
    @NotNull
    public static List<? extends CPPStructSpecifier> getSubclasses(@NotNull CPPStructSpecifier structSpecifier) {
        List<CPPStructSpecifier> out = new ArrayList<>();
        collectSubclasses(structSpecifier, out);
        return out;
    }

    /**
     * Same breadth-first, duplicate-skipping worklist as getTransitiveSuperclasses, but walking
     * down through collectSubclasses, so it also stops on cycles in the index data.
     */
    @NotNull
    private static List<? extends CPPStructSpecifier> getTransitiveSubclasses(@NotNull CPPStructSpecifier structSpecifier) {
        final List<CPPStructSpecifier> subclasses = new ArrayList<>();
        final List<CPPStructSpecifier> collector = new ArrayList<>();
        collectSubclasses(structSpecifier, subclasses);
        for (int i = 0; i < subclasses.size(); i++) {
            CPPStructSpecifier subclass = subclasses.get(i);
            collector.clear();
            collectSubclasses(subclass, collector);
            for (CPPStructSpecifier c : collector) {
                if (!subclasses.contains(c)) {
                    subclasses.add(c);
                }
            }
        }
        return subclasses;
    }

    /**
     * Collect all subclasses of this class, beginning with the children and walking down the tree
     *
     * @param structSpecifier the start of the search
     * @param out             where the subclasses are collected
     */
    public static void collectTransitiveSubclasses(@NotNull CPPStructSpecifier structSpecifier,
                                                   @NotNull List<? super CPPStructSpecifier> out) {
        // Delegates to the list-building walk, so out receives the same order and de-duplication;
        // existing entries in out are kept and not checked against.
        out.addAll(CPPHierarchyUtils.getTransitiveSubclasses(structSpecifier));
    }

    /**
     * Collect overriding method definitions
     *
     * @param functionDefinition the current function definition
     * @param out                where the definitions are collected
     */
    private static void collectOverridingMethodDefinitions(@NotNull CPPFunctionDefinition functionDefinition,
                                                           @NotNull List<? super FunctionishDefinition> out) {
        // Gathers definitions of the same member name in every transitive subclass. Unlike the
        // declaration variants further down, no signature filter is applied, so every definition
        // found under each key is added.
        StructSpecifierLike containingStruct = functionDefinition.getContainingStruct();

        if (containingStruct == null) {
            return;
        }

        // The struct's name is needed below to strip the class qualifier from an out-of-class
        // definition name.
        if (containingStruct.getCPPName() == null) {
            return;
        }

        CPPName functionName = functionDefinition.getCPPName();

        if (functionName == null) {
            return;
        }

        // An out-of-class definition such as A::f has a qualified name. Removing the containing
        // struct's name leaves f, which can then be re-qualified under each subclass.
        if (functionName.segmentCount() > 1) {
            functionName = functionName.removePrefix(containingStruct.getCPPName());
        }

        // removePrefix can yield null, in which case no relative member name is available and
        // nothing is collected.
        if (functionName == null) {
            return;
        }

        Project project = functionDefinition.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        List<? extends CPPStructSpecifier> transitiveSubclasses = CPPHierarchyUtils.getTransitiveSubclasses(
            containingStruct.getUnderlyingStructSpecifier());

        for (CPPStructSpecifier subclass : transitiveSubclasses) {
            // Builds namespace + subclass name + member name, e.g. ns::B::f for subclass B in ns.
            // That name's simple name is the index key.
            CPPName methodName = subclass.getNamespace().append(subclass.getCPPName()).append(functionName);
            out.addAll(CPPFunctionDefinitionIndex.getInstance().get(methodName.getSimpleName(), project, scope));
        }
    }

    /**
     * Get overriding method definitions
     *
     * @param functionDefinition the current function definition
     * @return the subclass definitions
     */
    public static List<? extends FunctionishDefinition> getOverridingMethodDefinitions(
        @NotNull CPPFunctionDefinition functionDefinition) {
        List<FunctionishDefinition> out = new ArrayList<>();
        collectOverridingMethodDefinitions(functionDefinition, out);
        return out;
    }

    /**
     * Collect overridden method definitions
     *
     * @param functionDefinition the current function definition
     * @param out                where the definitions are collected
     */
    private static void collectOverriddenMethodDefinitions(@NotNull CPPFunctionDefinition functionDefinition,
                                                           @NotNull List<? super FunctionishDefinition> out) {
        // Mirror of collectOverridingMethodDefinitions that walks up through transitive
        // superclasses instead of down through subclasses; again no signature check is made.
        StructSpecifierLike containingStruct = functionDefinition.getContainingStruct();

        if (containingStruct == null) {
            return;
        }

        if (containingStruct.getCPPName() == null) {
            return;
        }

        CPPName functionName = functionDefinition.getCPPName();

        if (functionName == null) {
            return;
        }

        if (functionName.segmentCount() > 1) {
            functionName = functionName.removePrefix(containingStruct.getCPPName());
        }

        if (functionName == null) {
            return;
        }

        Project project = functionDefinition.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        final List<? extends CPPStructSpecifier> transitiveSuperclasses =
            CPPHierarchyUtils.getTransitiveSuperclasses(containingStruct.getUnderlyingStructSpecifier());

        // The loop variable holds each superclass in turn, nearest first, following the
        // getTransitiveSuperclasses order.
        for (CPPStructSpecifier subclass : transitiveSuperclasses) {
            CPPName methodName = subclass.getNamespace().append(subclass.getCPPName()).append(functionName);
            out.addAll(CPPFunctionDefinitionIndex.getInstance().get(methodName.getSimpleName(), project, scope));
        }
    }

    /**
     * Get overridden method definitions
     *
     * @param functionDefinition the current function definition
     * @return the superclass definitions
     */
    public static List<? extends FunctionishDefinition> getOverriddenMethodDefinitions(
        @NotNull CPPFunctionDefinition functionDefinition) {
        List<FunctionishDefinition> out = new ArrayList<>();
        collectOverriddenMethodDefinitions(functionDefinition, out);
        return out;
    }

    /**
     * The struct is the nearest enclosing struct specifier in the tree, so only declarators
     * written inside a class body find anything. Its name is used as is, without prefix stripping.
     */
    private static void collectOverriddenMethodDeclarations(@NotNull CPPStructDeclarator declarator,
                                                            @NotNull List<? super CPPStructDeclarator> out) {
        CPPStructSpecifier structSpecifier = PsiTreeUtil.getParentOfType(declarator, CPPStructSpecifier.class);
        if (structSpecifier == null) {
            return;
        }

        CPPName methodName = declarator.getCPPName();
        if (methodName == null) {
            return;
        }

        Project project = declarator.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        List<? extends CPPStructSpecifier> transitiveSuperclasses =
            CPPHierarchyUtils.getTransitiveSuperclasses(structSpecifier);

        for (CPPStructSpecifier baseClass : transitiveSuperclasses) {
            // The key here is the base's root name plus the method name, looked up by full name,
            // unlike the simple-name keys the other method queries use.
            CPPName baseClassFunctionName = baseClass.getCPPRootName().append(methodName);
            // The index result is cast through a raw Collection so it can be iterated as
            // Functionish.
            for (Functionish baseClassFunction : (Collection<Functionish>) (Collection)
                CPPFunctionDeclarationIndex.getInstance().get(baseClassFunctionName.getFullName(), project, scope)) {
                // Only declarators inside class bodies are kept; other hits from the declaration
                // index are dropped.
                if (baseClassFunction instanceof CPPStructDeclarator) {
                    out.add((CPPStructDeclarator) baseClassFunction);
                }
            }
        }
    }

    /**
     * Get the method declarations of this method in superclasses
     *
     * @param structDeclarator the struct declarator for the current method.
     * @return the declarations in superclasses
     */
    public static List<? extends CPPStructDeclarator> getOverriddenMethodDeclarations(
        @NotNull CPPStructDeclarator structDeclarator) {
        // A null type means no signature filtering: every same-named declaration in any superclass
        // is returned.
        return getOverriddenMethodDeclarationsFiltered(structDeclarator, null);
    }

    private static List<? extends CPPStructDeclarator> getOverriddenMethodDeclarationsFiltered(
        @NotNull CPPStructDeclarator structDeclarator, @Nullable FunctionType methodType) {
        List<CPPStructDeclarator> out = new ArrayList<>();
        collectOverriddenMethodDeclarations(structDeclarator, out);
        // With a type given, entries whose function type doesn't match are removed from the list
        // in place.
        if (methodType != null) {
            filterValidOverrides(methodType, out);
        }
        return out;
    }

    /**
     * True when this declarator is itself marked virtual, or when any matching same-named
     * declaration in a transitive superclass is. Non-function declarators that are not themselves
     * virtual return false without a hierarchy search.
     */
    public static boolean hasVirtualOverride(CPPStructDeclarator structDeclarator) {
        if (structDeclarator.isDeclaredVirtual()) {
            return true;
        }
        CPPType methodType = structDeclarator.getTypeOfDeclarator();
        if (!(methodType instanceof FunctionType)) {
            return false;
        }
        // Candidates are filtered by matchesFunctionType first, so a virtual base overload with
        // different parameters doesn't count.
        for (CPPStructDeclarator baseClassMethod : CPPHierarchyUtils.getOverriddenMethodDeclarationsFiltered(
            structDeclarator, (FunctionType) methodType)) {
            if (baseClassMethod.isDeclaredVirtual()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutates the given collection through its iterator, so it needs a collection whose iterator
     * supports remove. An empty collection is left unchanged.
     */
    public static void filterValidOverrides(@NotNull FunctionType methodType, @NotNull Collection<? extends Declarator> declarators) {
        Iterator<? extends Declarator> itr = declarators.iterator();
        while (itr.hasNext()) {
            Declarator declarator = itr.next();
            CPPType declaratorType = declarator.getTypeOfDeclarator();
            if (!matchesFunctionType(methodType, declaratorType)) {
                itr.remove();
            }
        }
    }

    /**
     * Filters a copy, so the caller's list is not modified.
     */
    public static List<? extends CPPStructDeclarator> getValidOverrides(
        @NotNull FunctionType methodType, @NotNull List<? extends CPPStructDeclarator> declarators) {
        List<CPPStructDeclarator> copy = new ArrayList<>(declarators);
        filterValidOverrides(methodType, copy);
        return copy;
    }

    /**
     * Compares parameter types pairwise by equivalence plus the varargs flag; return types are not
     * compared. A null or non-function baseType never matches.
     */
    public static boolean matchesFunctionType(FunctionType functionType, @Nullable CPPType baseType) {
        if (!(baseType instanceof FunctionType)) {
            return false;
        }
        List<CPPType> ourParameterTypes = functionType.getParameterTypes();
        int ourParameterCount = ourParameterTypes.size();
        List<CPPType> theirParameterTypes = ((FunctionType) baseType).getParameterTypes();
        int theirParameterCount = theirParameterTypes.size();
        // A count mismatch returns early, e.g. (int, char*) against (int) fails here before any
        // element is compared.
        if (ourParameterCount != theirParameterCount) {
            return false;
        }
        for (int i = 0; i < ourParameterCount; ++i) {
            CPPType ourParameterType = ourParameterTypes.get(i);
            CPPType theirParameterType = theirParameterTypes.get(i);
            if (!ourParameterType.isEquivalentTo(theirParameterType)) {
                return false;
            }
        }
        //noinspection SimplifiableIfStatement
        if (functionType.isVarargs() != ((FunctionType) baseType).isVarargs()) {
            return false;
        }
        // Reached only when counts, every parameter pair and the varargs flag all agree.
        return true;
    }

    /**
     * Gathers declarations in transitive subclasses that share this declarator's relative member
     * name and pass sameSignature. Declarators that are not CPPStructDeclaratorMixin yield
     * nothing, since the containing struct is read through that type.
     */
    private static void collectOverridingDeclaration(@NotNull CPPStructDeclarator functionDeclarator,
                                                     @NotNull List<? super Functionish> result) {
        if (!(functionDeclarator instanceof CPPStructDeclaratorMixin)) {
            return;
        }
        CPPStructDeclaratorMixin declarator = (CPPStructDeclaratorMixin) functionDeclarator;
        StructSpecifierLike containingStruct = declarator.getContainingStruct();
        if (containingStruct == null) {
            return;
        }

        if (containingStruct.getCPPName() == null) {
            return;
        }

        CPPName functionName = declarator.getCPPName();
        if (functionName == null) {
            return;
        }

        // As with definitions, a qualified name like A::f is reduced to f before being
        // re-qualified under each subclass.
        if (functionName.segmentCount() > 1) {
            functionName = functionName.removePrefix(containingStruct.getCPPName());
        }

        if (functionName == null) {
            return;
        }

        Project project = declarator.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        List<? extends CPPStructSpecifier> transClasses =
            CPPHierarchyUtils.getTransitiveSubclasses(containingStruct.getUnderlyingStructSpecifier());
        for (CPPStructSpecifier subclass : transClasses) {
            CPPName methodName = subclass.getNamespace().append(subclass.getCPPName()).append(functionName);
            // The declaration index is keyed by the simple name of the rebuilt name. Hits are then
            // narrowed to those whose return type, parameters and const qualifiers match this
            // declarator.
            List<Functionish> list =
                CPPFunctionDeclarationIndex.getInstance().get(methodName.getSimpleName(), project, scope).stream()
                    .filter(other -> sameSignature(functionDeclarator, other))
                    .collect(Collectors.toList());
            result.addAll(list);
        }
    }

    /**
     * Returns a new list; it is empty when the declarator is not a mixin, has no named containing
     * struct, or has no usable name.
     */
    public static List<? extends Functionish> getOverridingDeclaration(@NotNull CPPStructDeclarator functionDeclarator) {
        List<Functionish> result = new ArrayList<>();
        collectOverridingDeclaration(functionDeclarator, result);
        return result;
    }

    /**
     * Upward counterpart of collectOverridingDeclaration. It walks transitive superclasses,
     * nearest first, with the same name stripping and signature filtering.
     */
    private static void collectOverriddenDeclaration(@NotNull CPPStructDeclarator functionDeclarator,
                                                     @NotNull List<? super Functionish> result) {
        if (!(functionDeclarator instanceof CPPStructDeclaratorMixin)) {
            return;
        }
        CPPStructDeclaratorMixin declarator = (CPPStructDeclaratorMixin) functionDeclarator;
        StructSpecifierLike containingStruct = declarator.getContainingStruct();
        if (containingStruct == null) {
            return;
        }

        if (containingStruct.getCPPName() == null) {
            return;
        }

        CPPName functionName = declarator.getCPPName();
        if (functionName == null) {
            return;
        }

        if (functionName.segmentCount() > 1) {
            functionName = functionName.removePrefix(containingStruct.getCPPName());
        }

        if (functionName == null) {
            return;
        }

        Project project = declarator.getProject();
        GlobalSearchScope scope = GlobalSearchScope.projectScope(project);
        List<? extends CPPStructSpecifier> transClasses =
            CPPHierarchyUtils.getTransitiveSuperclasses(containingStruct.getUnderlyingStructSpecifier());
        for (CPPStructSpecifier superclass : transClasses) {
            CPPName methodName = superclass.getNamespace().append(superclass.getCPPName()).append(functionName);
            List<Functionish> list =
                CPPFunctionDeclarationIndex.getInstance().get(methodName.getSimpleName(), project, scope).stream()
                    .filter(other -> sameSignature(functionDeclarator, other))
                    .collect(Collectors.toList());
            result.addAll(list);
        }
    }

    /**
     * Returns a new list, filled in superclass walk order.
     */
    public static List<? extends Functionish> getOverriddenDeclaration(@NotNull CPPStructDeclarator functionDeclarator) {
        List<Functionish> result = new ArrayList<>();
        collectOverriddenDeclaration(functionDeclarator, result);
        return result;
    }

    /**
     * Not symmetric: self must have a return type, while other's return type is passed straight to
     * isEquivalentTo. Parameters must agree in count and per-position type. Pointer parameters
     * must also agree on const, and both sides must agree on the const member-function qualifier.
     */
    private static boolean sameSignature(@NotNull Functionish self, @NotNull Functionish other) {
        CPPType selfReturnType = self.getReturnType();
        // A missing return type on self rules out a match outright.
        if (selfReturnType == null) {
            return false;
        }

        if (!selfReturnType.isEquivalentTo(other.getReturnType())) {
            return false;
        }

        // check whether they are both functions
        List<CPPParameterDeclaration> selfParameterList = self.getParameterList();
        List<CPPParameterDeclaration> otherParameterList = other.getParameterList();
        // A null parameter list on either side means it is not a function-like declarator, so it
        // cannot match.
        if (selfParameterList == null || otherParameterList == null) {
            return false;
        }

        if (selfParameterList.size() != otherParameterList.size()) {
            return false;
        }

        // Any parameter whose type can't be computed fails the comparison rather than being
        // skipped.
        for (int i = 0, len = selfParameterList.size(); i < len; ++i) {
            CPPType selfType = selfParameterList.get(i).getTypeOfDeclarator();
            CPPType otherType = otherParameterList.get(i).getTypeOfDeclarator();
            if (selfType == null || otherType == null) {
                return false;
            }
            if (!selfType.isEquivalentTo(otherType)) {
                return false;
            }
            // pointer parameter const qualifier is a part of signature
            if (selfType instanceof PointerType && otherType instanceof PointerType) {
                // Only runs when both parameters are pointers; const on non-pointer parameters is
                // not checked beyond isEquivalentTo.
                if (hasConstParameter(selfParameterList.get(i)) != hasConstParameter(otherParameterList.get(i))) {
                    return false;
                }
            }
        }

        // const member function
        if (hasConstQualifier(self) != hasConstQualifier(other)) {
            return false;
        }
        return true;
    }

    /**
     * Detects a trailing const on a member function declared in a class. Any Functionish that is
     * not a CPPStructDeclarator counts as non-const.
     */
    private static boolean hasConstQualifier(Functionish functionish) {
        if (!(functionish instanceof CPPStructDeclarator)) {
            return false;
        }

        CPPStructDeclarator declarator = (CPPStructDeclarator) functionish;
        CPPDirectDeclarator directDeclarator = declarator.getDirectDeclarator();
        if (directDeclarator == null) {
            return false;
        }

        List<CPPParametersAndQualifiers> parametersAndQualifiersList = directDeclarator.getParametersAndQualifiersList();
        if (parametersAndQualifiersList.isEmpty()) {
            return false;
        }

        // Only the first parameters-and-qualifiers group is examined, i.e. the one directly after
        // the declarator name.
        CPPParametersAndQualifiers qualifiers = parametersAndQualifiersList.get(0);
        return qualifiers.getTypeQualifierList().stream().anyMatch(cppTypeQualifier -> {
            ASTNode child = cppTypeQualifier.getNode().findChildByType(CPPElementTypes.CONST);
            if (child != null) {
                return true;
            }
            return false;
        });
    }

    /**
     * Looks only at the parameter's declaration specifiers, e.g. the const in const char *p. A
     * missing specifier list counts as non-const.
     */
    private static boolean hasConstParameter(CPPParameterDeclaration parameterDeclaration) {
        CPPDeclarationSpecifiers declarationSpecifiers = parameterDeclaration.getDeclarationSpecifiers();
        if (declarationSpecifiers == null) {
            return false;
        }

        // A qualifier counts when its AST node has a direct CONST child token.
        return declarationSpecifiers.getTypeQualifierList().stream()
                .anyMatch(typeQualifier -> {
                    ASTNode child = typeQualifier.getNode().findChildByType(CPPElementTypes.CONST);
                    if (child != null) {
                        return true;
                    }
                    return false;
                });
    }
}
