/*
 * A resource manager backed by a single LocalResourceRepository: leaf repositories and name
 * lookups are passed straight to it. The project constructor takes a given repository and binds no
 * module. The module constructor fetches the module's app resources from ResourceRepositoryManager
 * once. The class also finds the module of a PSI element and maps XML files to resource folder
 * types, both inside read actions. Attribute definitions are not provided here.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalResourceManager extends ResourceManager {
    private final Module myModule;
    private final LocalResourceRepository myRepository;

    public LocalResourceManager(@NotNull Project project, LocalResourceRepository appResources) {
        super(project);
        // No module is bound in this form, and the supplied repository is the only source of
        // resources.
        myModule = null;
        myRepository = appResources;
    }

    public LocalResourceManager(@NotNull Module module) {
        super(module.getProject());
        myModule = module;
        // The repository is resolved once here and kept for the life of this manager.
        myRepository = getResourceRepository(module);
    }

    @Nullable
    public static Module getModuleByPsiElement(@NotNull final PsiElement element) {
        // Module lookup reads PSI, so it runs inside a read action. The result is null when no
        // module owns the element.
        return ApplicationManager.getApplication().runReadAction(new Computable<Module>() {
            public Module compute() {
                return ModuleUtilCore.findModuleForPsiElement(element);
            }
        });
    }

    @Override
    @NotNull
    protected Collection<LoadableResourceRepository> getLeafResourceRepositories() {
        return myRepository.getLeafResourceRepositories();
    }

    @Override
    @NotNull
    protected List<HosResourceItem> getResources(@NotNull ResourceType resourceType, @NotNull String resName) {
        return myRepository.getResources(resourceType, resName);
    }

    @Override
    public boolean isResourceDir(@NotNull VirtualFile dir) {
        // Only the module's own resource folders are checked, by VirtualFile equality, with no
        // check of subdirectories.
        for (VirtualFile resDir : ResourceFolderManager.getInstance(myModule).getFolders()) {
            if (dir.equals(resDir)) {
                return true;
            }
        }
        return false;
    }

    @Override
    @Nullable
    public AttributeDefinitions getAttributeDefinitions(Module module) {
        return null;
    }

    @NotNull
    private LocalResourceRepository getResourceRepository(Module module) {
        return ResourceRepositoryManager.getAppResources(module);
    }

    @Nullable
    public ResourceFolderType getFileResourceFolderType(@NotNull PsiFile file) {
        return ApplicationManager.getApplication().runReadAction((Computable<ResourceFolderType>) () -> {
            final PsiDirectory parent = file.getParent();
            // A file with no parent directory has no folder to classify.
            if (parent == null) {
                return null;
            }
            if (!(file instanceof XmlFile)) {
                return null;
            }
            final XmlFile xmlFile = (XmlFile)file;
            // Only layout files and GRAPHIC resources are classified. Any other XML file gives
            // null.
            if (!(HosResourceUtil.isLayoutResourceFile(xmlFile) || HosResourceUtil.isResourceOfType(xmlFile, ResourceFolderType.GRAPHIC))) {
                return null;
            }
            // The type comes from the parent directory's name, not from the file itself.
            return ResourceFolderType.getFolderType(parent.getName());
        });
    }
}
