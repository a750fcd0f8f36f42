/*
 * Resolves a resource reference written in a resource JSON file, such as "$string:app_name", to
 * PSI elements for go-to-declaration. getJsonGotoDeclarationTargets strips quotes from the element
 * text and hands it to getReferenceGotoDeclarationTargets. That method validates the reference,
 * then either searches the fields of the system resource table class or builds a
 * "displayName_name" key and lets LocalResourceManager collect local matches. Each failed step
 * returns an empty array rather than null.
 */
package com.huawei.deveco.res.json.gotodeclaration;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.wrapper.FieldElementWrapper;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiField;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * resource item json 文件定义跳转工具
 *
 */
public final class ResourceJsonToPsiResolver {
    /**
     * 当前类的单例
     */
    @NotNull
    public static final ResourceJsonToPsiResolver INSTANCE = new ResourceJsonToPsiResolver();

    /**
     * Looked up in the current module together with its dependencies and libraries.
     */
    private static final String SYSTEM_RESOURCE_TABLE_NAME = "ohos.global.systemres.ResourceTable";

    private ResourceJsonToPsiResolver() {
        // 禁止外部调用
    }

    /**
     * resource item json 文件定义跳转
     *
     * @param context 待跳转的元素
     * @return PsiElement[] 跳转目标数组
     */
    @NotNull
    public PsiElement[] getJsonGotoDeclarationTargets(@NotNull PsiElement context) {
        // Only double quotes are removed, so the JSON literal "\"$string:app_name\"" becomes
        // "$string:app_name".
        String nameText = context.getText().replace("\"", "");
        return getReferenceGotoDeclarationTargets(nameText, context);
    }

    private void getSystemResourceGotoDeclarationTargets(@NotNull String nameText, @NotNull PsiElement context, Collection<PsiElement> resultList) {
        // After the prefix is removed, the rest must have the form "type:name", or nothing is
        // added to the list.
        String resourceText = nameText.replace("$ohos:", "");
        // Only the first colon splits the text, so the name part may itself contain colons.
        int index = resourceText.indexOf(":");
        if (index == -1) {
            return;
        }

        String resourcTypeStr = resourceText.substring(0, index);
        ResourceType type = ResourceType.fromClassName(resourcTypeStr);
        if (type == null) {
            return;
        }

        // The built id is compared to field names of the system table.
        String resourceId = type.getDisplayName() + "_" + resourceText.substring(index + 1);
        Module currentModule = ModuleUtilCore.findModuleForPsiElement(context);
        if (currentModule == null) {
            return;
        }

        PsiClass globalResourceTable = JavaPsiFacade.getInstance(currentModule.getProject())
                .findClass(SYSTEM_RESOURCE_TABLE_NAME,
                        GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(currentModule));

        if (globalResourceTable == null) {
            return;
        }

        // getAllFields also returns inherited fields, so every field with a matching name becomes
        // a target.
        List<PsiField> fields = Arrays.stream(globalResourceTable.getAllFields())
                .filter(field -> resourceId.equals(field.getName()))
                .collect(Collectors.toList());

        // Targets go into the caller's list, which the caller then turns into its returned array.
        fields.forEach(field -> resultList.add(new FieldElementWrapper(field)));
    }

    /**
     * resource item json 文件中引用资源跳转
     *
     * @param name 待跳转的资源名
     * @param context 待跳转的元素
     * @return PsiElement[] 跳转目标数组
     */
    @NotNull
    public PsiElement[] getReferenceGotoDeclarationTargets(@NotNull String name, @NotNull PsiElement context) {
        List<PsiElement> resultList = new ArrayList<>();
        // An invalid reference yields an empty array.
        if (!HosResourceUtil.isValidReference(name)) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }

        // This is checked before the local parsing below, which would otherwise read "ohos" as the
        // resource type.
        if (HosResourceUtil.isSystemdReference(name)) {
            getSystemResourceGotoDeclarationTargets(name, context, resultList);
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }

        // Every "$" is removed, not only a leading one.
        String nameText = name.replace("$", "");
        // For "string:app_name", index is 6, typeString is "string" and nameValue is "app_name".
        int index = nameText.indexOf(":");
        if (index == -1) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }

        String typeString = nameText.substring(0, index);
        ResourceType resType = ResourceType.fromClassName(typeString);
        if (resType == null) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }

        String nameValue = nameText.substring(index + 1);
        String resourceName = resType.getDisplayName() + "_" + nameValue;
        // The module lookup reads PSI, so it runs inside a read action.
        Module currentModule = ApplicationManager.getApplication().runReadAction((Computable<Module>) () -> ModuleUtilCore.findModuleForPsiElement(context));
        if (currentModule == null) {
            return resultList.toArray(PsiElement.EMPTY_ARRAY);
        }

        // A new manager is built on each call; it appends matches into resultList.
        LocalResourceManager myLocalResourceManager = new LocalResourceManager(currentModule);
        myLocalResourceManager.collectLazyResourceElements(resType, resourceName, context, resultList);
        return resultList.toArray(PsiElement.EMPTY_ARRAY);
    }
}
