/*
 * Base for items declared inside a source file. The repository configuration comes from that file,
 * and the item is never file based. The source path is looked up through the repository from the
 * file's relative path.
 */
package com.huawei.deveco.res.common.item.base;

import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.utils.PathString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An item declared inside a file, such as a string in an element file or an id in a layout.
 */
public abstract class BasicValueHosResourceItemBase extends BasicHosResourceItemBase {
    @NotNull
    private final ResourceSourceFile sourceFile;

    protected BasicValueHosResourceItemBase(@NotNull ResourceType type, @NotNull String name,
        @NotNull ResourceSourceFile sourceFile) {
        super(type, name);
        this.sourceFile = sourceFile;
    }

    @NotNull
    public ResourceSourceFile getSourceFile() {
        return sourceFile;
    }

    @NotNull
    @Override
    public RepositoryConfiguration getRepositoryConfiguration() {
        return sourceFile.getConfiguration();
    }

    @Override
    public boolean isFileBased() {
        return false;
    }

    @Nullable
    @Override
    public PathString getSource() {
        String relativePath = sourceFile.getRelativePath();
        // A source file with no relative path gives a null source instead of a lookup. The flag is
        // false here, where whole-file items pass true.
        return relativePath == null ? null : getRepository().getSourceFile(relativePath, false);
    }
}
