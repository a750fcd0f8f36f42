/*
 * Loads a HAR library's resources from disk once, in the constructor, and then serves them by type
 * and display name. The constructor first finds the resources folder's path, then reads the
 * package from the config.json beside it, then fills the shared type-keyed map through the inner
 * Loader, and last registers the repository under that package with the project's LibraryManager
 * and adds the package to the module's list. The Loader walks qualifier folders, then type
 * folders, both in sorted order. It hands element JSON files to the inherited parser and turns
 * other regular files into file resources, and every item reaches the map through addResourceItem.
 * The modification count is fixed at zero.
 */
package com.huawei.deveco.res.har;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.deveco.res.common.ResourceType;
import com.huawei.deveco.res.common.config.FolderProperty;
import com.huawei.deveco.res.common.item.BasicHosResourceItem;
import com.huawei.deveco.res.common.item.HosResourceItem;
import com.huawei.deveco.res.rrm.RepositoryLoader;
import com.huawei.deveco.res.rrm.base.HarResourceRepository;
import com.huawei.deveco.res.rrm.base.RepositoryConfiguration;
import com.huawei.deveco.res.utils.PathString;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The resources of a HAR library, read once from its "resources" folder. The library's package is
 * the "module.package" of the config.json beside that folder; the repository registers itself
 * under it with the project's {@link LibraryManager}.
 */
public class HarSourceResourceRepository implements HarResourceRepository, ModificationTracker {
    /**
     * The package of the library's ResourceTable class.
     */
    @NotNull
    public final String packageName;

    /**
     * File-system path of the "resources" folder; the config.json lookup and every source-file
     * path resolve against it.
     */
    @NotNull
    private final Path origin;

    /**
     * Items by type, then by display name; a name maps to a list, so items of one name from
     * several folders sit side by side in load order. Only the Loader writes here, during
     * construction, and a type without items has no entry.
     */
    private final Map<ResourceType, ListMultimap<String, HosResourceItem>> resources = new EnumMap<>(ResourceType.class);

    /**
     * Reads the library's resources.
     *
     * @param resourcesDir the library's "resources" folder
     * @param module the module depending on the library
     * @param moduleRoots the class roots of the module's libraries
     * @throws IOException when the library's config.json can't be read
     */
    public HarSourceResourceRepository(@NotNull VirtualFile resourcesDir, @NotNull Module module,
        @NotNull VirtualFile[] moduleRoots) throws IOException {
        // Converted to a java.nio Path because the config lookup and the Loader both work through
        // Files.
        origin = VfsUtilCore.virtualToIoFile(resourcesDir).toPath();
        // resolveSibling replaces the last segment, so ".../main/resources" gives
        // ".../main/config.json"; a missing or package-less file throws here, before anything is
        // loaded or registered.
        packageName = readPackageName(origin.resolveSibling("config.json"));
        // Loading comes before registration, so the map is already filled when the manager can
        // hand the repository out.
        new Loader(origin).load();
        LibraryManager manager = LibraryManager.getInstance(module.getProject());
        // addLib puts by package name, so an earlier repository under the same package is
        // replaced.
        manager.addLib(packageName, this);
        List<String> packages = manager.getModuleLibCache().computeIfAbsent(module, key -> new ArrayList<>());
        // The check keeps the module's list free of duplicates when a library with the same
        // package registers again for that module.
        if (!packages.contains(packageName)) {
            packages.add(packageName);
        }
    }

    @NotNull
    private static String readPackageName(@NotNull Path configJson) throws IOException {
        // The whole file is read as UTF-8; malformed JSON makes Gson throw its own unchecked
        // syntax exception, not an IOException.
        JsonElement root = JsonParser.parseString(new String(Files.readAllBytes(configJson), StandardCharsets.UTF_8));
        // A root that is not an object, or one without "module", leaves module null and ends in
        // the IOException below.
        JsonObject module = root.isJsonObject() ? root.getAsJsonObject().getAsJsonObject("module") : null;
        JsonElement packageName = module == null ? null : module.get("package");
        // A missing or empty "package" is an error; {"module":{"package":"com.example.lib"}} gives
        // "com.example.lib".
        if (packageName == null || StringUtil.isEmpty(packageName.getAsString())) {
            throw new IOException("no module.package in " + configJson);
        }
        return packageName.getAsString();
    }

    @NotNull
    @Override
    public ListMultimap<String, HosResourceItem> getResources(@NotNull ResourceType type) {
        ListMultimap<String, HosResourceItem> map = resources.get(type);
        // An unloaded type gets a new empty multimap, not null; anything put into it is not kept.
        return map == null ? ArrayListMultimap.create() : map;
    }

