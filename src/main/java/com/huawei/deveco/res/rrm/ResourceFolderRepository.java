/*
 * Holds the resources of one resource folder as a table of items per type and name, plus a map
 * from each file to the source that produced its items. create runs ResourceFolderLoader over the
 * new repository before returning it; afterwards scan re-reads single files through PSI, swapping
 * out the old source's items under myScanLock, then counts a change and tells parent repositories
 * to drop their merged caches. Scheduled rescans and new files are handled later on the UI thread
 * inside a read action, while removals drop every source at or below a path at once. Element files
 * are parsed as JSON; files in id-generating folders also yield ID items, and layouts get data
 * binding info.
 */
package com.huawei.deveco.res.rrm;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.res.common.HarmonyConstants;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.ValueResourceNameValidator;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.PsiHosResourceItem;
import com.huawei.deveco.res.databind.res.HosLayoutDataBindInfo;
import com.huawei.deveco.res.dom.ResourceNamespace;
import com.huawei.deveco.res.rrm.base.FolderTypeRelationship;
import com.huawei.deveco.res.rrm.base.LoadableResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rrm.listener.IncrementalUpdatePsiListener;
import com.huawei.deveco.res.rsi.file.PsiHosResourceFile;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.HosResourceUtil;
import com.huawei.deveco.res.utils.PathString;
import com.huawei.deveco.res.utils.ResourceHelper;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The resources of one resource folder, such as entry/src/main/resources. It is first read from
 * disk by {@link ResourceFolderLoader}; files that change afterwards are read again through PSI,
 * and {@link IncrementalUpdatePsiListener} keeps the ids of layouts current while they are edited.
 */
public final class ResourceFolderRepository extends LocalResourceRepository implements LoadableResourceRepository {
    private static final Logger LOG = Logger.getInstance(ResourceFolderRepository.class);

    /**
     * Orders sources by their files, so that items sharing a name are always listed the same way.
     */
    static final Comparator<HosResourceItemSource<?>> SOURCE_COMPARATOR =
        (source1, source2) -> HosResourceUtil.compareElementResourceFiles(source1.getVirtualFile(), source2.getVirtualFile());

    /**
     * The sources of the items, keyed by their files.
     */
    public final Map<VirtualFile, HosResourceItemSource<? extends HosResourceItem>> mySources = new ConcurrentHashMap<>();

    /**
     * Resource files sit two levels below this folder, in a type folder inside a qualifier folder;
     * isResourceFile depends on that depth.
     */
    @NotNull
    final VirtualFile resourceDir;

    int myNumXmlFilesLoadedInitially;

    int myNumXmlFilesLoadedInitiallyFromSources;

    @NotNull
    private final Module myModule;

    @NotNull
    private final Path myOrigin;

    @Nullable
    private final ResourceNamespace myNamespace;

    /**
     * Items by type and name; every reader and writer takes myScanLock, except the loader's commit
     * before the repository is shared, since EnumMap itself is not thread-safe.
     */
    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> myFullTable = new EnumMap<>(ResourceType.class);

    /**
     * Files with a scan already queued by scheduleScan; a concurrent set so add can collapse
     * duplicate requests from any thread without the lock.
     */
    private final Set<VirtualFile> myPendingScans = ConcurrentHashMap.newKeySet();

    private final Object myScanLock = new Object();

    @NotNull
    private final IncrementalUpdatePsiListener myPsiListener;

    private ResourceFolderRepository(@NotNull Module module, @NotNull VirtualFile resourceDir,
        @Nullable ResourceNamespace namespace) {
        myModule = module;
        this.resourceDir = resourceDir;
        myNamespace = namespace;
        // The folder's java.io path, fixed at construction; getSourceFile resolves relative
        // resource paths against it.
        myOrigin = VfsUtilCore.virtualToIoFile(resourceDir).toPath();
        myPsiListener = new IncrementalUpdatePsiListener(this);
    }

    /**
     * Creates the repository of a resource folder and reads its resources.
     *
     * @param module the module owning the folder
     * @param dir the resource folder
     * @param namespace the namespace of the resources, or null for the module's own
     * @return the repository
     */
    @NotNull
    public static ResourceFolderRepository create(@NotNull Module module, @NotNull VirtualFile dir,
        @Nullable ResourceNamespace namespace) {
        ResourceFolderRepository repository = new ResourceFolderRepository(module, dir, namespace);
        // Loading finishes before the repository is returned, which is what lets the loader commit
        // without the lock.
        new ResourceFolderLoader(repository).load();
        return repository;
    }

