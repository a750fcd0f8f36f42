/*
 * Turns a dotted JSON string into a chain of JsonClassReference objects, one per non-empty
 * segment, so each part of a class path can be navigated and renamed. It skips literals that are
 * empty or whose whole text is one of the ignored key names. It then looks up the element's module
 * and that module's package name from ConfigJsonUtil, and hands the package to every reference for
 * relative lookup.
 */
package com.huawei.deveco.res.json.reference;

import com.google.common.collect.Lists;
import com.huawei.deveco.res.json.ConfigJsonUtil;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * json class reference provider
 *
 */
public class JsonClassReferenceProvider extends PsiReferenceProvider {
    /**
     * Literals whose unquoted text equals one of these names get no references.
     */
    private static final List<String> IGNORE_KEYS = Lists.newArrayList("name", "targetClass", "targetAbility");

    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext processingContext) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }
        JsonStringLiteral nameElement = (JsonStringLiteral)element;
        String elementName = nameElement.getText().replace("\"", StringUtil.EMPTY);
        if (StringUtil.isEmpty(elementName) || IGNORE_KEYS.contains(elementName)) {
            return PsiReference.EMPTY_ARRAY;
        }
        final Module module = ModuleUtilCore.findModuleForPsiElement(element);
        if (module == null) {
            return PsiReference.EMPTY_ARRAY;
        }
        String manifestPkg = ConfigJsonUtil.getPackageName(module);
        return addReferences(module, nameElement, manifestPkg).toArray(PsiReference.EMPTY_ARRAY);
    }

    private static List<PsiReference> addReferences(Module module, JsonStringLiteral nameElement, String manifestPkg) {
        List<PsiReference> result = new ArrayList<>();
        String elementText = nameElement.getText().replace("\"", StringUtil.EMPTY);
        if (StringUtil.isEmpty(elementText)) {
            return result;
        }
        // 将.包分割，填充其他PsiReference
        String[] elements = elementText.split("\\.");
        // Splitting a value made only of dots, such as ..., gives an empty array; split also drops
        // trailing empty parts, so com. yields just com, which is then treated as a class.
        if (elements.length == 0) {
            return result;
        }
        // 偏移值跳过第一个字符（引号），所以循环起始值=1
        int start = 1;
        // Each pass moves offset past the segment and then past its dot. For "com.example.Main"
        // the ranges are 1..4, 5..12 and 13..17. An empty part, such as the leading dot of .Main,
        // gets no reference but still advances one place, giving Main the range 2..6.
        for (int i = 0, offset = start; i < elements.length; i++, offset++) {
            String e = elements[i];
            if (!e.isEmpty()) {
                offset += e.length();
                TextRange jsonRef = new TextRange(offset - e.length(), offset);
                // Every segment but the last is a possible package.
                boolean isPackage = i < elements.length - 1;
                result.add(new JsonClassReference(module, nameElement, jsonRef, manifestPkg, isPackage, start));
            }
        }
        return result;
    }
}
