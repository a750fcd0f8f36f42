/*
 * Resolves the target named in a constructor's member initializer list and supplies completion for
 * it. Resolution tries these in order: the class named by a decltype specifier, member fields
 * found by a scope walk, the enclosing class's own constructors chosen by overload resolution on
 * the initializer's arguments, and a base specifier from the base clause. The enclosing class is
 * found through the surrounding function definition. Completion lists member fields and base
 * specifiers, plus a name without template arguments for a templated base when only one base
 * carries that name.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPBaseSpecifier;
import com.huawei.ideacpp.psi.CPPClassOrDecltype;
import com.huawei.ideacpp.psi.CPPDecltypeSpecifier;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPMemInitializer;
import com.huawei.ideacpp.psi.CPPMemInitializerTarget;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Provide resolve scope of initialize list
 *
 */
public class CPPMemInitializerTargetReference extends PsiReferenceBase.Poly<CPPMemInitializerTarget> {
    public CPPMemInitializerTargetReference(@NotNull final CPPMemInitializerTarget element) {
        // The reference covers the whole target text and is not soft, so failing to resolve counts
        // as unresolved.
        super(element, new TextRange(0, element.getTextLength()), false);
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(final boolean incompleteCode) {
        CPPClassOrDecltype classOrDecltype = myElement.getClassOrDecltype();
        CPPDecltypeSpecifier decltypeSpecifier = classOrDecltype.getDecltypeSpecifier();
        // A decltype target resolves only when its type is a struct type, and then to that type's
        // declaration; any other type yields nothing, and the name-based steps are skipped.
        if (decltypeSpecifier != null) {
            CPPType type = decltypeSpecifier.getType();
            if (type instanceof StructType) {
                StructSpecifierLike declaration = ((StructType) type).getDeclaration();
                return new ResolveResult[] { new PsiElementResolveResult(declaration) };
            }
            return ResolveResult.EMPTY_ARRAY;
        }
        CPPName name = CPPName.fromPsiElements(classOrDecltype.getChildren());
        CIdExpressionResolveCollector memberCollector = new CIdExpressionResolveCollector(name, SymbolCollector.NameKind.MEMBER_FIELD);
        ScopeWalker.walkScopes((CPPPsiElement) myElement, memberCollector);
        // Member fields take precedence, so if any field matches, constructors and bases are not
        // tried.
        if (!memberCollector.getResolution().isEmpty()) {
            return ContainerUtil.map2Array(memberCollector.getResolution(), ResolveResult.class, symbol -> new PsiElementResolveResult((symbol).getPsi()));
        }
        CPPStructSpecifier containingStruct = getContainingStruct();
        if (containingStruct == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        // When the initializer names the enclosing class itself, it refers to one of that class's
        // own constructors (a delegating constructor).
        if (name.equals(containingStruct.getCPPName())) {
            CPPMemInitializer parent = (CPPMemInitializer) myElement.getParent();
            // A braced init list is not passed to overload resolution here, so such a target stays
            // unresolved.
            if (parent.getBracedInitList() != null) {
                return ResolveResult.EMPTY_ARRAY;
            }
            PsiElement[] expressions = parent.getExpressionList().toArray(PsiElement.EMPTY_ARRAY);

            // The parenthesised arguments are matched against the class's constructors to pick the
            // overloads that fit.
            return OverloadUtil.resolveCallOverloads(expressions, containingStruct.getConstructors(), null, false);
        }
        CPPBaseClause baseClause = containingStruct.getBaseClause();
        if (baseClause == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        ArrayList<CPPBaseSpecifier> baseSpecifiersFoundWithoutTemplatePart = new ArrayList<>();
        for (CPPBaseSpecifier baseSpecifier : baseClause.getBaseSpecifierList()) {
            CPPName baseSpecifierName = baseSpecifier.getClassOrDecltype().getCPPName();
            if (baseSpecifierName == null) {
                continue;
            }
            // An exact match, template arguments included, returns that base specifier at once.
            if (baseSpecifierName.equals(name)) {
                return new ResolveResult[] { new PsiElementResolveResult(baseSpecifier) };
            }
            // A base written as Base<int> is also recorded under its bare name Base, so an
            // initializer that writes just Base can still find it.
            if (baseSpecifierName.splitTemplateArguments().name.equals(name)) {
                baseSpecifiersFoundWithoutTemplatePart.add(baseSpecifier);
            }
        }
        // The bare name resolves only when exactly one base carries it; with both Base<int> and
        // Base<char>, the target is ambiguous and stays unresolved.
        if (baseSpecifiersFoundWithoutTemplatePart.size() == 1) {
            return new ResolveResult[] { new PsiElementResolveResult(baseSpecifiersFoundWithoutTemplatePart.get(0)) };
        }
        return ResolveResult.EMPTY_ARRAY;
    }

    /**
     * Returns null outside a function definition or when the definition belongs to no struct;
     * otherwise it returns the struct's underlying specifier.
     */
    public CPPStructSpecifier getContainingStruct() {
        CPPFunctionDefinition functionDefinition = PsiTreeUtil.getParentOfType(myElement, CPPFunctionDefinition.class);
        if (functionDefinition == null) {
            return null;
        }
        StructSpecifierLike containingStruct = functionDefinition.getContainingStruct();
        if (containingStruct == null) {
            return null;
        }
        return containingStruct.getUnderlyingStructSpecifier();
    }

    @NotNull
    @Override
    public Object[] getVariants() {
        // Without an enclosing class there are no fields or bases to offer.
        CPPStructSpecifier containingStruct = getContainingStruct();
        if (containingStruct == null) {
            return new Object[0];
        }
        // The collector is anchored at the class while the walk starts at the initializer target,
        // so fields visible from there are offered.
        CIdExpressionVariantsCollector memberCollector = new CIdExpressionVariantsCollector(containingStruct, SymbolCollector.NameKind.MEMBER_FIELD);
        ScopeWalker.walkScopes((CPPPsiElement) myElement, memberCollector);
        List<Object> list = new ArrayList<>(Arrays.asList(memberCollector.getVariants()));

        CPPBaseClause baseClause = containingStruct.getBaseClause();

        if(baseClause != null) {
            Map<CPPName, List<CPPBaseSpecifier>> templatedPart = new HashMap<>();

            for (CPPBaseSpecifier baseSpecifier : baseClause.getBaseSpecifierList()) {
                CPPName baseSpecifierName = baseSpecifier.getClassOrDecltype().getCPPName();
                if (baseSpecifierName == null) {
                    continue;
                }
                CPPName.TemplateSplitResult nameSplit = baseSpecifierName.splitTemplateArguments();
                // Every named base is offered under its full name, template arguments included.
                list.add(buildBaseSpecifierEntry(baseSpecifier, baseSpecifierName));
                if (nameSplit.templateArguments != null) {
                    // Templated bases are grouped by bare name so that each bare name can be
                    // counted.
                    templatedPart.computeIfAbsent(nameSplit.name, e -> new ArrayList<>()).add(baseSpecifier);
                }
            }
            for (Map.Entry<CPPName, List<CPPBaseSpecifier>> entry : templatedPart.entrySet()) {
                List<CPPBaseSpecifier> value = entry.getValue();
                // A bare name is offered only for a single templated base, following the rule in
                // multiResolve; Base<int> alone adds Base, but adding Base<char> removes both bare
                // entries.
                if (value.size() == 1) {
                    list.add(buildBaseSpecifierEntry(value.get(0), entry.getKey()));
                }
            }
        }

        return list.toArray(new Object[0]);
    }

    @NotNull
    private static LookupElementBuilder buildBaseSpecifierEntry(CPPBaseSpecifier baseSpecifier, CPPName baseSpecifierName) {
        // The entry shows the given name and is tied to the base specifier, so choosing it points
        // at that specifier.
        return LookupElementBuilder.create(baseSpecifierName.getFullName())
                       .withPsiElement(baseSpecifier);
    }
}
