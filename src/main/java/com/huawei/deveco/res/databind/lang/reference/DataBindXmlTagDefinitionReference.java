package com.huawei.deveco.res.databind.lang.reference;

import com.huawei.deveco.res.databind.res.HosDataBindingInfo;
import com.huawei.deveco.res.databind.res.PsiDataBindResourceItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A reference from a name in a binding expression to the tag of the layout declaring it; its type
 * is the class that one attribute of the tag names.
 */
abstract class DataBindXmlTagDefinitionReference extends DefinitionReference {
    @NotNull
    protected final PsiDataBindResourceItem myItem;

    @NotNull
    protected final HosDataBindingInfo myDataBindingInfo;

    @NotNull
    protected final Module myModule;

    DataBindXmlTagDefinitionReference(@NotNull PsiElement element, @NotNull XmlTag resolveTo,
        @NotNull PsiDataBindResourceItem item, @NotNull HosDataBindingInfo dataBindingInfo, @NotNull Module module) {
        super(element, resolveTo, TextRange.from(0, element.getTextLength()));
        myItem = item;
        myDataBindingInfo = dataBindingInfo;
        myModule = module;
    }

    /**
     * The attribute of the tag that names the class.
     */
    public abstract String getAttributeName();

    @Override
    public boolean isStatic() {
        return false;
    }

    @Nullable
    @Override
    public PsiModelClass getResolvedType() {
        String className = myItem.getXmlTag().getAttributeValue(getAttributeName());
        if (className == null || className.isEmpty()) {
            return null;
        }
        PsiClass psiClass = JavaPsiFacade.getInstance(myModule.getProject())
            .findClass(className, myModule.getModuleWithDependenciesAndLibrariesScope(false));
        return psiClass == null ? null
            : new PsiModelClass(JavaPsiFacade.getElementFactory(myModule.getProject()).createType(psiClass));
    }
}