    @NotNull
    public Module getModule() {
        return myModule;
    }

    @NotNull
    public VirtualFile getResourceDir() {
        return resourceDir;
    }

    @Nullable
    public ResourceNamespace getNamespace() {
        return myNamespace;
    }

    @NotNull
    public IncrementalUpdatePsiListener getPsiListener() {
        return myPsiListener;
    }

    @NotNull
    @Override
    public Path getOrigin() {
        return myOrigin;
    }

    @NotNull
    @Override
    public PathString getSourceFile(@NotNull String relativeResourcePath, boolean isFileResource) {
        // Both kinds of resource resolve the same way, by appending the relative path to the
        // origin, e.g. base/element/string.json under the folder's own path.
        return new PathString(myOrigin).resolve(relativeResourcePath);
    }

    @NotNull
    @Override
    public String getResourceUrl(@NotNull String relativeResourcePath) {
        return getSourceFile(relativeResourcePath, true).getPortablePath();
    }

    @Override
    protected ListMultimap<String, HosResourceItem> getMap(@NotNull ResourceType type) {
        // Returns the stored multimap itself, or null when the type has no items; the lock covers
        // only the lookup, not later reads of that map.
        synchronized (myScanLock) {
            return myFullTable.get(type);
        }
    }

    @NotNull
    @Override
    public ListMultimap<String, HosResourceItem> getResources(@NotNull ResourceType type) {
        synchronized (myScanLock) {
            // Returns a copy made under the lock, so callers such as merging parents can iterate
            // while scans change the table; a missing type yields a new empty multimap.
            ListMultimap<String, HosResourceItem> map = myFullTable.get(type);
            return map == null ? ArrayListMultimap.create() : ArrayListMultimap.create(map);
        }
    }

    @NotNull
    public ListMultimap<String, HosResourceItem> getOrCreateMap(@NotNull ResourceType type) {
        synchronized (myScanLock) {
            // LinkedListMultimap keeps entries in insertion order, so items come back in the order
            // they were committed.
            return myFullTable.computeIfAbsent(type, key -> LinkedListMultimap.create());
        }
    }

    /**
     * Adds the loaded items to the repository without taking the lock; only the loader calls it,
     * before the repository is shared.
     */
    void commitToRepositoryWithoutLock(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        // Appends to any list already held for the type; old items stay, so callers must remove
        // stale ones first, as scan does through removeSource.
        for (Map.Entry<ResourceType, ListMultimap<String, HosResourceItem>> entry : itemsByType.entrySet()) {
            myFullTable.computeIfAbsent(entry.getKey(), key -> LinkedListMultimap.create()).putAll(entry.getValue());
        }
    }

    public void commitToRepository(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> itemsByType) {
        synchronized (myScanLock) {
            commitToRepositoryWithoutLock(itemsByType);
        }
    }

    /**
     * True for a file in a type folder of a qualifier folder of this repository, such as
     * base/element/string.json.
     */
    public boolean isResourceFile(@Nullable VirtualFile file) {
        // Example: resources/base/element/string.json has type folder element and qualifier folder
        // base, whose parent is resourceDir, and element must be a known folder type. A file
        // directly in base fails, because its grandparent is the parent of resourceDir.
        if (file == null || file.isDirectory()) {
            return false;
        }
        VirtualFile typeDir = file.getParent();
        VirtualFile qualifierDir = typeDir == null ? null : typeDir.getParent();
        return qualifierDir != null && resourceDir.equals(qualifierDir.getParent())
            && ResourceFolderType.getFolderType(typeDir.getName()) != null;
    }

    public boolean isScanPending(@NotNull PsiFile psiFile) {
        VirtualFile file = psiFile.getVirtualFile();
        return file != null && myPendingScans.contains(file);
    }

    /**
     * Reads the file again; the scan runs later on the UI thread, and until it has run the file's
     * single changes are ignored.
     */
    public void scheduleScan(@NotNull PsiFile psiFile, @Nullable ResourceFolderType folderType) {
        VirtualFile file = psiFile.getVirtualFile();
        // add returns false when a scan of the file is already queued, so repeated requests
        // collapse into one.
        if (file == null || !myPendingScans.add(file)) {
            return;
        }
        ApplicationManager.getApplication().invokeLater(() -> {
            // The file leaves the pending set before the scan, so a change arriving during or
            // after it can queue another.
            myPendingScans.remove(file);
            ApplicationManager.getApplication().runReadAction(() -> {
                // The PSI file may have been invalidated while waiting, so it is looked up again
                // from the virtual file, and the scan is skipped when none is found.
                PsiFile current = psiFile.isValid() ? psiFile : PsiManager.getInstance(myModule.getProject()).findFile(file);
                if (current != null) {
                    scan(current, folderType);
                }
            });
        });
    }