    @NotNull
    @Override
    public Set<ResourceType> getResourceTypes() {
        Set<ResourceType> types = EnumSet.noneOf(ResourceType.class);
        for (Map.Entry<ResourceType, ListMultimap<String, HosResourceItem>> entry : resources.entrySet()) {
            // Only types with at least one item are reported; the EnumSet keeps the enum's order.
            if (!entry.getValue().isEmpty()) {
                types.add(entry.getKey());
            }
        }
        return types;
    }

    @NotNull
    public Set<ResourceType> getAllResourceTypes() {
        return getResourceTypes();
    }

    /**
     * The ResourceTable field names of one type, such as "String_lib_name".
     */
    @NotNull
    public Set<String> getOneTypeResources(@NotNull ResourceType type) {
        // Copying detaches the result from the live key set, so callers can't change the map
        // through it, and each name appears once.
        return new LinkedHashSet<>(getResources(type).keySet());
    }

    /**
     * A library does not change while it is in use.
     */
    @Override
    public long getModificationCount() {
        // Always 0, so results cached against this tracker are never invalidated by it.
        return 0;
    }

    @NotNull
    @Override
    public Path getOrigin() {
        return origin;
    }

    @NotNull
    @Override
    public PathString getSourceFile(@NotNull String relativeResourcePath, boolean isFileResource) {
        // isFileResource does not change the result: "base/media/icon.png" resolves to that path
        // under the origin either way.
        return new PathString(origin).resolve(relativeResourcePath);
    }

    @NotNull
    @Override
    public String getResourceUrl(@NotNull String relativeResourcePath) {
        return getSourceFile(relativeResourcePath, true).getPortablePath();
    }

    @NotNull
    @Override
    public Collection<com.huawei.deveco.res.rrm.base.LoadableResourceRepository> getLeafResourceRepositories() {
        // The repository is its own single leaf.
        return Collections.singletonList(this);
    }

    @Override
    public String toString() {
        return "HarSourceResourceRepository(" + packageName + ")";
    }

    /**
     * Reads the qualifier folders and their type folders: element files for their values, any
     * other file as a file resource.
     */
    private final class Loader extends RepositoryLoader<HarSourceResourceRepository> {
        /**
         * Parsed folder properties by qualifier-folder name, passed to every FolderInfo.create
         * call; it lives only as long as one load.
         */
        private final Map<String, FolderProperty> folderConfigs = new HashMap<>();

        Loader(@NotNull Path resourcesDir) {
            super(resourcesDir);
        }

        void load() throws IOException {
            for (Path qualifierDir : list(myResourceDirectoryOrFile)) {
                // Loose files at the top level are skipped; only qualifier folders are read.
                if (!Files.isDirectory(qualifierDir)) {
                    continue;
                }
                for (Path typeDir : list(qualifierDir)) {
                    // An empty result means the qualifier and type-folder names, such as "base"
                    // and "element", form no known pair, and that folder is skipped.
                    Optional<FolderInfo> info = FolderInfo.create(qualifierDir.getFileName().toString(),
                        typeDir.getFileName().toString(), folderConfigs);
                    if (Files.isDirectory(typeDir) && info.isPresent()) {
                        loadFolder(typeDir, info.get());
                    }
                }
            }
        }

        private void loadFolder(Path typeDir, FolderInfo info) throws IOException {
            // One configuration, built from the qualifier, is shared by every file of this folder.
            RepositoryConfiguration configuration = getConfiguration(HarSourceResourceRepository.this, info.configuration);
            for (Path file : list(typeDir)) {
                PathString path = new PathString(file);
                // A null type marks a folder of element files: only JSON files in it are parsed,
                // others are ignored; otherwise each regular file becomes a file item of the
                // folder's type, named by getResourceName.
                if (info.resourceType == null) {
                    if (isJsonFile(path)) {
                        parseElementResourceFile(path, configuration);
                    }
                } else if (Files.isRegularFile(file)) {
                    addResourceItem(createFileResourceItem(path, info.resourceType, getResourceName(path), configuration),
                        HarSourceResourceRepository.this);
                }
            }
        }

        private List<Path> list(Path dir) throws IOException {
            List<Path> children = new ArrayList<>();
            try (java.util.stream.Stream<Path> stream = Files.list(dir)) {
                // Sorting makes the load order, and so the order within each name's list, the same
                // on every run; try-with-resources closes the directory stream, and an IOException
                // from Files.list leaves the constructor.
                stream.sorted().forEach(children::add);
            }
            return children;
        }

        @Override
        protected void addResourceItem(@NotNull BasicHosResourceItem item, @NotNull HarSourceResourceRepository repository) {
            // Items go into this repository's own map under their display name and are appended,
            // so for a name the item of the earlier-sorted folder comes first.
            resources.computeIfAbsent(item.getType(), type -> ArrayListMultimap.create()).put(item.getDisplayName(), item);
        }
    }
}
