/*
 * Lets a subclass claim XML files of one resource folder type whose root tag has the name given to
 * the constructor. isMyFile needs both the folder type and the root tag name to match. A file with
 * no root tag, or with a different one, is left to other descriptions.
 */
package com.huawei.deveco.res.dom.description;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomFileDescription;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes the resource files of one folder type whose root tag has one given name.
 *
 * @param <T> the root element's type
 */
public abstract class SingleRootResourceDomFileDescription<T> extends DomFileDescription<T> {
    @NotNull
    private final ResourceFolderType folderType;

    protected SingleRootResourceDomFileDescription(@NotNull Class<T> rootClass, @NotNull String rootTagName,
        @NotNull ResourceFolderType folderType) {
        super(rootClass, rootTagName);
        this.folderType = folderType;
    }

    @Override
    public boolean isMyFile(@NotNull XmlFile file, @Nullable Module module) {
        if (!HarmonyResourceUtils.isResourceOfType(file, folderType)) {
            return false;
        }
        XmlTag rootTag = file.getRootTag();
        // A file with no root tag has a null root tag and is rejected.
        return rootTag != null && getRootTagName().equals(rootTag.getName());
    }
}