    /**
     * Reads the file through PSI, replacing the items it declared before.
     */
    public void scan(@NotNull VirtualFile file) {
        // The folder type is derived from the PSI file; a file without PSI is not scanned.
        PsiFile psiFile = PsiManager.getInstance(myModule.getProject()).findFile(file);
        if (psiFile != null) {
            scan(psiFile, ResourceHelper.getFolderType(psiFile));
        }
    }

    private void scan(@NotNull PsiFile psiFile, @Nullable ResourceFolderType folderType) {
        VirtualFile file = psiFile.getVirtualFile();
        // Files with no folder type or outside the qualifier and type layout are ignored, so the
        // table only holds items of files that isResourceFile accepts.
        if (folderType == null || file == null || !isResourceFile(file)) {
            return;
        }
        // isResourceFile has just confirmed that both parents exist.
        VirtualFile qualifierDir = file.getParent().getParent();
        String qualifier = qualifierDir.getName();
        FolderProperty config = FolderProperty.getConfigForFolder(
            "base".equals(qualifier) || "rawfile".equals(qualifier) ? "" : qualifier);
        if (config == null) {
            return;
        }
        // Reuses the configuration of an existing source with an equal folder config, so files of
        // one qualifier folder share one configuration object.
        RepositoryConfiguration configuration = findConfiguration(config);
        Map<ResourceType, ListMultimap<String, HosResourceItem>> result = new EnumMap<>(ResourceType.class);
        List<PsiHosResourceItem> items = new ArrayList<>();
        // Element files give one item per valid entry; any other folder gives one item for the
        // whole file, named after it without extensions, e.g. main.xml gives main.
        if (folderType == ResourceFolderType.ELEMENT) {
            scanElementFile(psiFile, result, items);
        } else {
            ResourceType type = FolderTypeRelationship.getNonIdRelatedResourceType(folderType);
            String name = StringUtil.trimExtensions(file.getName());
            PsiHosResourceItem item = PsiHosResourceItem.forFile(name, null, type, this, psiFile, false, true);
            put(result, item);
            items.add(item);
            // XML files of id-generating folders also add one ID item for each new-id attribute
            // anywhere in their tag tree.
            if (FolderTypeRelationship.isIdGeneratingFolderType(folderType) && psiFile instanceof XmlFile) {
                XmlTag rootTag = ((XmlFile) psiFile).getRootTag();
                if (rootTag != null) {
                    addIds(result, items, rootTag, false);
                }
            }
        }
        PsiHosResourceFile resourceFile = new PsiHosResourceFile(psiFile, items, folderType, configuration);
        // Removing the old source, storing the new one and committing run under one lock, so a
        // reader holding the lock sees either the old items or the new ones.
        synchronized (myScanLock) {
            removeSource(file);
            mySources.put(file, resourceFile);
            commitToRepositoryWithoutLock(result);
        }
        if (folderType == ResourceFolderType.LAYOUT) {
            // Data binding info is refreshed with the count from before this scan's own change is
            // counted.
            scanDataBinding(resourceFile, getModificationCount());
        }
        setModificationChange();
        // Every type is invalidated, because the file's old and new items may span several types.
        invalidateParentCaches(this, ResourceType.values());
    }

    private RepositoryConfiguration findConfiguration(@NotNull FolderProperty config) {
        for (HosResourceItemSource<? extends HosResourceItem> source : mySources.values()) {
            if (config.equals(source.getFolderConfiguration())) {
                return source.getConfiguration();
            }
        }
        return new RepositoryConfiguration(this, config);
    }

