/*
 * Registers a reference provider for properties-file value elements. Each value's raw text is
 * Java-unescaped and, if that names an existing file or directory, wrapped in a single
 * LocalPathReference, which becomes navigable and gets a hint from
 * LocalPathReferenceDocumentationProvider.
 */
package com.huawei.deveco.res.reference.properties;

import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import groovy.json.StringEscapeUtils;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class PropertiesReferenceContributor extends PsiReferenceContributor {

    @Override
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(
            PlatformPatterns.psiElement(PropertyValueImpl.class),
            new PsiReferenceProvider() {
                @NotNull
                @Override
                public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
                    // Property values that unescape to an existing local path become references.
                    String originPath = element.getText();
                    // Unescaping turns two backslashes in the value text into one, so an escaped
                    // Windows path written as C:\\dir is checked as C:\dir.
                    String path = StringEscapeUtils.unescapeJava(originPath);
                    File file = new File(path);
                    // The check hits the disk each time references are computed, and a relative
                    // path is resolved against the process working directory, not the properties
                    // file.
                    if (file.exists()) {
                        // The reference keeps the unescaped path, which is what gets opened and
                        // shown.
                        return new PsiReference[]{
                                new LocalPathReference(element, path)
                        };
                    }
                    return PsiReference.EMPTY_ARRAY;
                }
            }
        );
    }
}
