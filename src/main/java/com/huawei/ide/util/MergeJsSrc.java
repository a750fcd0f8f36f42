/*
 * Builds per-device copies of a module's JS source for the previewer. For each of two device
 * types, the shared source under src/main/js/<bundle> is copied to
 * .preview/merge_js_src/<device>/<bundle>. The device's own folder is merged into that copy's
 * pages folder, and the other device's folder is left out. Before copying, the device folder is
 * compared with the shared pages folder. A file at the same relative path in both stops the merge
 * and is reported in the previewer log.
 */
package com.huawei.ide.util;

import com.huawei.ide.log.PreviewerLogToolWindow;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.io.FileUtils;

public class MergeJsSrc {
    /**
     * LOG
     */
    private static final Logger LOG = Logger.getInstance("#com.huawei.ide.util.MergeJsSrc");
    /**
     * 轻量级穿戴设备表示
     */
    private static final String LITE_WEARABLE = "liteWearable";
    /**
     * 穿戴设备类型表示
     */
    private static final String WEARABLE = "wearable";
    /**
     * 合并的目标地址
     */
    private static final String MERGE_JS_SRC = ".preview/merge_js_src";

    /**
     * 合并JS源码
     * @param module 模块
     * @param jsBundleName 对应的应用名称
     */
    public static boolean mergeJsSrc(Module module, String jsBundleName) {
        // The liteWearable pass runs first; because of &&, a failure there skips the wearable pass
        // and the method returns false.
        if (mergeSource(jsBundleName, LITE_WEARABLE, WEARABLE, module) &&
                mergeSource(jsBundleName, WEARABLE, LITE_WEARABLE, module)) {
            return true;
        }
        return false;
    }

    private static boolean mergeSource(String jsBundleName, String deviceType, String excludeDir, Module module) {
        // 源码地址
        String jsComponentSrcPath = PropertyUtil.getNormalizePath(PropertyUtil.getModulePath(module),
                "src/main/js", jsBundleName);
        // 合并源码地址
        String jsComponentMergePath = PropertyUtil.getNormalizePath(PropertyUtil.getModulePath(module),
                MERGE_JS_SRC, deviceType, jsBundleName);
        // pageDir holds the shared pages, and deviceSrcDir holds the device-specific files that
        // will be merged over them.
        File pageDir = Paths.get(PropertyUtil.getNormalizePath(jsComponentSrcPath, "pages")).toFile();
        File deviceSrcDir = Paths.get(jsComponentSrcPath, deviceType).toFile();
        if (!ensureNoSameFile(module, pageDir, deviceSrcDir)) {
            return false;
        }
        // 合并源码
        return copyFile(jsComponentSrcPath, jsComponentMergePath, deviceType, excludeDir);
    }

    private static boolean copyFile(String oldPath, String newPath, String deviceType, String excludeDir) {
        try {
            String[] fileList = Paths.get(oldPath).toFile().list();
            // list() returns null when oldPath is missing or is not a directory; that counts as
            // success with nothing copied.
            if (fileList == null) {
                return true;
            }
            for (String fileName : fileList) {
                // The current device's folder is copied into newPath/pages rather than under its
                // own name; the other device's folder is skipped entirely.
                if (fileName.equals(deviceType) || fileName.equals(excludeDir)) {
                    if (fileName.equals(deviceType)) {
                        // The conflict check has already rejected overlapping relative paths, so
                        // the order in which pages and the device folder are copied into pages
                        // does not change the result.
                        FileUtils.copyDirectory(new File(PropertyUtil.getNormalizePath(oldPath, fileName)),
                                new File(PropertyUtil.getNormalizePath(newPath, "pages")));
                    }
                    continue;
                }
                File oldPathFile = Paths.get(oldPath, fileName).toFile();
                File newPathFile = Paths.get(newPath, fileName).toFile();
                if (oldPathFile.isFile()) {
                    FileUtils.copyFile(oldPathFile, newPathFile);
                } else {
                    FileUtils.copyDirectory(oldPathFile, newPathFile);
                }
            }
        } catch (IOException e) {
            // An IOException stops the remaining copies, and the pass does not count as merged.
            LOG.warn("copy file failed.");
            return false;
        }
        return true;
    }

    private static boolean ensureNoSameFile(Module module, File source, File target) {
        // If either folder is missing there is nothing to collide, so the merge may proceed.
        if (!source.exists() || !target.exists()) {
            return true;
        }
        Optional<String> checkResult = checkSameFile(source, target);
        if (!checkResult.isPresent()) {
            return true;
        }
        String sameFile = checkResult.get();
        try {
            // sameFile begins with a separator, so appending it to each canonical folder path
            // gives the full path of both colliding files, e.g. .../pages/index/index.js and
            // .../wearable/index/index.js.
            PreviewerLogToolWindow.printLog(module.getProject(), "Conflict occurred when merging JS source files: ["
                    + source.getCanonicalPath() + sameFile + "," + target.getCanonicalPath() + sameFile + "]");
            return false;
        } catch (IOException ex) {
            // If a canonical path cannot be resolved, the conflict is not reported and the merge
            // proceeds.
            return true;
        }
    }

    /**
     * Returns the first shared relative path found; with HashSet iteration, which of several
     * conflicts is reported is not fixed.
     */
    private static Optional<String> checkSameFile(File source, File target) {
        Set<String> sourceSet = listFiles(source);
        Set<String> targetSet = listFiles(target);
        for (String path : sourceSet) {
            if (targetSet.contains(path)) {
                return Optional.ofNullable(path);
            }
        }
        return Optional.empty();
    }

    private static Set<String> listFiles(File dir) {
        Set<String> set = new HashSet<>();
        listFiles(dir, "", set);
        return set;
    }

    /**
     * Collects relative paths of regular files only, each prefixed with the separator: a/b.js
     * under dir becomes "/a/b.js" on a system using /. Empty subfolders add nothing, and a folder
     * that cannot be listed adds no entries.
     */
    private static void listFiles(File dir, String path, Set<String> set) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String currentPath = path + File.separator + file.getName();
            if (file.isFile()) {
                set.add(currentPath);
            } else {
                listFiles(file, currentPath, set);
            }
        }
    }

}
