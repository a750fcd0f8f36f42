package com.huawei.tools.idea.npw.module;

import com.huawei.tools.idea.npw.model.NewModuleModel;
import com.huawei.tools.idea.templates.TemplateImages;
import com.huawei.tools.idea.wizard.project.mgmt.model.SkippableWizardStep;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an entry in the Module Gallery UI
 *
 */
public interface ModuleGalleryEntry {

    /**
     * Thumbnail icon to show on the gallery
     */
    @Nullable
    TemplateImages getIcon();

    /**
     * Friendly name to show on the gallery for this module type
     */
    @NotNull
    String getName();

    /**
     * String to display as subtitle or more detailed description of this module type
     */
    @Nullable
    String getDescription();

    /**
     * Create the first wizard step associated with this module type
     */
    @NotNull
    SkippableWizardStep createStep(@NotNull NewModuleModel model);
}
