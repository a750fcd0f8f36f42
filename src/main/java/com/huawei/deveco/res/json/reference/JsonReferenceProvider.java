/*
 * Turns a "$"-prefixed string in a JSON resource or config file into a resource reference.
 * getReferencesByElement checks the literal's position with checkElement, then parses its text
 * into a ResourceValue and wraps it, with the element's module, in a HosJsonResourceReference. Any
 * failed step yields no reference.
 */
package com.huawei.deveco.res.json.reference;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.dom.converter.HosJsonResourceReference;
import com.huawei.deveco.res.dom.converter.HosResourceReferenceBase;
import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;
import com.twelvemonkeys.lang.StringUtil;

import org.jetbrains.annotations.NotNull;

public class JsonReferenceProvider extends PsiReferenceProvider {
    @Override
    public @NotNull PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
        if (!(element instanceof JsonStringLiteral)) {
            return PsiReference.EMPTY_ARRAY;
        }
        JsonStringLiteral jsonStringLiteral = (JsonStringLiteral)element;
        // Position is checked before the text, so keys and misplaced literals are dropped even
        // when they start with "$".
        if (!checkElement(element)){
            return PsiReference.EMPTY_ARRAY;
        }

        String resourceName = jsonStringLiteral.getValue();
        if (!resourceName.startsWith("$")){    // 不以资源标识开头，不是资源引用
            return PsiReference.EMPTY_ARRAY;
        }

        // Parsing can return null or an invalid value; both end here, so text after "$" that
        // doesn't form a reference gives no reference rather than a broken one.
        ResourceValue refValue =  ResourceValue.reference(resourceName,true);
        if (refValue == null || !refValue.isValidReference()){
            return PsiReference.EMPTY_ARRAY;
        }

        // 获取resource named value, 创建引用
        Module module = ModuleUtilCore.findModuleForPsiElement(jsonStringLiteral);
        // The reference needs a module to resolve against; a literal outside any module gets none.
        if (module == null){
            return PsiReference.EMPTY_ARRAY;
        }

        HosResourceReferenceBase resourceReference = new HosJsonResourceReference(jsonStringLiteral,module,refValue);

        return new PsiReference[]{ resourceReference};
    }



    /**
     * Files inside a resource subdirectory must map to a known resource type. There, intarray
     * items count when they sit directly in a JSON array, and other types count only as property
     * values. Files elsewhere, such as config.json or module.json, accept only property values.
     */
    private boolean checkElement(@NotNull PsiElement element) {
        // Json文件分两类，一类只允许含有二元组的json文件但是在路径base里：value;对象内id为资源标识，且字段值为引用
        // 另一类为config.json、module.json文件，string资源标识类型为$string开头
        if (HosResourceUtil.isInResourceSubdirectory(element.getContainingFile(),null)){
            String resType = HosResourceUtil.getResourceTypeFromElementFile(element.getContainingFile());
            // 如果不在一种已知的资源类型的文件内，直接返回
            if (StringUtil.isEmpty(resType)){
                return false;
            }
            // intarray类型的第一个元素不是二元组元素，特殊判断
            if(resType.equals(ResourceType.INTARRAY.getName())){
                // For intarray the literal must be an array item; a property value in such a file
                // is rejected here.
                return element.getParent() instanceof JsonArray;
            }
            // 除intarray外，其他类型的value值都是二元组元素
            if (!(element.getParent() instanceof JsonProperty)) {
                return false;
            }

            if (((JsonProperty)element.getParent()).getValue() != element) {
                return false;
            }
        }else{
            // config.json, module.json
            if (!(element.getParent() instanceof JsonProperty)) {
                return false;
            }
            return ((JsonProperty)element.getParent()).getValue() == element;

        }
        return true;
    }

}
