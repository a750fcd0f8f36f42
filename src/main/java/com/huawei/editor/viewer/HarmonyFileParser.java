/*
 * Loads an archive's node tree off the UI thread and reads its metadata file. The tree is built
 * once on the pooled executor and cached as a future, which cancelAll cancels. Metadata lookups
 * are submitted per call and turn an entry named pack.info or config.json into a HarmonyFileInfo,
 * falling back to an empty one.
 */
package com.huawei.editor.viewer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.huawei.editor.archive.Archive;
import com.huawei.editor.archive.ArchiveContext;
import com.huawei.editor.archive.ArchiveEntry;
import com.huawei.editor.archive.ArchiveManagerImpl;
import com.huawei.editor.archive.ArchiveNode;
import com.huawei.editor.archive.HarmonyFileInfo;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.ide.PooledThreadExecutor;

/**
 * HarmonyFileParser class
 */
public class HarmonyFileParser {
    /**
     * Wraps the IDE's pooled thread executor so submitted tasks return ListenableFutures that
     * callers can attach callbacks to.
     */
    private static final ListeningExecutorService EXECUTOR_SERVICE = MoreExecutors.listeningDecorator(PooledThreadExecutor.INSTANCE);

    private static final String HARMONY_CONFIG_JSON_FILE = "config.json";
    private static final String HARMONY_PACK_INFO_FILE = "pack.info";

    private final ArchiveContext myArchiveContext;

    /**
     * Null until constructTreeStructure first runs; after that it holds the same future for the
     * parser's lifetime, even once cancelled.
     */
    @Nullable
    private ListenableFuture<ArchiveNode> myTreeStructure;

    public HarmonyFileParser(@NotNull ArchiveContext archiveContent) {
        myArchiveContext = archiveContent;
    }

    @NotNull
    public Archive getArchive() {
        return myArchiveContext.getArchive();
    }

    /**
     * Only the cached tree future is cancelled, with interruption; futures returned by
     * getHarmonyFileInfo are not tracked here.
     */
    public synchronized void cancelAll() {
        for (ListenableFuture<?> future : new ListenableFuture<?>[]{myTreeStructure}) {
            if (future != null) {
                future.cancel(true);
            }
        }
    }

    @NotNull
    public synchronized ListenableFuture<ArchiveNode> constructTreeStructure() {
        // The check-then-submit is synchronized so concurrent callers share one build: two calls
        // return the same future and createTreeNode runs once.
        if (myTreeStructure == null) {
            myTreeStructure = EXECUTOR_SERVICE.submit(this::createTreeNode);
        }
        return myTreeStructure;
    }

    @NotNull
    public synchronized ListenableFuture<HarmonyFileInfo> getHarmonyFileInfo(@Nullable ArchiveEntry archiveEntry) {
        return EXECUTOR_SERVICE.submit(() -> getHFileInfo(archiveEntry));
    }

    private ArchiveNode createTreeNode() throws IOException {
        return ArchiveManagerImpl.create(myArchiveContext.getArchive());
    }

    @NotNull
    public static HarmonyFileInfo getHFileInfo(@Nullable ArchiveEntry archiveEntry) {
        if (archiveEntry == null) {
            return new HarmonyFileInfo();
        }
        Path absPath = archiveEntry.getPath();
        Path fileName = absPath.getFileName();
        // Only entries whose file name is exactly pack.info or config.json are parsed; any other
        // entry, or a path with no name element, gets an empty info.
        if (fileName == null || (!fileName.toString().equals(HARMONY_PACK_INFO_FILE) &&
                !fileName.toString().equals(HARMONY_CONFIG_JSON_FILE))) {
            return new HarmonyFileInfo();
        }
        if (fileName != null && fileName.toString().equals(HARMONY_PACK_INFO_FILE)) {
            PackInfo packInfo = null;
            try {
                String packageContent = new String(Files.readAllBytes(absPath), StandardCharsets.UTF_8);
                // Adds the PackInfo class name to fastjson's process-wide accept list before
                // mapping the text onto PackInfo; the setting persists after this call.
                ParserConfig.getGlobalInstance().addAccept("com.huawei.editor.viewer.PackInfo");
                packInfo = JSON.parseObject(packageContent, PackInfo.class);
            } catch (IOException e) {
                // After a read failure the method still returns an info built around a null
                // PackInfo, unlike the config.json branch.
                Logger.getInstance(HarmonyFileParser.class).warn("Warn read the pack.infofrom app failed: " + e.toString());
            }
            return new HarmonyFileInfo(packInfo);
        }
        if (fileName != null && fileName.toString().equals(HARMONY_CONFIG_JSON_FILE)) {
            JSONObject configJson = null;
            try {
                String configContent = new String(Files.readAllBytes(absPath), StandardCharsets.UTF_8);
                configJson = JSONObject.parseObject(configContent);
            } catch (IOException e) {
                Logger.getInstance(HarmonyFileParser.class).warn("Warn read the config.jsonfrom hap failed: " + e.toString());
            }
            // A failed read or a null parse result falls back to the empty info.
            return configJson != null ? new HarmonyFileInfo(configJson) : new HarmonyFileInfo();
        }

        return new HarmonyFileInfo();
    }
}
