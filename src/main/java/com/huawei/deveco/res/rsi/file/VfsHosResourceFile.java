/*
 * Collects the basic resource items read from one virtual file in an append-only list kept in
 * insertion order, and gives that file's path relative to its repository's resource directory.
 */
package com.huawei.deveco.res.rsi.file;

import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VfsHosResourceFile extends HosResourceItemSource<BasicHosResourceItem>  implements ResourceSourceFile{
    /**
     * Duplicates are kept, and nothing in this class removes items.
     */
    private final List<BasicHosResourceItem> items=new ArrayList<>();
    public VfsHosResourceFile(VirtualFile file, @NotNull RepositoryConfiguration configuration) {
        super(file, configuration);
    }

    @Override
    public String getRelativePath() {
        // Null when no virtual file is set; otherwise the path is taken from the repository's
        // resource directory, and VfsUtilCore gives null if the file is not under it.
        return this.virtualFile!=null? VfsUtilCore.getRelativePath(this.virtualFile, this.getRepository().getResourceDir()):null;
    }

    @Override
    public @NotNull RepositoryConfiguration getConfiguration() {
        return super.getConfiguration();
    }
    @Override
    public void addItem(BasicHosResourceItem value) {
        items.add(value);
    }

    public LoadableResourceRepository getResourceRepository() {
        return super.getRepository();
    }

    @NotNull
    @Override
    public Iterator<BasicHosResourceItem> iterator() {
        return this.items.iterator();
    }

    /**
     * Here validity means only that a virtual file is present.
     */
    public Boolean isValid(){
        return this.virtualFile!=null;
    }
}
