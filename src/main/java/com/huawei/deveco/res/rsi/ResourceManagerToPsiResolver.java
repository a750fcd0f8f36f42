/*
 * Singleton that turns resource references into the PSI elements declaring them.
 * getJavaGotoDeclarationTargets serves fields of the generated resource table class and takes the
 * repository from that class, while resolveReference serves resource values in XML and uses the
 * module's local resource manager. Both pass a type and a full resource name to
 * collectLazyResourceElements, which fills a list that is then returned as an array.
 */
package com.huawei.deveco.res.rsi;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.huawei.deveco.res.rrm.LocalResourceManager;
import com.huawei.deveco.res.rrm.LocalResourceRepository;
import com.huawei.deveco.res.rrm.ModuleResourceManager;
import com.huawei.deveco.res.rrm.ResourceManager;
import com.huawei.deveco.res.rsi.light.ResourceTableLightClass;
import com.huawei.deveco.res.rsi.light.ResourceTableLightField;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 根据资源表字段或资源值获取对应PSI元素的解析器
 */
public final class ResourceManagerToPsiResolver {
    @NotNull
    public static final ResourceManagerToPsiResolver INSTANCE = new ResourceManagerToPsiResolver();

    private ResourceManagerToPsiResolver() {
    }

    @NotNull
    public PsiElement[] getJavaGotoDeclarationTargets(@NotNull ResourceTableLightField targetElement,
                                                      @NotNull PsiElement context) {
        List<PsiElement> resourceList = new ArrayList<>();
        // The type comes from the text before the first underscore, lowercased; for example
        // "String_app_name" gives "string", and a name without an underscore is used whole.
        String resourceClassName = targetElement.getResourceName().split("_")[0].toLowerCase(Locale.ENGLISH);
        ResourceType resourceType = ResourceType.fromClassName(resourceClassName);
        // The full field name, prefix included, is what the resource manager searches for.
        String resourceName = targetElement.getResourceName();
        PsiClass containingClass = targetElement.getContainingClass();
        // An unknown type or a field without a containing class gives an empty array.
        if (resourceType != null && containingClass != null) {
            if (containingClass instanceof ResourceTableLightClass) {
                LocalResourceRepository repository = ((ResourceTableLightClass) containingClass)
                        .getResourcesSource().getResourceRepository();
                // A new manager is built on every call around the repository of the light class;
                // containing classes of any other type leave the list empty.
                LocalResourceManager myLocalResourceManager =
                        new LocalResourceManager(context.getProject(), repository);
                myLocalResourceManager.collectLazyResourceElements(resourceType, resourceName, context, resourceList);
            }
            return resourceList.toArray(PsiElement.EMPTY_ARRAY);
        }
        return resourceList.toArray(PsiElement.EMPTY_ARRAY);
    }

    /**
     * 根据资源值查找对应的资源元素，封装成解析结果并返回
     *
     * @param resourceValue 资源值
     * @param myElement     本元素
     * @param myModule      模块对象
     * @return 解析结果
     */
    public ResolveResult[] resolveReference(ResourceValue resourceValue, XmlElement myElement, Module myModule) {
        List<PsiElement> elements = new ArrayList<>();
        ResourceType resourceType = resourceValue.getType();
        // Both type and name are needed to build the lookup key.
        if (resourceType == null || resourceValue.getResourceName() == null) {
            // 查询资源类型和资源名称无效
            return ResolveResult.EMPTY_ARRAY;
        }
        ModuleResourceManager instance = ModuleResourceManager.getInstance(myModule);
        if (instance == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        ResourceManager manager = instance.getLocalResourceManager();
        // Without a local resource manager the list stays empty and an empty array is returned.
        if (manager != null) {
            // Rebuilds the same prefixed form the Java path uses: a display name "string" and name
            // "app_name" give "string_app_name".
            String resourceName = String.format(Locale.ENGLISH, "%s_%s", resourceType.getDisplayName(),
                    resourceValue.getResourceName());
            manager.collectLazyResourceElements(resourceType, resourceName, myElement, elements);
        }

        List<ResolveResult> result = new ArrayList<>();
        for (PsiElement element : elements) {
            // Wraps with the platform's com.intellij.psi.PsiElementResolveResult, not the class of
            // the same name in this package, so every result is marked valid.
            result.add(new com.intellij.psi.PsiElementResolveResult(element));
        }
        return result.toArray(ResolveResult.EMPTY_ARRAY);
    }
}
