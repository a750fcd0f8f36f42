/*
 * Ties a PSI element to the XmlTag of a variable definition in a data binding layout, hands both
 * to the shared definition-reference base with the module and binding info, and names the tag
 * attribute to use.
 */
package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * referencing the information of a <variable> of a data binding layout file.
 */
class VariableDefinitionReference extends DataBindXmlTagDefinitionReference {
    VariableDefinitionReference(@NotNull PsiElement element, @NotNull XmlTag resolveTo, @NotNull PsiDataBindResourceItem variable,
                                @NotNull HosDataBindingInfo dataBindingInfo, @NotNull Module module) {
        super(element, resolveTo, variable, dataBindingInfo, module);
    }

    /**
     * isStatic is not overridden here, unlike the import reference, which always returns true.
     */
    @Override
    public String getAttributeName() {
        // Import references answer "type" here, while variable definitions report "class".
        return "class";
    }

}
