/*
 * Supplies package references for JSON string values and lets subclasses react when one of those
 * references is renamed. getReferencesByElement strips the quotes from a string literal, finds its
 * module and hands the value to a PackageReferenceSet subclass, which splits the dotted value into
 * one reference per segment. Each reference is built through createReference, so it carries the
 * module. Its handleElementRename first lets the platform rewrite the text, then passes the
 * renamed element and the module to beforeRenameElementEnd, the abstract hook a subclass
 * implements.
 */
package com.huawei.deveco.res.json.reference;

import com.google.common.collect.Lists;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PackageReferenceSet;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiPackageReference;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PackageReferenceProvider base class
 *
 */
abstract class JsonBasePackageReferenceProvider extends PsiReferenceProvider {
    /**
     * IGNORE_KEYS
     */
    private static final List<String> IGNORE_KEYS = Lists.newArrayList("package");

    /**
     * 日志
     */
    private static final Logger LOG = Logger.getInstance(JsonBasePackageReferenceProvider.class);

    @Override
    public @NotNull PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element,
            @NotNull ProcessingContext processingContext) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }
        JsonStringLiteral jsonStringLiteral = (JsonStringLiteral)element;
        // Every double quote is dropped, not just the outer pair, so the literal "com.example"
        // yields com.example.
        String strValue = jsonStringLiteral.getText().replace("\"", StringUtil.EMPTY);
        // Empty values and a value of exactly package get no references.
        if (StringUtil.isEmpty(strValue) || IGNORE_KEYS.contains(strValue)) {
            return PsiReference.EMPTY_ARRAY;
        }

        Module module = ModuleUtilCore.findModuleForPsiElement(jsonStringLiteral);
        // References need a module to hand to the rename hook, so without one the element gets no
        // references and a warning is logged.
        if (module == null) {
            LOG.warn("the module is null!");
            return PsiReference.EMPTY_ARRAY;
        }
        return new MyPackageReferenceSet(module, strValue, element).getPsiReferences();
    }

    /**
     * 重命名最后一步，更新需要的值
     *
     * @param module module
     * @param newElement 新名字
     */
    public abstract void beforeRenameElementEnd(Module module, PsiElement newElement);

    /**
     * Keeps the module so every reference it builds can pass it to the rename hook.
     */
    private class MyPackageReferenceSet extends PackageReferenceSet {
        private Module module;

        MyPackageReferenceSet(Module module, String str, PsiElement element) {
            // The offset of the value inside the literal, 1 for the opening quote, makes the
            // segment ranges line up with the characters after the quote.
            this(module, str, element, ElementManipulators.getOffsetInElement(element));
        }

        MyPackageReferenceSet(Module module, @NotNull String value, @NotNull PsiElement element, int startOffsetInElement) {
            super(value, element, startOffsetInElement);
            this.module = module;
        }

        @NotNull
        @Override
        protected PsiPackageReference createReference(TextRange range, int index) {
            // Each segment reference gets the same module that the set was built with.
            return new MyPsiPackageReference(module, this, range, index);
        }
    }

    private class MyPsiPackageReference extends PsiPackageReference {
        private Module module;

        protected MyPsiPackageReference(Module module, PackageReferenceSet referenceSet, TextRange rangeInElement, int index) {
            super(referenceSet, rangeInElement, index);
            this.module = module;
        }

        @Override
        public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
            // The platform rename runs first, so the hook receives the element that already holds
            // the new text; the element the rename produced is returned unchanged.
            PsiElement newElement = super.handleElementRename(newElementName);
            beforeRenameElementEnd(module, newElement);
            return newElement;
        }
    }
}
