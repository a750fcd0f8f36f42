/*
 * Provides a reference from a resource's name, written as the value of a JSON property, to the
 * resource it declares. It succeeds only when the file maps to a known resource type and the
 * module has a package name. The string's own text becomes the resource name and the type comes
 * from the file, so no "$" prefix is needed.
 */
package com.huawei.deveco.res.json.reference;

import com.huawei.deveco.res.dom.converter.HosJsonNameReference;
import com.huawei.deveco.res.dom.converter.HosResourceReferenceBase;
import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.twelvemonkeys.lang.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class JsonNameReferenceProvider extends PsiReferenceProvider {
    @Override
    public @NotNull PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }
        if (!(element.getParent() instanceof JsonProperty)) {
            return PsiReference.EMPTY_ARRAY;
        }
        // A property's key is a string literal too, so this keeps only the value side; the key
        // literal itself gets no reference.
        if (((JsonProperty)element.getParent()).getValue() != element) {
            return PsiReference.EMPTY_ARRAY;
        }
        String resType = HosResourceUtil.getResourceTypeFromElementFile(element.getContainingFile());
        // 如果不在一种已知的资源类型的文件内，直接返回
        if (StringUtil.isEmpty(resType)){
            return PsiReference.EMPTY_ARRAY;
        }

        Module currentModule = ModuleUtilCore.findModuleForPsiElement(element);
        if (currentModule == null){
            return PsiReference.EMPTY_ARRAY;
        }

        HarmonyProjectService harmonyProjectService = HarmonyProjectService.getInstance(currentModule.getProject());
        // Without a package name the qualified reference below can't be built, so no reference is
        // offered.
        String packageName = harmonyProjectService.getModulePackageName(currentModule);
        if(packageName == null) {
            return PsiReference.EMPTY_ARRAY;
        }

        JsonStringLiteral jsonStringLiteral = (JsonStringLiteral)element;
        String resourceName = jsonStringLiteral.getValue();

        // Locale.ENGLISH keeps the lowercasing independent of the user's locale; for example a
        // file type "String" becomes "string", and a value "app_name" gives a '$' reference to
        // string app_name in this module's package.
        ResourceValue refValue = ResourceValue.referenceTo('$',packageName,resType.toLowerCase(Locale.ENGLISH),resourceName);
        if (refValue == null || !refValue.isValidReference()){
            return PsiReference.EMPTY_ARRAY;
        }
        HosResourceReferenceBase resourceReference = new HosJsonNameReference(jsonStringLiteral,currentModule,refValue);
        return new PsiReference[]{ resourceReference};
    }

}
