/*
 * Implements a soft reference from a PSI element to a resource value within a module that can
 * resolve to several targets. multiResolve goes through the project's resolve cache, which calls
 * resolveInner, which asks the repository-to-PSI resolver for targets, so subclasses can change
 * targets by overriding resolveInner. getRenameResourceValue turns text typed during a rename into
 * a new resource value. Subclasses call it before delegating the rename, and use the raw text when
 * it gives nothing.
 */
package com.huawei.deveco.res.dom.converter;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.dom.resources.ResourceValue;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.huawei.deveco.res.rsi.ResourceRepositoryToPsiResolver;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.ResolveCache;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base class for references to resources from other resource files.
 *
 * <p> It is used for IDE navigation between resource files. Resolving is delegated to
 * ResourceRepositoryToPsiResolver.
 *
 */
public class HosResourceReferenceBase extends PsiReferenceBase.Poly<PsiElement> {
    /**
     * Set once in the constructor; resolveInner and getRenameResourceValue read these two fields.
     */
    protected final Module myModule;
    protected final ResourceValue myResourceValue;

    public HosResourceReferenceBase(@Nullable PsiElement element, @Nullable TextRange range,
        @NotNull ResourceValue resourceValue, @NotNull Module module) {
        // The true flag makes the reference soft, so a target that cannot be found is not reported
        // as an error.
        super(element, range, true);
        myResourceValue = resourceValue;
        myModule = module;
    }

    @NotNull
    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        // The cache keeps results per reference and per incomplete-code flag, and the false
        // argument turns off its recursion guard.
        return ResolveCache.getInstance(myElement.getProject()).resolveWithCaching(
            this, (ref, incompleteCodeFlag) -> {
                return resolveInner();
            }, false, incompleteCode);
    }

    /**
     * Resolve the referenced resource through the resource repository
     *
     * @return references ResolveResult.
     */
    @NotNull
    protected ResolveResult[] resolveInner() {
        // The lookup uses the stored value, the host element and the module together.
        return ResourceRepositoryToPsiResolver.INSTANCE.resolveReference(
            myResourceValue, myElement, myModule);
    }

    /**
     * Get rename result by name
     *
     * @param newElementName New element name
     * @return resource value
     */
    protected Optional<ResourceValue> getRenameResourceValue(@NotNull String newElementName) {
        // A name typed with the $+id: prefix is reduced to a resource name before the checks
        // below.
        if (newElementName.startsWith("$+id:")) {
            newElementName = HosResourceUtil.getResourceNameByReferenceText(newElementName);
        }
        ResourceType resType = myResourceValue.getType();
        // With no resource type or an empty name, no value is produced.
        if (resType == null || StringUtil.isEmpty(newElementName)) {
            return Optional.empty();
        }
        ResourceFolderType folderType = FolderTypeRelationship.getNonValuesRelatedFolder(resType);
        String newResName;
        // When the type maps to a non-values folder and the name has a dot, it is cut to a file
        // base name, e.g. logo.png becomes logo.
        if (folderType == null || !newElementName.contains(".")) {
            newResName = newElementName;
        } else {
            newResName = getResourceName(resType.getName(), newElementName);
        }
        // If the new name doesn't parse as a full reference, keep the original prefix, package and type.
        ResourceValue newValue = ResourceValue.parse(newResName, true, true, false);
        // A zero prefix char means the parsed text carried no reference prefix.
        if (newValue == null || newValue.getPrefix() == '\0') {
            newValue = ResourceValue.referenceTo(myResourceValue.getPrefix(), myResourceValue.getPackage(),
                myResourceValue.getResourceType(), newResName);
        }
        return Optional.of(newValue);
    }

    @NotNull
    private String getResourceName(@NotNull String resourceType, @NotNull String fileName) {
        String name = FileUtil.getNameWithoutExtension(fileName);
        // Only the last extension is removed first, so a media file named bg.9.png gives bg.9, and
        // this step then cuts the trailing .9 to give bg.
        if (StringUtil.equals(resourceType, ResourceType.MEDIA.getName()) && name.endsWith(".9")
            && FileUtilRt.extensionEquals(fileName, "png")) {
            name = name.substring(0, name.length() - 2);
        }

        return name;
    }
}
