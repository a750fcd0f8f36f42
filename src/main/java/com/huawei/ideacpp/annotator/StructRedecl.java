/*
 * Reports errors on named struct specifiers that are not nested inside a function definition or
 * another struct, when they clash with same-named symbols that ScopeWalker collects from the
 * specifier. A matching struct specifier with a body gives "Already defined", adding the other
 * file's name when it is a different file. Failing that, a matching struct specifier with a
 * different class key gives "Previously declared as a" followed by that key.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reports top-level structs that are already defined, or previously declared with a different class key.
 */
public class StructRedecl implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPStructSpecifier)) {
            return;
        }

        CPPStructSpecifier specifier = (CPPStructSpecifier) element;
        CPPRootName rootName = specifier.getCPPRootName();
        // The unnamed case needs no check because such structs cannot clash by name.
        if (rootName == null) {
            // unnamed struct, there can be as many as you wish
            return;
        }

        // Any enclosing function or struct, at any depth, exempts local and nested structs from
        // the check.
        PsiElement scope = PsiTreeUtil.getParentOfType(element, new Class[] {
                CPPFunctionDefinition.class,
                CPPStructSpecifier.class
        });
        if (scope != null) {
            return;
        }

        PsiFile file = element.getContainingFile();
        if (!(file instanceof CPPFile)) {
            return;
        }

        // C files look the name up with the STRUCT name kind; every other language uses DEFAULT.
        SymbolCollector.NameKind nameKind = (CLanguage.INSTANCE.is(file.getLanguage())
                ? SymbolCollector.NameKind.STRUCT
                : SymbolCollector.NameKind.DEFAULT);
        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(rootName, nameKind);
        // The collector gathers symbols matching rootName as the walk proceeds from the specifier
        // through its scopes.
        ScopeWalker.walkScopes(specifier, collector);
        List<ISymbol> resolution = collector.getResolution();
        if (resolution.isEmpty()) {
            return;
        }

        // The first collected symbol that is a struct specifier with a body counts as the earlier
        // definition.
        PsiElement previousDefinition = resolution.stream()
                .map(ISymbol::getPsi)
                .filter(x -> x instanceof CPPStructSpecifier)
                .filter(x -> ((CPPStructSpecifier) x).getStructBody() != null)
                .findFirst()
                .orElse(null);
        if (previousDefinition != null) {
            PsiFile previousFile = previousDefinition.getContainingFile();
            String fileInfo = "";
            // Comparing getOriginalFile on both sides treats a copy of a file and the file itself
            // as the same. A definition in a.h seen from another file yields "Already defined in
            // file a.h".
            if (!previousFile.getOriginalFile().equals(file.getOriginalFile())) {
                fileInfo = " in file " + previousFile.getName();
            }
            holder.createErrorAnnotation(element, "Already defined" + fileInfo);
            return;
        }

        // The class key is compared only when no earlier definition with a body was found.
        String key = specifier.getClassKey();
        String differentKey = findDifferentClassKey(resolution, key);
        if (differentKey != null) {
            holder.createErrorAnnotation(element, "Previously declared as a " + differentKey);
        }
    }

    /**
     * @return the first class key of a struct symbol that differs from {@code key}, or null if there is none.
     */
    @Nullable
    private static String findDifferentClassKey(List<ISymbol> resolution, String key) {
        // Symbols that are not struct specifiers are ignored. Resolution order decides which
        // differing key gets reported.
        for (ISymbol symbol : resolution) {
            PsiElement elem = symbol.getPsi();
            if (!(elem instanceof CPPStructSpecifier)) {
                continue;
            }
            CPPStructSpecifier spec = (CPPStructSpecifier) elem;
            String otherKey = spec.getClassKey();
            if (!key.equals(otherKey)) {
                return otherKey;
            }
        }
        return null;
    }
}
