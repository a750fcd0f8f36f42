package com.huawei.deveco.res.rrm;

import com.google.common.base.Strings;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.BasicFileHosResourceItem;
import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.common.item.VfsFileHosResourceItem;
import com.huawei.deveco.res.common.item.base.BasicValueHosResourceItemBase;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.rsi.file.ResourceSourceFile;
import com.huawei.deveco.res.rsi.file.VfsHosResourceFile;
import com.huawei.deveco.res.rsi.source.HosResourceItemSource;
import com.huawei.deveco.res.utils.FileExtensions;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Loader for resource repository backed by a folder containing resources. The rawfile folder is skipped.
 */
public class ResourceFolderLoader extends RepositoryLoader<ResourceFolderRepository> {
    private static final Logger LOG = Logger.getInstance(ResourceFolderLoader.class);

    @NotNull
    protected final Map<String, FolderProperty> folderConfigCache = new HashMap<>();
    @NotNull
    private final ResourceFolderRepository loaderRepository;
    @NotNull
    private final VirtualFile loaderResourceDir;
    private final FileDocumentManager fileDocumentManager;
    @NotNull
    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> loaderResources = new EnumMap<>(ResourceType.class);
    @NotNull
    private final Map<VirtualFile, HosResourceItemSource<BasicHosResourceItem>> loaderSources = new HashMap<>();
    @NotNull
    private final Map<VirtualFile, BasicFileHosResourceItem> fileResources = new HashMap<>();
    @NotNull
    private final Set<VirtualFile> filesToReparseAsPsi = new HashSet<>();
    // The virtual file being loaded, reused by getVirtualFile for the matching path.
    @Nullable
    private VirtualFile myLastVirtualFile;
    // The path corresponding to `myLastVirtualFile`.
    @Nullable
    private PathString myLastPathString;

    ResourceFolderLoader(ResourceFolderRepository repository) {
        // The superclass receives the resource directory as a java.io path converted from the
        // virtual file.
        super(VfsUtilCore.virtualToIoFile(repository.resourceDir).toPath());
        this.loaderRepository = repository;
        this.loaderResourceDir = repository.resourceDir;
        this.fileDocumentManager = FileDocumentManager.getInstance();
    }

    /**
     * Indicates whether a given file is an XML or JSON file in an element or id-generating folder.
     */
    private static boolean isParsableFile(@NotNull VirtualFile file, @NotNull RepositoryLoader.FolderInfo folderInfo) {
        // Used only to decide whether a file counts toward the repository's XML load statistics.
        return (folderInfo.folderType == ResourceFolderType.ELEMENT || folderInfo.isIdGenerating) && (isXmlFile(file.getName()) || isJsonFile(file.getName()));
    }

    public void load() {
        // An invalid directory leaves the repository untouched: nothing is scanned, committed or
        // queued.
        if (!loaderResourceDir.isValid()) {
            return;
        }

        scanResourcesFolder();
        populateRepository();
        // The queued files are scanned last, after the bulk results are committed, and under the
        // platform read lock.
        ApplicationManager.getApplication().runReadAction(this::scanQueuedPsiResources);
    }

    private void scanResourcesFolder() {
        try {
            // Any exception while walking the tree is logged, and whatever was collected before it
            // is still committed.
            VirtualFile[] baseDirs = loaderResourceDir.getChildren();
            for (VirtualFile secondDir : baseDirs) {
                // scan the next level directory.
                if (secondDir.isValid() && secondDir.isDirectory()) {
                    String folderName = secondDir.getName();
                    // The comparison ignores case, so "RawFile" is skipped too.
                    if (Strings.isNullOrEmpty(folderName) || "rawfile".equalsIgnoreCase(folderName)) {
                        LOG.debug("the folderName is null or rawfile!");
                        continue;
                    }
                    scanBaseResourceFolder(secondDir);
                } else {
                    LOG.debug("the subDir is invalid or not directory");
                }
            }
        } catch (Exception e) {
            LOG.error("Failed to load common from " + myResourceDirectoryOrFile.toString(), e);
        }

        for (Map.Entry<VirtualFile, BasicFileHosResourceItem> entry : fileResources.entrySet()) {
            VirtualFile virtualFile = entry.getKey();
            BasicFileHosResourceItem resourceItem = entry.getValue();
            // Each file item gets a new source for its file unless one is already registered
            // there, and the item is added to that source.
            HosResourceItemSource<BasicHosResourceItem> source = loaderSources.computeIfAbsent(virtualFile,
                    file -> new VfsHosResourceFile(file, resourceItem.getRepositoryConfiguration()));
            if (source != null) {
                source.addItem(resourceItem);
            }
        }

        List<HosResourceItemSource<BasicHosResourceItem>> sortedSources = new ArrayList<>(loaderSources.values());
        // Sorting fixes the order in which same-named items land in each list, since the linked
        // multimap keeps insertion order.
        sortedSources.sort(ResourceFolderRepository.SOURCE_COMPARATOR);

        for (HosResourceItemSource<BasicHosResourceItem> source : sortedSources) {
            for (HosResourceItem item : source) {
                ListMultimap<String, HosResourceItem> resourceItemListMultimap = getOrCreateMap(item.getType());
                if (resourceItemListMultimap != null) {
                    resourceItemListMultimap.put(item.getDisplayName(), item);
                }
            }
        }
    }

