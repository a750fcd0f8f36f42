/*
 * Claims every XML file in a layout resource folder, whatever its root tag, and models the root as
 * a LayoutViewElement.
 */
package com.huawei.deveco.res.dom.layout;

import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.HarmonyResourceUtils;
import com.intellij.openapi.module.Module;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileDescription;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes layout files: any root tag in a layout folder is a component.
 */
public class LayoutDomFileDescription extends DomFileDescription<LayoutViewElement> {
    public LayoutDomFileDescription() {
        // The given root name is not enforced: acceptsOtherRootTagNames lets any root tag through,
        // and isMyFile checks only the folder.
        super(LayoutViewElement.class, "DirectionalLayout");
    }

    @Override
    public boolean acceptsOtherRootTagNames() {
        return true;
    }

    @Override
    public boolean isMyFile(@NotNull XmlFile file, @Nullable Module module) {
        return HarmonyResourceUtils.isResourceOfType(file, ResourceFolderType.LAYOUT);
    }
}
