package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * referencing the information of a <import> of a data binding layout file.
 */
public class ImportDefinitionReference extends DataBindXmlTagDefinitionReference {
    /**
     * Package-private, so only code in this package creates references for an import tag of a
     * layout.
     */
    ImportDefinitionReference(@NotNull PsiElement element, @NotNull XmlTag resolveTo, @NotNull PsiDataBindResourceItem importTag,
                              @NotNull HosDataBindingInfo dataBindingInfo, @NotNull Module module) {
        super(element, resolveTo, importTag, dataBindingInfo, module);
    }

    /**
     * The imported class is named by the tag's "type" attribute, so this reference points at that
     * attribute.
     */
    @Override
    public String getAttributeName() {
        return "type";
    }

    @Override
    public boolean isStatic() {
        // Since the imported resolve result is class, it is always static field.
        return true;
    }
}