    private void scanBaseResourceFolder(VirtualFile secondDir) {
        //eg: entry/src/main/resources/base, and so on.
        String folder = secondDir.getName();
        for (VirtualFile subDir : secondDir.getChildren()) {
            if (subDir.isValid() && subDir.isDirectory()) {
                scanResourceFolderInternal(folder, subDir);
            } else {
                LOG.debug("the third dir is invalid or not directory");
            }
        }
    }

    private void scanResourceFolderInternal(@NotNull String qualifier, VirtualFile subDir) {
        String folderName = subDir.getName();
        // Folder names that FolderInfo.create cannot interpret are skipped with everything in
        // them.
        Optional<RepositoryLoader.FolderInfo> folderInfoOptional = RepositoryLoader.FolderInfo.create(qualifier, folderName, folderConfigCache);
        if (!folderInfoOptional.isPresent()) {
            LOG.debug("the folder info is null");
            return;
        }

        RepositoryLoader.FolderInfo folderInfo = folderInfoOptional.get();
        // One configuration is built per folder and shared by every file in it.
        RepositoryConfiguration configuration = getConfiguration(loaderRepository, folderInfo.configuration);
        for (VirtualFile file : subDir.getChildren()) {
            if (file.getName().startsWith(".")) {
                continue; // skip hidden files
            }
            // When an editor holds unsaved changes to a file, its disk contents may be stale, so
            // it is queued; layout files are always queued.
            if (fileDocumentManager.isFileModified(file) || folderInfo.folderType == ResourceFolderType.LAYOUT) {
                filesToReparseAsPsi.add(file);
                continue;
            }

            // Element folders are checked against the value sources and other folders against the
            // file items; a file already present is not parsed again.
            if ((folderInfo.folderType == ResourceFolderType.ELEMENT) ?
                    loaderSources.containsKey(file) : fileResources.containsKey(file)) {
                if (isParsableFile(file, folderInfo)) {
                    countCacheHit();
                }
                continue;
            }

            PathString pathString = FileExtensions.toPathString(file);
            // Remembering the file and its path lets getVirtualFile return this file during the
            // parse without converting the path back.
            myLastVirtualFile = file;
            myLastPathString = pathString;
            try {
                parseResourceFile(pathString, folderInfo, configuration);
                if (isParsableFile(file, folderInfo)) {
                    countCacheMiss();
                }
            } catch (ParsingException e) {
                filesToReparseAsPsi.add(file);
            }
        }
    }

    private void parseResourceFile(@NotNull PathString file, @NotNull RepositoryLoader.FolderInfo folderInfo, @NotNull RepositoryConfiguration configuration) {
        // A folder with no resource type holds value resources, so only its JSON files are parsed,
        // as element files, and the rest are ignored.
        if (folderInfo.resourceType == null) {
            if (isJsonFile(file)) {
                parseElementResourceFile(file, configuration);
            }
        } else if (isValidResourceFileName(file.getFileName(), folderInfo.folderType)) {
            // An ID-generating XML file is parsed for the IDs it declares, and it still gets a
            // file item below.
            if (isXmlFile(file) && folderInfo.isIdGenerating) {
                parseIdGeneratingResourceFile(file, configuration);
            }

            BasicFileHosResourceItem item = createFileResourceItem(file, folderInfo.resourceType, configuration, folderInfo.isIdGenerating);
            // The item is registered with the repository it reports for itself.
            addResourceItem(item, (ResourceFolderRepository) item.getRepository());
        } else {
            // The file is ignored
            LOG.info("Ignore the file");
        }
    }

    @NotNull
    @Override
    protected ResourceSourceFile createResourceSourceFile(@NotNull PathString file, @NotNull RepositoryConfiguration configuration) {
        VirtualFile virtualFile = getVirtualFile(file);
        return new VfsHosResourceFile(virtualFile, configuration);
    }

    private boolean isValidResourceFileName(String fileName, ResourceFolderType folderType) {
        return true;
    }

    private BasicFileHosResourceItem createFileResourceItem(PathString file, ResourceType resourceType, RepositoryConfiguration configuration, boolean isIdGenerating) {
        String resourceName = getResourceName(file);
        return createFileResourceItem(file, resourceType, resourceName, configuration, isIdGenerating);
    }

