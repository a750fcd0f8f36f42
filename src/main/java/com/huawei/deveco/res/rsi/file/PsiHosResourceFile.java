/*
 * Holds the PSI-backed resource items parsed from one resource file, keyed by each item's key,
 * along with the file's folder type, repository configuration and optional data-binding info.
 * Items passed to the constructor or to addItem get this object set as their source file, and
 * removeItem clears that link, so each item's back reference matches whether the multimap holds
 * it.
 */
package com.huawei.deveco.res.rsi.file;

import com.google.common.collect.ArrayListMultimap;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.databind.res.HosLayoutDataBindInfo;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.ResourceHelper;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public class PsiHosResourceFile extends HosResourceItemSource<PsiHosResourceItem> {
    /**
     * A list multimap, so several items may share one key; iteration yields values grouped by key.
     */
    private final ArrayListMultimap<String, PsiHosResourceItem> items;
    private PsiFile psiFile;
    private HosLayoutDataBindInfo dataBindingInfo;
    @NotNull
    private final String name;

    /**
     * folderType and configuration are superclass fields; they are set here directly after super
     * has stored the virtual file.
     */
    public PsiHosResourceFile(PsiFile file, Iterable<PsiHosResourceItem> items, ResourceFolderType type, @NotNull RepositoryConfiguration configuration) {
        super(file.getVirtualFile(), configuration);
        this.items = ArrayListMultimap.create();
        this.dataBindingInfo = null;
        this.psiFile = file;
        this.folderType = type;
        this.configuration = configuration;
        // The name is taken once from the initial PSI file; setPsiFile does not change it later.
        this.name = this.psiFile.getName();
        this.init(items);
    }

    private void init(Iterable<PsiHosResourceItem> psiResourceItems) {
        psiResourceItems.forEach((hosPsiResourceItem) -> {
            this.addItem(hosPsiResourceItem);
        });
    }

    public void addItem(PsiHosResourceItem item) {
        item.setSourceFile(this);
        this.items.put(item.getKey(), item);
    }

    /**
     * Removes only this exact key and item pair, leaving other items under the same key, then
     * detaches the item from this file.
     */
    public void removeItem(PsiHosResourceItem item) {
        this.items.remove(item.getKey(), item);
        item.setSourceFile(null);
    }

    public HosLayoutDataBindInfo getDataBindingInfo() {
        return this.dataBindingInfo;
    }

    public void setDataBindingInfo(HosLayoutDataBindInfo info) {
        this.dataBindingInfo = info;
    }

    @NotNull
    public Iterator<PsiHosResourceItem> iterator() {
        return this.items.values().iterator();
    }

    public PsiFile getPsiFile() {
        return this.psiFile;
    }

    /**
     * Reads the current PSI file, so after setPsiFile this follows the new file rather than the
     * one given to super.
     */
    public VirtualFile getVirtualFile() {
        return this.psiFile.getVirtualFile();
    }

    /**
     * The folder type is recomputed from the new file instead of being passed in.
     */
    public void setPsiFile(PsiFile filePsi, RepositoryConfiguration configuration) {
        this.psiFile = filePsi;
        this.folderType = ResourceHelper.getFolderType(this.psiFile);
        this.configuration = configuration;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }
}
