/*
 * Flags names in type position that resolve to nothing or to something that is not a type.
 * annotate accepts three kinds of element and resolves each through its reference. If the only
 * target is a function, variable or enum value, it reports "is not a type". If nothing resolves,
 * it reports "Undeclared type". In that case it also reads the file's top-level includes and
 * searches the struct, typedef and enum indexes for headers that declare the name. It then offers
 * an add-include fix for each such header, plus fixes that introduce a new type.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.fileTypes.CHeaderFile;
import com.huawei.ideacpp.intention.AddInclude;
import com.huawei.ideacpp.intention.IntroduceStructOrEnum;
import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPAmbiguousBlockItem;
import com.huawei.ideacpp.psi.CPPAmbiguousDeclOrMultiply;
import com.huawei.ideacpp.psi.CPPAmbiguousIdentifier;
import com.huawei.ideacpp.psi.CPPEnumSpecifier;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPIdExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPPpDirective;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPSimpleTemplateId;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateId;
import com.huawei.ideacpp.psi.stub.index.CPPEnumTypeIndex;
import com.huawei.ideacpp.psi.stub.index.CPPStructTypeIndex;
import com.huawei.ideacpp.psi.stub.index.CPPTypedefIndex;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.SymbolKind;
import com.huawei.ideacpp.psi.symbol.SymbolicElement;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UndeclaredType implements Annotator {

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        // Three shapes count as a type use: any named type; an id-expression whose parent is a
        // template argument; and an ambiguous identifier under a declaration-or-multiply inside an
        // ambiguous block item. The last shape counts only when it is the first entry of that
        // item's resolution list and that entry's paired collection is empty.
        if ((element instanceof CPPNamedType ||
                (element instanceof CPPIdExpression && element.getParent() instanceof CPPTemplateArgument) ||
                (element instanceof CPPAmbiguousIdentifier &&
                    element.getParent() instanceof CPPAmbiguousDeclOrMultiply &&
                    element.getParent().getParent() instanceof CPPAmbiguousBlockItem &&
                    ((CPPAmbiguousBlockItem) element.getParent().getParent()).getElementsWithResolution()
                        .get(0).first.isEquivalentTo(element) &&
                        ((CPPAmbiguousBlockItem) element.getParent().getParent())
                                .getElementsWithResolution().get(0).second.isEmpty()))) {
            // Each of the three accepted shapes is cast to CPPNamedElement here, and an element
            // with no name is ignored.
            CPPName name = ((CPPNamedElement) element).getCPPName();
            if (name == null) {
                return;
            }
            PsiReference reference = element.getReference();
            PsiElement[] elements = {};
            // A poly-variant reference keeps every target it resolves to, while a plain reference
            // gives at most one; the array stays empty when nothing resolves.
            if (reference instanceof PsiPolyVariantReference) {
                ResolveResult[] results = ((PsiPolyVariantReference) reference).multiResolve(false);
                elements = ContainerUtil.map2Array(results, PsiElement.class, result -> result.getElement());
            } else {
                PsiElement resolved = reference.resolve();
                if (resolved != null) {
                    elements = new PsiElement[] {resolved};
                }
            }
            // The symbol kind is checked only for a single target. With several targets, or one
            // that is a type, nothing is reported. A name that resolves only to a function f gives
            // "f is not a type".
            if (elements.length == 1 && elements[0] instanceof SymbolicElement) {
                SymbolicElement symbol = (SymbolicElement) elements[0];
                SymbolKind kind = symbol.getSymbolKind();
                boolean cannotBeRealType = kind == SymbolKind.Function || kind == SymbolKind.Variable ||
                        kind == SymbolKind.EnumValue;
                if (cannotBeRealType) {
                    holder.createErrorAnnotation(element, String.format("%s is not a type",
                            name.getSimpleName()));
                    return;
                }
            }
            // The error is placed on the narrowed range. Add-include fixes are registered first,
            // then the introduce-type fixes.
            if (elements.length == 0) {
                Annotation annotation = holder.createErrorAnnotation(getRelevantElementTextRange(element),
                        "Undeclared type");
                List<String> includes = getIncludes(element);
                // A file in CLanguage limits include candidates to C headers and leaves out the
                // new-class fix.
                boolean isCPrefered = element.getContainingFile().getLanguage()
                        instanceof CLanguage;
                Pair<String, List<String>> potentialIncludes = findPotentialIncludes(
                        (CPPNamedElement) element, includes, isCPrefered);
                // null means no header outside the current includes declares the name under any
                // enclosing namespace.
                if (potentialIncludes != null) {
                    for (String filename : potentialIncludes.second) {
                        annotation.registerFix(new AddInclude(potentialIncludes.first, filename));
                    }
                }
                // A name with two or more segments gets no introduce fixes.
                if (name.segmentCount() == 1) {
                    String simpleName = name.getSimpleName();
                    if (!isCPrefered) {
                        annotation.registerFix(IntroduceStructOrEnum.newClass(simpleName, element));
                    }
                    annotation.registerFix(IntroduceStructOrEnum.newStruct(simpleName, element));
                    annotation.registerFix(IntroduceStructOrEnum.newEnum(simpleName, element));
                    annotation.registerFix(IntroduceStructOrEnum.newUnion(simpleName, element));
                }
            }
        }
    }

    /**
     * When the element ends in a template id, the range runs from the element's start to the end
     * of that template id's first child, so the rest of the template id is not underlined. Other
     * elements use their full range.
     */
    private static TextRange getRelevantElementTextRange(@NotNull PsiElement element) {
        PsiElement lastChild = element.getLastChild();
        if (lastChild instanceof CPPSimpleTemplateId ||
                lastChild instanceof CPPTemplateId) {
            PsiElement firstChild = lastChild.getChildren()[0];
            return new TextRange(element.getNode().getStartOffset(),
                    firstChild.getNode().getStartOffset() + firstChild.getTextLength());
        }
        return element.getTextRange();
    }

    /**
     * Reads only preprocessor directives that are direct children of the file and drops those with
     * no include file. getChildrenOfType returns null when there are none, which gives an empty
     * list.
     */
    private static List<String> getIncludes(@NotNull PsiElement element) {
        CPPPpDirective[] ppDirectives = PsiTreeUtil.getChildrenOfType(
                element.getContainingFile(), CPPPpDirective.class);
        return ppDirectives != null ?
                ContainerUtil.mapNotNull(ppDirectives, directive -> directive.getIncludeFile()) :
                Collections.emptyList();
    }

    @Nullable
    private static Pair<String, List<String>> findPotentialIncludes(@NotNull CPPNamedElement element,
                                                                    List<String> includes,
                                                                    boolean isCPrefered) {
        // Ancestor namespaces are tried in the order ancestors() yields them, and the first
        // ancestor with any candidate header wins.
        CPPRootName context = ((CPPPsiElement) element).getNamespace();
        CPPName name = element.getCPPName();
        for (CPPRootName ancestor : context.ancestors()) {
            // The name, qualified by this ancestor, is looked up as one string in all three
            // indexes across the whole project scope.
            String fullName = ancestor.appendToRoot(name).getSimpleName();
            // Only bare file names go into the set. A header that declares the name both as a
            // struct and as a typedef is offered once, and same-named headers in different
            // directories merge into one.
            Set<String> fileNames = new HashSet<>();
            Collection<CPPStructSpecifier> structs = CPPStructTypeIndex.getInstance().get(
                    fullName, element.getProject(), GlobalSearchScope.allScope(element.getProject()));
            if (!structs.isEmpty()) {
                for (CPPStructSpecifier cppStructSpecifier : structs) {
                    fileNames.add(cppStructSpecifier.getContainingFile().getName());
                }
            }
            Collection<CPPInitDeclarator> typedefs = CPPTypedefIndex.getInstance().get(
                    fullName, element.getProject(), GlobalSearchScope.allScope(element.getProject()));
            if (!typedefs.isEmpty()) {
                for (CPPInitDeclarator declarator : typedefs) {
                    fileNames.add(declarator.getContainingFile().getName());
                }
            }
            Collection<CPPEnumSpecifier> enums = CPPEnumTypeIndex.getInstance().get(
                    fullName, element.getProject(), GlobalSearchScope.allScope(element.getProject()));
            if (!enums.isEmpty()) {
                for (CPPEnumSpecifier enumSpecifier : enums) {
                    fileNames.add(enumSpecifier.getContainingFile().getName());
                }
            }
            // C files may only include C headers; any candidate must be a header not yet included
            List<String> filteredFileNames = ContainerUtil.filter(fileNames, filename -> {
                FileType file = FileTypeRegistry.getInstance().getFileTypeByFileName(filename);
                // The already-included test is an exact string match between the candidate file
                // name and each include target.
                if ((!isCPrefered || file instanceof CHeaderFile) && CPPFile.isHeaderFileType(file) &&
                        !includes.contains(filename)) {
                    return true;
                }
                return false;
            });
            if (!filteredFileNames.isEmpty()) {
                // The qualified name that matched is returned alongside the headers and is passed
                // to each AddInclude fix.
                return Pair.create(fullName, filteredFileNames);
            }
        }
        return null;
    }
}