    private void scanElementFile(@NotNull PsiFile psiFile, @NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
        @NotNull List<PsiHosResourceItem> items) {
        JsonElement root;
        try {
            // Parses the document's current text, so unsaved edits count; text that is not valid
            // JSON, or not an object, yields no items, and the scan then still replaces the file's
            // old items with none.
            root = JsonParser.parseString(psiFile.getText());
        } catch (JsonSyntaxException e) {
            LOG.debug("element file does not parse: " + psiFile.getName());
            return;
        }
        if (!root.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
            ResourceType type = ResourceType.fromClassName(entry.getKey());
            // Only keys that ResourceType.fromClassName recognizes, other than PUBLIC, and whose
            // value is an array are read; anything else is skipped.
            if (type == null || type == ResourceType.PUBLIC || !entry.getValue().isJsonArray()) {
                continue;
            }
            JsonArray array = entry.getValue().getAsJsonArray();
            for (JsonElement element : array) {
                if (!element.isJsonObject()) {
                    continue;
                }
                JsonObject object = element.getAsJsonObject();
                JsonElement name = object.get(HarmonyConstants.ATTR_NAME);
                JsonElement value = object.get(HarmonyConstants.ATTR_VALUE);
                // Entries without a primitive name, without a value, or with a name the validator
                // rejects are skipped silently.
                if (name == null || !name.isJsonPrimitive() || value == null
                    || ValueResourceNameValidator.getErrorText(name.getAsString()) != null) {
                    continue;
                }
                // Primitive values keep their plain text; arrays and objects are kept as JSON
                // text, e.g. [1,2] stays the text [1,2].
                String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                PsiHosResourceItem item = PsiHosResourceItem.forFile(name.getAsString(), text, type, this, psiFile, false, false);
                put(result, item);
                items.add(item);
            }
        }
    }

    private static void put(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result, @NotNull HosResourceItem item) {
        // Items are keyed by display name, and two items of one file with the same name stay as
        // separate entries.
        result.computeIfAbsent(item.getType(), key -> LinkedListMultimap.create()).put(item.getDisplayName(), item);
    }

    /**
     * Collects the ids that the "$+id:" attributes of the tag and its subtags declare.
     *
     * @param result receives the ids by type
     * @param ids receives the id items
     * @param tag the tag to read
     * @param calledFromPsiListener whether a PSI change is being handled
     */
    public void addIds(@NotNull Map<ResourceType, ListMultimap<String, HosResourceItem>> result,
        @NotNull List<PsiHosResourceItem> ids, @NotNull XmlTag tag, boolean calledFromPsiListener) {
        // Depth first: the tag's own attributes, then each subtag in order, so ids come out in
        // document order.
        for (XmlAttribute attribute : tag.getAttributes()) {
            PsiHosResourceItem id = createIdFromAttribute(attribute, calledFromPsiListener);
            if (id != null) {
                put(result, id);
                ids.add(id);
            }
        }
        for (XmlTag subTag : tag.getSubTags()) {
            addIds(result, ids, subTag, calledFromPsiListener);
        }
    }

    /**
     * The id that an attribute such as id="$+id:title" declares, or null.
     */
    @Nullable
    public PsiHosResourceItem createIdFromAttribute(@NotNull XmlAttribute attribute, boolean calledFromPsiListener) {
        String value = attribute.getValue();
        // The prefix must be followed by at least one character; a value equal to the bare prefix
        // declares nothing.
        if (value == null || !value.startsWith(HarmonyConstants.NEW_ID_PREFIX)
            || value.length() == HarmonyConstants.NEW_ID_PREFIX.length()) {
            return null;
        }
        // Dots become underscores, e.g. the prefix followed by main.title gives the id main_title.
        String name = value.substring(HarmonyConstants.NEW_ID_PREFIX.length()).replace('.', '_');
        return PsiHosResourceItem.forXmlTag(name, null, ResourceType.ID, this, attribute.getParent(),
            calledFromPsiListener, false);
    }

    /**
     * Removes the items of a type that came from the tag.
     */
    public void removeItemsForTag(@NotNull PsiHosResourceFile resourceFile, @NotNull XmlTag tag, @NotNull ResourceType type) {
        synchronized (myScanLock) {
            // Matches are collected before removal so the file is not changed while it is being
            // iterated.
            ListMultimap<String, HosResourceItem> map = myFullTable.get(type);
            List<PsiHosResourceItem> removed = new ArrayList<>();
            for (PsiHosResourceItem item : resourceFile) {
                if (item.getType() == type && item.wasTag(tag)) {
                    removed.add(item);
                }
            }
            for (PsiHosResourceItem item : removed) {
                resourceFile.removeItem(item);
                if (map != null) {
                    // Removes only this item under its name; other items of the same name from
                    // other tags or files stay.
                    map.remove(item.getDisplayName(), item);
                }
            }
        }
    }

    /**
     * Reads a file through PSI when it was read from disk until now, so that later changes can be
     * applied to its PSI items.
     *
     * @return true when the file was read again, which already took in the change
     */
    public boolean convertToPsiIfNeeded(@NotNull PsiFile psiFile, @Nullable ResourceFolderType folderType) {
        VirtualFile file = psiFile.getVirtualFile();
        // A file already backed by PSI items returns false so the caller applies its change
        // incrementally; otherwise a full scan replaces the items read before.
        if (file == null || mySources.get(file) instanceof PsiHosResourceFile) {
            return false;
        }
        scan(psiFile, folderType);
        return true;
    }

