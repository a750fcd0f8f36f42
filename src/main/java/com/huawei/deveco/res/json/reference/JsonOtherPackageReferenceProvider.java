/*
 * A package reference provider for other modules; its empty rename hook leaves those modules
 * unchanged when an element is renamed.
 */
package com.huawei.deveco.res.json.reference;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;

/**
 * 其他module的引用
 */
class JsonOtherPackageReferenceProvider extends JsonBasePackageReferenceProvider {

    @Override
    public void beforeRenameElementEnd(Module module, PsiElement psiElement) {
        // 其他工程不同步修改
    }
}
