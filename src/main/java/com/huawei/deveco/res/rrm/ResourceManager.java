/*
 * Base for project resource lookups. Subclasses supply the leaf repositories and getResources, and
 * this code turns matches into PSI-backed wrappers. findElementDeclarations keeps items whose
 * source file sits in an element folder. findIdDeclarations first collects the files that declare
 * an id, then walks each one under a read action and keeps attribute values of the form $+id:name
 * whose name matches. collectLazyResourceElements always adds element matches, then adds id
 * matches for ID or file-based items for types that map to a non-values folder.
 */
package com.huawei.deveco.res.rrm;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.wrapper.ElementResourceInfo;
import com.huawei.deveco.res.common.item.wrapper.ElementResourceWrapper;
import com.huawei.deveco.res.common.item.wrapper.FileResourceWrapper;
import com.huawei.deveco.res.common.item.wrapper.IdResourceWrapper;
import com.huawei.deveco.res.dom.attribute.AttributeDefinitions;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.ResourceRepository;
import com.huawei.deveco.res.utils.ResourceHelper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.XmlRecursiveElementVisitor;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public abstract class ResourceManager {
    private static final Logger LOG = Logger.getInstance(ResourceManager.class);
    /**
     * Project whose PsiManager resolves files and which is passed to each ElementResourceInfo.
     */
    protected final Project myProject;

    protected ResourceManager(@NotNull Project project) {
        myProject = project;
    }

    public abstract boolean isResourceDir(@NotNull VirtualFile virtualFile);

    private static boolean isElementResourceFile(@NotNull VirtualFile file) {
        // Decides only by the name of the file's parent directory, so the file must have a parent.
        ResourceFolderType folderType = ResourceFolderType.getFolderType(file.getParent().getName());
        return (folderType == ResourceFolderType.ELEMENT);
    }

    /**
     * 通过 ResourceType 和 ResourceName 查找对应的 Element 标签资源
     *
     * @param resourceType element 资源的类型，如：int、color 这种存储在 element 下的类型
     * @param resourceName 资源名
     * @return 对应的 element 标签资源信息列表
     */
    @NotNull
    public List<ElementResourceInfo> findElementDeclarations(@NotNull ResourceType resourceType,
                                                             @NotNull String resourceName) {
        List<ElementResourceInfo> files = new ArrayList<>();
        Collection<LoadableResourceRepository> leafResourceRepositories = getLeafResourceRepositories();
        // Yields an empty list when no repositories are available.
        if (null == leafResourceRepositories) {
            return files;
        }
        for (ResourceRepository repository : leafResourceRepositories) {
            List<HosResourceItem> items = repository.getResources(resourceType, resourceName);
            for (HosResourceItem item : items) {
                VirtualFile file = ResourceHelper.getSourceAsVirtualFile(item);
                // Items without a resolvable source file, or whose file is outside an element
                // folder, are dropped. The list is not deduplicated, so a resource found in
                // several repositories yields one entry per repository.
                if (null != file && isElementResourceFile(file)) {
                    files.add(new ElementResourceInfo(item, file, myProject));
                }
            }
        }
        return files;
    }

    /**
     * 根据 id 名查找使用该 id 的所有文件
     *
     * @param id id 名字，不带@、 +
     */
    @NotNull
    public List<IdResourceWrapper> findIdDeclarations(@NotNull String id) {
        // Only files that some repository reports as declaring the id are walked, which limits the
        // PSI traversal below.
        final Set<VirtualFile> files = getFilesDeclaringId(id);
        // The id is cut after its first underscore: header_title becomes title, and an id with no
        // underscore, such as title, is kept whole.
        int index = id.indexOf("_");
        final String idText = index == -1 ? id : id.substring(index + 1);
        return findIdUsagesFromFiles(files, attributeValue -> {
            // value = $+id:***
            String value = attributeValue.getValue();
            if (value.startsWith("$+id:")) {
                // idInAttr = ***
                String idInAttr = value.substring("$+id:".length());
                // Dots become underscores before comparing. Example: id x_main_title gives idText
                // main_title, and $+id:main.title gives main.title, then main_title, which
                // matches.
                idInAttr = idInAttr.replace(".", "_");
                return idText.equals(idInAttr);
            }
            return false;
        });
    }

    /**
     * 根据 id 名找到定义该 id 的所有文件
     */
    @NotNull
    private Set<VirtualFile> getFilesDeclaringId(@NotNull String id) {
        // A set, so a file that several repositories or items report is parsed only once.
        Set<VirtualFile> files = new HashSet<>();
        Collection<LoadableResourceRepository> leafResourceRepositories = getLeafResourceRepositories();
        if (null == leafResourceRepositories) {
            return files;
        }
        for (ResourceRepository repository : leafResourceRepositories) {
            // Looks up the full id as given; the underscore prefix is only stripped later, for
            // matching attribute text.
            List<HosResourceItem> items = repository.getResources(ResourceType.ID, id);
            for (HosResourceItem item : items) {
                final VirtualFile file = ResourceHelper.getSourceAsVirtualFile(item);
                if (file != null) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /**
     * 遍历该文件集合，根据 condition 及自身解析获取满足 condition 的 xml 属性值
     */
    private List<IdResourceWrapper> findIdUsagesFromFiles(@NotNull Set<VirtualFile> fileSet,
                                                          @NotNull Predicate<XmlAttributeValue> condition) {
        final List<IdResourceWrapper> usages = new ArrayList<>();
        final PsiManager psiManager = PsiManager.getInstance(myProject);
        for (VirtualFile file : fileSet) {
            if (fileSet.contains(file)) {
                // PSI may only be read under a read action. Matches are collected through the
                // shared usages list rather than through the action's return value.
                ApplicationManager.getApplication().runReadAction((Computable<List<IdResourceWrapper>>) () -> {
                    final PsiFile resource = psiManager.findFile(file);
                    // Files that are not XML, or that PSI cannot load, contribute nothing.
                    if (resource instanceof XmlFile) {
                        // Visits every attribute value in the file recursively, so one file can
                        // contribute several usages.
                        resource.accept(new XmlRecursiveElementVisitor() {
                            @Override
                            public void visitXmlAttributeValue(XmlAttributeValue attributeValue) {
                                if (condition.test(attributeValue)) {
                                    usages.add(new IdResourceWrapper(attributeValue));
                                }
                            }
                        });
                    }
                    return usages;
                });
            }
        }
        return usages;
    }

    /**
     * 将所有满足 ResourceType 或 ResourceType.name 的资源元素添加到 elements
     */
    public void collectLazyResourceElements(@NotNull ResourceType resourceType, @NotNull String resName,
                                            PsiElement context, @NotNull Collection<PsiElement> elements) {
        // 查找 element 下的资源（如：int、color 这种资源）
        final List<ElementResourceInfo> elementResourceInfos = findElementDeclarations(resourceType, resName);
        // Element matches are added first for every type, before the type-specific lookups below.
        for (ElementResourceInfo resource : elementResourceInfos) {
            elements.add(new ElementResourceWrapper(resource, context));
        }

        // 查找 id 下的资源
        if (resourceType == ResourceType.ID) {
            // IDs are found by walking the declaring files' attributes rather than from repository
            // items.
            elements.addAll(findIdDeclarations(resName));
        } else if (FolderTypeRelationship.getNonValuesRelatedFolder(resourceType) != null) {
            // 查找其他基于文件的类型（如：layout 等）的资源
            final List<HosResourceItem> resources = getResources(resourceType, resName);
            if (resources == null) {
                // Leaves only the element matches already added.
                return;
            }
            for (final HosResourceItem resource : resources) {
                // Only file-based items become FileResourceWrapper entries; other items are
                // skipped here.
                if (!resource.isFileBased()) {
                    continue;
                }
                final VirtualFile file = ResourceHelper.getSourceAsVirtualFile(resource);
                if (file == null) {
                    continue;
                }
                // This runs without its own read action, so the caller must already hold read
                // access to PSI.
                final PsiFile resourceFile = PsiManager.getInstance(myProject).findFile(file);
                if (resourceFile != null) {
                    elements.add(new FileResourceWrapper(resourceFile));
                }
            }
        } else {
            // Types that are neither ID nor mapped to a non-values folder get only the element
            // matches from above.
            LOG.debug("unknown resource type");
        }
    }

    /**
     * Repositories searched separately by the element and id lookups, each asked for the same type
     * and name.
     */
    @NotNull
    protected abstract Collection<LoadableResourceRepository> getLeafResourceRepositories();

    /**
     * @param resourceType resource type
     * @param resourceName resource name
     * @return resource item
     */
    @NotNull
    protected abstract List<HosResourceItem> getResources(@NotNull ResourceType resourceType, @NotNull String resourceName);

    public abstract AttributeDefinitions getAttributeDefinitions(@NotNull Module module);
}