    @NotNull
    private BasicFileHosResourceItem createFileResourceItem(@NotNull PathString file, @NotNull ResourceType type, @NotNull String name,
                                                            @NotNull RepositoryConfiguration configuration, boolean idGenerating) {
        // Non-ID-generating files use the superclass item; ID-generating ones get an item that
        // carries the virtual file and the resource-relative path, which addResourceItem reads
        // directly.
        if(!idGenerating) {
            return super.createFileResourceItem(file, type, name, configuration);
        }else {
            VirtualFile virtualFile = getVirtualFile(file);
            String relativePath = getResRelativePath(file);
            return new VfsFileHosResourceItem(type, name, configuration, relativePath, virtualFile);
        }
    }

    /**
     * Scans the resource files queued in {@link #filesToReparseAsPsi} with the repository.
     */
    private void scanQueuedPsiResources() {
        // Failures are logged per file, and the loop moves on to the next file.
        for (VirtualFile file : filesToReparseAsPsi) {
            try {
                loaderRepository.scan(file);
            } catch (ParsingException e) {
                LOG.error("Failed to parse common from " + file.getName(), e);
            }
        }
    }

    /**
     * Counts a file that was already loaded.
     */
    private void countCacheHit() {
        // A hit raises only the total, while a miss raises both counters; with 3 misses and 1 hit
        // the total is 4 and the from-sources count is 3.
        loaderRepository.myNumXmlFilesLoadedInitially++;
    }

    /**
     * Counts a file that was loaded from its source.
     */
    private void countCacheMiss() {
        loaderRepository.myNumXmlFilesLoadedInitially++;
        loaderRepository.myNumXmlFilesLoadedInitiallyFromSources++;
    }

    @NotNull
    @Override
    protected InputStream getInputStream(@NotNull PathString file) throws IOException {
        VirtualFile virtualFile = getVirtualFile(file);
        // A path that no longer resolves to a virtual file fails as a missing file named by its
        // native path.
        if (virtualFile == null) {
            throw new NoSuchFileException(file.getNativePath());
        }

        return virtualFile.getInputStream();
    }

    @Override
    protected void handleParsingError(@NotNull PathString file, @NotNull Exception ex) {
        // Wrapping every parse error lets scanResourceFolderInternal catch it and queue the file.
        throw new ParsingException(ex);
    }

    @Override
    protected void addResourceItem(@NotNull BasicHosResourceItem item, @NotNull ResourceFolderRepository repository) {
        LOG.debug("addResourceItem...");
        // A value item's source must be a VfsHosResourceFile; the item is added to it and the
        // source is recorded for its file, so repeated puts store the same source again.
        if (item instanceof BasicValueHosResourceItemBase) {
            VfsHosResourceFile sourceFile = (VfsHosResourceFile) ((BasicValueHosResourceItemBase) item).getSourceFile();
            VirtualFile virtualFile = sourceFile.getVirtualFile();
            if (virtualFile == null || !virtualFile.isValid() || virtualFile.isDirectory()) {
                return;
            }
            sourceFile.addItem(item);
            loaderSources.put(virtualFile, sourceFile);
        } else if (item instanceof VfsFileHosResourceItem) {
            VfsFileHosResourceItem fileResourceItem = ((VfsFileHosResourceItem) item);
            VirtualFile virtualFile = fileResourceItem.getVirtualFile();
            // Items whose file is missing, invalid or a directory are dropped without an error.
            if (virtualFile == null || !virtualFile.isValid() || virtualFile.isDirectory()) {
                return;
            }
            fileResources.put(virtualFile, fileResourceItem);
        } else if (item instanceof BasicFileHosResourceItem) {
            BasicFileHosResourceItem fileResourceItem = ((BasicFileHosResourceItem) item);
            VirtualFile virtualFile = getVirtualFile(fileResourceItem.getSource());
            if (virtualFile == null || !virtualFile.isValid() || virtualFile.isDirectory()) {
                return;
            }
            fileResources.put(virtualFile, fileResourceItem);
        } else {
            // Any other item type is rejected, which ends the parse of that file like other
            // runtime errors.
            throw new IllegalArgumentException("Unexpected type: " + item.getClass().getName());
        }
    }

    private VirtualFile getVirtualFile(PathString file) {
        // Only the path of the file being parsed is served from the cache; other paths are
        // converted each time.
        return file.equals(myLastPathString) ? myLastVirtualFile : FileExtensions.toVirtualFile(file);
    }

    private void populateRepository() {
        // Overwrites existing sources with the newly loaded ones.
        loaderRepository.mySources.putAll(loaderSources);
        // The per-type maps go to the repository without taking its lock.
        loaderRepository.commitToRepositoryWithoutLock(loaderResources);
    }

    @NotNull
    private ListMultimap<String, HosResourceItem> getOrCreateMap(@NotNull ResourceType resourceType) {
        // Each type gets an insertion-ordered multimap the first time an item of that type is
        // filed.
        return loaderResources.computeIfAbsent(resourceType, type -> (ListMultimap) LinkedListMultimap.create());
    }

    /**
     * Exception used to report parsing errors.
     */
    private static class ParsingException extends RuntimeException {
        private static final long serialVersionUID = 6626446703451985078L;

        ParsingException(Throwable cause) {
            super(cause);
        }
    }
}
