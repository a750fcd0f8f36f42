/*
 * Provides go-to-declaration targets in C++ files: starting at the clicked element, it climbs the
 * parents until one carries a reference and then resolves that reference. A poly-variant reference
 * yields every resolved element that isDeclarationLike accepts, and a plain reference yields its
 * single resolved element. hasEmptyParameters and hasStorageClassChild are static helpers that
 * inspect an init declarator's direct declarator and the specifiers of its enclosing declaration.
 */
package com.huawei.ideacpp.psi.contribution;

import com.huawei.ideacpp.language.CPPLanguage;
import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPElementTypes;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.CPPStorageClassSpecifier;
import com.huawei.ideacpp.psi.CPPStructDeclarator;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 跳转到声明
 */
public class CPPDeclarationHandler implements GotoDeclarationHandler {

    /**
     * 获取跳转到声明的目标
     */
    @Override
    public PsiElement @Nullable [] getGotoDeclarationTargets(@Nullable PsiElement psiElement, int offset, Editor editor) {
        // A null element leaves the file null and falls through; the parent walk then sees null at
        // once and returns null.
        PsiFile containingFile = psiElement == null ? null : psiElement.getContainingFile();
        // Returning null for a non-C++ file leaves the request to other handlers.
        if (containingFile != null && !(containingFile.getLanguage() instanceof CPPLanguage)) {
            return null;
        }

        PsiElement current = psiElement;
        PsiReference referenceConclusive = null;
        // The assignment inside the condition keeps the reference of the first element, the
        // clicked one or an ancestor, that has one, so current and referenceConclusive always
        // refer to the same element.
        while (current != null && (referenceConclusive = current.getReference()) == null) {
            current = current.getParent();
        }
        // No element up to the root had a reference.
        if (current == null) {
            return null;
        }
        if (referenceConclusive instanceof PsiPolyVariantReference) {
            ResolveResult[] resolveResults = ((PsiPolyVariantReference) referenceConclusive).multiResolve(false);
            // 返回所有声明
            List<ResolveResult> resultList = ContainerUtil.filter(resolveResults, t -> isDeclarationLike(t.getElement()));
            // When nothing passes the filter, the result is an empty array rather than null, and
            // resolve results with a null element are dropped.
            return resultList.isEmpty() ? PsiElement.EMPTY_ARRAY : resultList.stream().map(ResolveResult::getElement)
                .filter(Objects::nonNull).collect(Collectors.toList()).toArray(PsiElement.EMPTY_ARRAY);
        } else {
            // A single-target reference is not filtered through isDeclarationLike, so it may
            // return a definition.
            PsiElement resolveResult = referenceConclusive.resolve();
            if (resolveResult != null) {
                return new PsiElement[]{resolveResult};
            } else {
                return null;
            }
        }
    }

    @Nls(capitalization = Nls.Capitalization.Title)
    @Nullable
    @Override
    public String getActionText(@NotNull DataContext dataContext) {
        // Null supplies no custom action text.
        return null;
    }

    /**
     * A struct specifier counts only when it has no body, as in a forward declaration `struct S;`;
     * `struct S { int a; };` is rejected.
     */
    public static boolean isDeclarationLike(PsiElement element) {
        if (element instanceof CPPStructSpecifier) {
            return ((CPPStructSpecifier) element).getStructBody() == null;
        }
        return element instanceof CPPInitDeclarator || element instanceof CPPStructDeclarator;
    }

    /**
     * 函数声明符参数为空
     */
    public static boolean hasEmptyParameters(CPPInitDeclarator initDeclarator) {
        CPPDirectDeclarator directDeclarator = initDeclarator.getDirectDeclarator();
        if (directDeclarator == null) {
            return false;
        }
        // Returns true when the direct declarator has no parameters-and-qualifiers children at
        // all.
        return directDeclarator.getParametersAndQualifiersList().isEmpty();
    }

    /**
     * 所在声明的说明符中是否存在带存储类关键字的存储类说明符
     */
    public static boolean hasStorageClassChild(CPPInitDeclarator initDeclarator) {
        // Uses the nearest enclosing simple declaration; with none, the result is false.
        CPPSimpleDeclaration simpleDeclaration = PsiTreeUtil.getParentOfType(initDeclarator, CPPSimpleDeclaration.class);
        if (simpleDeclaration == null) {
            return false;
        }
        CPPDeclarationSpecifiers declarationSpecifiers = simpleDeclaration.getDeclarationSpecifiers();
        List<CPPStorageClassSpecifier> storageClassSpecifierList = declarationSpecifiers.getStorageClassSpecifierList();
        // A storage class specifier counts only if its AST node has a direct STORAGE_CLASS_KEYWORD
        // token child.
        return storageClassSpecifierList.stream()
            .anyMatch(t -> t.getNode().findChildByType(CPPElementTypes.STORAGE_CLASS_KEYWORD) != null);
    }
}
