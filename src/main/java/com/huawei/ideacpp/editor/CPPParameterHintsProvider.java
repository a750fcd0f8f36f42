/*
 * Shows parameter-name inlay hints for C++ function calls, constructor-style declarations and
 * new-expressions. getParameterHints works out which declaration the element refers to, turns that
 * declaration's parameters into an ordered list of names with collectParameterNames, and pairs
 * those names with the argument elements in addInlayHints. The constructorHintsOption field gates
 * the two constructor branches. The remaining methods supply a blacklist and the settings options
 * to the platform.
 */
package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPCallExpression;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPParameterDeclaration;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.impl.CPPStructDeclaratorImpl;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.codeInsight.hints.HintInfo;
import com.intellij.codeInsight.hints.InlayInfo;
import com.intellij.codeInsight.hints.InlayParameterHintsProvider;
import com.intellij.codeInsight.hints.Option;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPParameterHintsProvider implements InlayParameterHintsProvider {
    @NotNull
    @Override
    public List<InlayInfo> getParameterHints(PsiElement psiElement) {
        // Each branch below appends to this one list, so the early returns in the constructor
        // branches hand back whatever was collected before them. No element is both a call and a
        // declarator list, so in practice only one branch fills it.
        List<InlayInfo> result = new ArrayList<>();
        if (psiElement instanceof CPPCallExpression) {
            CPPCallExpression callExpression = (CPPCallExpression) psiElement;
            CPPArgumentList argumentList = callExpression.getArgumentList();
            PsiElement resolve;
            PsiReference reference = callExpression.getExpression().getReference();
            // A callee without a reference gets no hints. One that resolves to anything other than
            // the three declarator kinds leaves parameterName empty, so addInlayHints adds
            // nothing.
            if (reference != null) {
                resolve = reference.resolve();
                List<String> parameterName = new ArrayList<>();
                if (resolve instanceof CPPFunctionDefinition) {
                    CPPFunctionDefinition functionDefinition = (CPPFunctionDefinition) resolve;
                    List<CPPParameterDeclaration> parameterList = functionDefinition.getParameterList();
                    parameterName = collectParameterNames(parameterList);
                }
                if (resolve instanceof CPPStructDeclarator) {
                    CPPStructDeclaratorImpl structDeclarator = (CPPStructDeclaratorImpl) resolve;
                    List<CPPParameterDeclaration> parameterList = structDeclarator.getParameterList();
                    parameterName = collectParameterNames(parameterList);
                }
                if (resolve instanceof CPPInitDeclarator) {
                    CPPInitDeclarator declarator = (CPPInitDeclarator) resolve;
                    List<CPPParameterDeclaration> parameterList = declarator.getParameterList();
                    parameterName = collectParameterNames(parameterList);
                }
                // Every child of the argument list is treated as one argument, in order, and
                // matched by position to the collected names.
                addInlayHints(Arrays.asList(argumentList.getChildren()), parameterName, result);
            }
        }
        // Handles a declaration where the declarator itself carries the arguments; call
        // expressions are hinted whether or not this option is on.
        if (constructorHintsOption.isEnabled() && psiElement instanceof CPPInitDeclaratorList) {
            CPPInitDeclaratorList initDeclaratorList = (CPPInitDeclaratorList) psiElement;
            if (initDeclaratorList.getParent() instanceof CPPSimpleDeclaration) {
                CPPSimpleDeclaration declaration = (CPPSimpleDeclaration) initDeclaratorList.getParent();
                // Only the first init-declarator in the list is examined, so later declarators in
                // the same declaration get no hints.
                PsiElement element = initDeclaratorList.getFirstChild();
                List<PsiElement> parameter;
                List<String> parameterName = new ArrayList<>();
                PsiElement resolve = null;
                PsiElement[] children = element.getChildren();
                // The first child must be the declarator and the rest are the arguments. For
                // children [declarator, a, b], parameter becomes [a, b]. With no arguments, or no
                // declarator first, there is nothing to hint.
                if (children.length <= 1 || !(children[0] instanceof CPPDirectDeclarator)) {
                    return result;
                } else {
                    parameter = new ArrayList<>(Arrays.asList(Arrays.copyOfRange(children, 1, children.length)));
                }
                // The declared type is found by searching the declaration specifiers for a named
                // type. Its struct's constructors are the candidates for overload resolution.
                CPPNamedType namedType = PsiTreeUtil.findChildOfType(declaration.getDeclarationSpecifiers(), CPPNamedType.class);
                if (namedType != null) {
                    PsiReference reference = namedType.getReference();
                    PsiElement eType = null;
                    if (reference instanceof PsiPolyVariantReference) {
                        ResolveResult[] res = ((PsiPolyVariantReference) reference).multiResolve(true);
                        // Only the first resolve result is used, and only when it is a struct-like
                        // specifier.
                        if (res.length > 0 && (res[0].getElement() instanceof StructSpecifierLike)) {
                            StructSpecifierLike sp = (StructSpecifierLike) res[0].getElement();
                            // The argument elements pick the best matching constructor. The first
                            // result wins; no match leaves eType null and produces no hints.
                            final ResolveResult[] resolveResults = OverloadUtil
                                    .resolveCallOverloads(parameter.toArray(new PsiElement[0]),
                                            ((StructSpecifierLike) res[0].getElement()).getConstructors(),
                                            sp.getUnderlyingStructSpecifier().getStructType(),
                                            false);
                            eType = resolveResults.length == 0 ? null : resolveResults[0].getElement();
                        }
                    }
                    resolve = eType;

                }
                // Only a constructor resolved to a struct declarator yields parameter names.
                if (resolve instanceof CPPStructDeclarator) {
                    CPPStructDeclarator declarator = (CPPStructDeclarator) resolve;
                    List<CPPParameterDeclaration> parameterList = declarator.getParameterList();
                    parameterName = collectParameterNames(parameterList);
                }
                addInlayHints(parameter, parameterName, result);
            }
        }
        if (constructorHintsOption.isEnabled() && psiElement instanceof CPPNewClause) {
            CPPNewClause newClause = (CPPNewClause) psiElement;
            // A new-expression without an initializer, such as one with no parenthesised
            // arguments, has nothing to hint.
            if (newClause.getNewClauseTypeInit() == null || newClause.getNewClauseTypeInit().getNewInitializer() == null) {
                return result;
            }
            CPPArgumentList argumentList = newClause.getNewClauseTypeInit().getNewInitializer().getArgumentList();
            CPPNamedType namedType = PsiTreeUtil.findChildOfType(newClause, CPPNamedType.class);
            if (argumentList == null || namedType == null) {
                return result;
            }
            PsiReference reference = namedType.getReference();
            if (reference == null) {
                return result;
            }
            // Unlike the declaration branch, the type reference is resolved directly and no
            // overload resolution runs.
            PsiElement resolve = reference.resolve();
            List<String> parameterName = new ArrayList<>();
            if (resolve instanceof CPPStructDeclarator) {
                CPPStructDeclarator declarator = (CPPStructDeclarator) resolve;
                List<CPPParameterDeclaration> parameterList = declarator.getParameterList();
                parameterName = collectParameterNames(parameterList);
            }
            addInlayHints(Arrays.asList(argumentList.getChildren()), parameterName, result);
        }
        return result;
    }

    /**
     * Pairs argument i with name i. Hints stop at the first variadic marker or when names run out.
     * With names ["x", "...", "y"] and four arguments, only the first argument gets "x". An empty
     * name adds no hint but still uses its position, so later arguments stay aligned.
     */
    private static void addInlayHints(List<PsiElement> parameter, List<String> parameterName, List<InlayInfo> result) {
        for (int i = 0; i < parameter.size(); i++) {
            if (i >= parameterName.size() || parameterName.get(i).equals("...")) {
                break;
            }
            if (!parameterName.get(i).equals("")) {
                // The hint is anchored at the argument's text offset, so it is drawn just before
                // the argument.
                InlayInfo inlayInfo = new InlayInfo(parameterName.get(i), parameter.get(i).getTextOffset());
                result.add(inlayInfo);
            }
        }
    }

    /**
     * Returns one entry per declared parameter, keeping their order. A null list yields an empty
     * list, which means no hints.
     */
    private static List<String> collectParameterNames(List<CPPParameterDeclaration> parameterList) {
        List<String> parameterName = new ArrayList<>();
        if (parameterList == null) {
            return parameterName;
        }
        for (CPPParameterDeclaration parameter : parameterList) {
            String name = parameter.getName();
            // An unnamed parameter is recorded as "..." only when its text ends in " ...";
            // otherwise its empty name is kept as a placeholder for its position.
            if ("".equals(name)) {
                String text = parameter.getText();
                if (text.endsWith(" ...")) {
                    parameterName.add("...");
                } else {
                    parameterName.add(name);
                }
            } else {
                parameterName.add(name);
            }
        }
        return parameterName;
    }

    @Nullable
    @Override
    public HintInfo getHintInfo(PsiElement psiElement) {
        return null;
    }

    @NotNull
    @Override
    public Set<String> getDefaultBlackList() {
        // Each entry is a callee pattern. The '*' characters inside the parentheses stand for
        // argument positions, and a leading '*' lets the name carry any prefix.
        return new HashSet<>(Arrays.asList(
            "assert(*)", "std::forward(*)", "std::min(*, *)", "std::max(*, *)", "*strcmp(*, *)", "*strncmp(*, *, *)",
            "*wcscmp(*, *)", "std::vector::push_back(*)", "std::array::array(*)"));
    }

    private final Option enumHintsOption = new Option("cpp.enums", "Show hints for enum constants", true);

    /**
     * Gates the declaration and new-expression branches of getParameterHints.
     */
    private final Option constructorHintsOption = new Option("cpp.constructor", "Show hints for constructor expressions",
        true);

    private final Option macroHintsOption = new Option("cpp.macros", "Show hints for macros", true);

    private final Option nonConstRefOption = new Option("cpp.nonConst", "Show '&' for non-const references", true);

    @NotNull
    @Override
    public List<Option> getSupportedOptions() {
        // A new list is built on every call, in a fixed order, so callers cannot change the
        // provider's option fields through it.
        List<Option> options = new ArrayList<>();
        options.add(enumHintsOption);
        options.add(constructorHintsOption);
        options.add(macroHintsOption);
        options.add(nonConstRefOption);
        return options;
    }
}
