/*
 * Pairs a template folder with its metadata, read once when the handle is built, and hands out a
 * renderable Template over the same folder. A folder whose metadata can't be read is rejected at
 * construction.
 */
package com.huawei.tools.idea.npw.template;

import com.huawei.tools.idea.templates.Template;
import com.huawei.tools.idea.templates.TemplateMetadata;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * A template folder with its metadata, read once.
 */
public final class TemplateHandle {
    @NotNull
    private final File myRootPath;

    @NotNull
    private final TemplateMetadata myMetadata;

    public TemplateHandle(@NotNull File rootPath) {
        myRootPath = rootPath;
        TemplateMetadata metadata = TemplateMetadata.read(rootPath);
        // A null from TemplateMetadata.read is treated as "not a template". Throwing here keeps
        // myMetadata non-null for every getter.
        if (metadata == null) {
            throw new IllegalArgumentException("Not a template: " + rootPath);
        }
        myMetadata = metadata;
    }

    @NotNull
    public File getRootPath() {
        return myRootPath;
    }

    @NotNull
    public TemplateMetadata getMetadata() {
        return myMetadata;
    }

    @NotNull
    public Template getTemplate() {
        return Template.createFromPath(myRootPath);
    }
}
