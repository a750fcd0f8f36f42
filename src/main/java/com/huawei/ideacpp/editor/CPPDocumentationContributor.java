package com.huawei.ideacpp.editor;

import com.huawei.ideacpp.psi.CPPElementTypes;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 文档注释
 */
public class CPPDocumentationContributor extends PsiReferenceContributor {
    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar psiReferenceRegistrar) {
        // The provider is registered for every PsiComment; the token type test inside narrows it
        // to C++ block comments.
        psiReferenceRegistrar.registerReferenceProvider(
            PlatformPatterns.psiElement(PsiComment.class), new PsiReferenceProvider() {
                @NotNull
                @Override
                public PsiReference[] getReferencesByElement(@NotNull PsiElement psiElement,
                                                             @NotNull ProcessingContext processingContext) {
                    IElementType elementType = psiElement.getNode().getElementType();
                    if (elementType == CPPElementTypes.BLOCK_COMMENT
                            && psiElement.getText().startsWith("/**")
                            && psiElement.getText().contains("@param")) {
                        List<String> params = new ArrayList<>();
                        for (String line : psiElement.getText().split("\n")) {
                            line = line.replaceFirst("\\*", "").trim();
                            // The name is the second word split on runs of whitespace, so a bare
                            // "@param" line adds nothing.
                            if (line.startsWith("@param")) {
                                String[] words = line.split("\\s+");
                                if (words.length > 1) {
                                    params.add(words[1]);
                                }
                            }
                        }
                        // One reference per collected name, in comment order; a repeated name gets
                        // one reference for each of its tag lines.
                        PsiReference[] references = new PsiReference[params.size()];
                        for (int i = 0; i < params.size(); i++) {
                            references[i] = new CPPDocumentationReference(psiElement, params.get(i));
                        }
                        return references;
                    } else {
                        return PsiReference.EMPTY_ARRAY;
                    }
                }
            });
    }
}