    /**
     * The item of the file that came from the tag, or null.
     */
    @Nullable
    public HosResourceItem findValueResourceItem(@NotNull XmlTag tag, @NotNull PsiFile psiFile) {
        HosResourceItemSource<? extends HosResourceItem> source = mySources.get(psiFile.getVirtualFile());
        if (!(source instanceof PsiHosResourceFile)) {
            return null;
        }
        // Linear search over the file's items; the first item that came from the tag wins.
        for (PsiHosResourceItem item : (PsiHosResourceFile) source) {
            if (item.wasTag(tag)) {
                return item;
            }
        }
        return null;
    }

    /**
     * True for a tag that declares one value resource, named after its type, such as &lt;string&gt;.
     */
    public static boolean isItemElement(@NotNull XmlTag tag) {
        ResourceType type = ResourceType.fromClassName(tag.getName());
        return type != null && type != ResourceType.PUBLIC;
    }

    /**
     * Reads the data binding tags of a layout into its file.
     *
     * @param resourceFile the layout
     * @param modificationCount the count the information belongs to
     */
    public void scanDataBinding(@NotNull PsiHosResourceFile resourceFile, long modificationCount) {
        PsiFile psiFile = resourceFile.getPsiFile();
        // A layout that is not XML or has no root tag or no data tag gets its binding info
        // cleared.
        XmlTag rootTag = psiFile instanceof XmlFile ? ((XmlFile) psiFile).getRootTag() : null;
        XmlTag dataTag = rootTag == null ? null : rootTag.findFirstSubTag(HarmonyConstants.TAG_DATA);
        if (dataTag == null) {
            resourceFile.setDataBindingInfo(null);
            return;
        }
        HosLayoutDataBindInfo info = resourceFile.getDataBindingInfo();
        // Existing info is updated in place rather than replaced, so anything already holding it
        // sees the new data.
        if (info == null) {
            info = new HosLayoutDataBindInfo(resourceFile, myModule);
            resourceFile.setDataBindingInfo(info);
        }
        info.update(dataTag, modificationCount);
    }

    /**
     * Reads a new file later on the UI thread, once whoever created it has written its content.
     */
    public void onFileCreated(@NotNull VirtualFile file) {
        // The path check runs now; the scan runs later, and a file that has no PSI by then is
        // skipped.
        if (isResourceFile(file)) {
            ApplicationManager.getApplication().invokeLater(
                () -> ApplicationManager.getApplication().runReadAction(() -> scan(file)));
        }
    }

    /**
     * Drops the items of a removed file, or of every file below a removed folder.
     */
    public void onFileOrDirectoryRemoved(@NotNull VirtualFile file) {
        boolean removed = false;
        synchronized (myScanLock) {
            Iterator<VirtualFile> iterator = mySources.keySet().iterator();
            while (iterator.hasNext()) {
                VirtualFile source = iterator.next();
                // With strict set to true, isAncestor matches only files below a removed folder;
                // the equals test covers the removed file itself.
                if (source.equals(file) || VfsUtilCore.isAncestor(file, source, true)) {
                    removeItems(mySources.get(source));
                    // Removing through the key set iterator also removes the entry from mySources,
                    // which ConcurrentHashMap allows during iteration.
                    iterator.remove();
                    removed = true;
                }
            }
        }
        // Counts a change and notifies parents only when something was dropped, so a removal
        // outside this folder leaves their caches intact.
        if (removed) {
            setModificationChange();
            invalidateParentCaches(this, ResourceType.values());
        }
    }

    private void removeSource(@NotNull VirtualFile file) {
        HosResourceItemSource<? extends HosResourceItem> old = mySources.remove(file);
        if (old != null) {
            removeItems(old);
        }
    }

    private void removeItems(@Nullable HosResourceItemSource<? extends HosResourceItem> source) {
        if (source == null) {
            return;
        }
        for (HosResourceItem item : source) {
            ListMultimap<String, HosResourceItem> map = myFullTable.get(item.getType());
            if (map != null) {
                map.remove(item.getDisplayName(), item);
            }
        }
    }

    @NotNull
    @Override
    public List<LoadableResourceRepository> getLeafResourceRepositories() {
        // A folder repository is its own single leaf.
        return Collections.singletonList(this);
    }

    @Override
    public String toString() {
        return "ResourceFolderRepository(" + resourceDir.getPath() + ")";
    }
}
