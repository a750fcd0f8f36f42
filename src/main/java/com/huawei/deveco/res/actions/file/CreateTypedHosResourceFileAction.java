package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.CreateHosResourceActionBase;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.module.Module;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a resource file of one folder type from its template, with the root tag the user picks
 * among the allowed ones.
 */
public abstract class CreateTypedHosResourceFileAction extends CreateHosResourceActionBase {
    private static final String DEFAULT_LAYOUT_ROOT = "DirectionalLayout";

    @NotNull
    protected final String myResourcePresentableName;

    @NotNull
    protected final ResourceFolderType myResourceFolderType;

    protected CreateTypedHosResourceFileAction(@NotNull String resourcePresentableName,
        @NotNull ResourceFolderType resourceFolderType) {
        super(resourcePresentableName, resourcePresentableName, null);
        myResourcePresentableName = resourcePresentableName;
        myResourceFolderType = resourceFolderType;
    }

    @NotNull
    public ResourceFolderType getResourceFolderType() {
        return myResourceFolderType;
    }

    /**
     * The root tags a new file of this type may have.
     */
    @NotNull
    public abstract List<String> getAllowedTagNames(@NotNull Module module);

    @NotNull
    public List<String> getSortedAllowedTagNames(@NotNull Module module) {
        List<String> names = new ArrayList<>(getAllowedTagNames(module));
        Collections.sort(names);
        return names;
    }

    /**
     * The root tag offered first: "DirectionalLayout" for layouts, "string" for element files,
     * else the first allowed tag.
     */
    @NotNull
    public String getDefaultRootTag(@NotNull Module module) {
        if (myResourceFolderType == ResourceFolderType.LAYOUT) {
            return DEFAULT_LAYOUT_ROOT;
        }
        if (myResourceFolderType == ResourceFolderType.ELEMENT) {
            return ResourceType.STRING.getName();
        }
        List<String> names = getSortedAllowedTagNames(module);
        return names.isEmpty() ? FolderTypeRelationship.getNonIdRelatedResourceType(myResourceFolderType).getName()
            : names.get(0);
    }

    /**
     * Creates the file from the type's template and opens it.
     *
     * @param newName the file name without extension
     * @param directory the type folder
     * @param rootTag the root tag, or for an element file the resource type
     * @return the created file
     * @throws Exception when the template can't be applied
     */
    @NotNull
    public PsiElement[] doCreateAndNavigate(@NotNull String newName, @NotNull PsiDirectory directory,
        @NotNull String rootTag) throws Exception {
        PsiElement file = HosResourceUtil.createFileResource(newName, directory, rootTag, myResourceFolderType);
        if (file instanceof Navigatable && ((Navigatable) file).canNavigate()) {
            ((Navigatable) file).navigate(true);
        }
        return new PsiElement[] {file};
    }

    @NotNull
    @Override
    protected abstract PsiElement[] create(String newName, PsiDirectory directory) throws Exception;

    @Override
    public String toString() {
        return myResourcePresentableName;
    }
}
