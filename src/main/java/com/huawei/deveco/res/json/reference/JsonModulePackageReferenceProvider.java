/*
 * Handles a rename of the module package value: the new element's text, with quotes removed, is
 * stored as the module's package through HarmonyProjectService, then ResourceTableClassService
 * refreshes that module.
 */
package com.huawei.deveco.res.json.reference;

import com.huawei.deveco.res.rsi.service.HarmonyProjectService;
import com.huawei.deveco.res.rsi.service.ResourceTableClassService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;

/**
 * module name 的 PackageReferenceProvider 实现
 *
 */
class JsonModulePackageReferenceProvider extends JsonBasePackageReferenceProvider {
    @Override
    public void beforeRenameElementEnd(Module module, PsiElement newElement) {
        String packageName = newElement.getText().replace("\"", StringUtil.EMPTY);
        HarmonyProjectService.getInstance(module.getProject()).setModulePackage(module, packageName);
        // The refresh runs after the package is stored, so it sees the new name.
        ResourceTableClassService.getInstance(module.getProject()).refresh(module);
    }
}
