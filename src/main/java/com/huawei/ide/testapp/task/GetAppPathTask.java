/*
 * Collects the HAP output paths offered for a cloud test, in a background task that cannot be
 * cancelled. run starts from the paths CloudTestTaskManager already holds. It then reads
 * hapInfo.json from the project's debug and release entry output folders and appends each listed
 * HAP path not yet present. onSuccess gives the list back to the manager, selects its last element
 * and passes the list to the CloudAppExecute supplied at construction.
 */
package com.huawei.ide.testapp.task;

import com.alibaba.fastjson.JSONArray;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.manager.CloudTestTaskManager;
import com.huawei.ide.testapp.model.HapInfoJson;
import com.huawei.ide.testapp.service.CloudAppExecute;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * 获取app路径
 */
public class GetAppPathTask extends Task.Backgroundable {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(GetAppPathTask.class);
    private static final String DEBUG_ENTRY = "\\entry\\build\\outputs\\hap\\debug\\";
    private static final String RELEASE_ENTRY = "\\entry\\build\\outputs\\hap\\release\\";
    private static final String DEBUG_BUILD = "\\build\\outputs\\hap\\debug\\";
    private static final String RELEASE_BUILD = "\\build\\outputs\\hap\\release\\";
    private CloudAppExecute cloudAppExecute;
    private Project project;
    /**
     * Filled by run on the background thread and read by onSuccess afterwards; insertion order
     * (manager paths, then debug, then release) decides which path ends up selected.
     */
    private List<String> appPaths = new ArrayList<>();

    public GetAppPathTask(@Nullable Project project, CloudAppExecute cloudAppExecute) {
        super(project, "Get AppPath...", false);
        this.project = project;
        this.cloudAppExecute = cloudAppExecute;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        appPaths.addAll(CloudTestTaskManager.getInstance().getAppPaths());
        if (project != null && project.getBasePath() != null) {
            String releasePath;
            // The base path is normalised to backslashes to match the constants; on macOS the
            // whole string is turned back to slashes, elsewhere it keeps backslashes.
            String debugPath = project.getBasePath().replace("/", "\\") + DEBUG_ENTRY;
            if (SystemInfo.isMac) {
                debugPath = debugPath.replace("\\", "/");
                releasePath = project.getBasePath().replace("/", "\\") + RELEASE_ENTRY;
                releasePath = releasePath.replace("\\", "/");
            } else {
                releasePath = project.getBasePath().replace("/", "\\") + RELEASE_ENTRY;
            }
            File debugFileJson = new File(debugPath + "hapInfo.json");
            File releaseFileJson = new File(releasePath + "hapInfo.json");
            // The prefix for listed HAPs comes from the BUILD constants, not from the folder the
            // JSON was read from, and is converted for macOS inside initPath.
            initPath(debugFileJson, project.getBasePath().replace("/", "\\") + DEBUG_BUILD);
            initPath(releaseFileJson, project.getBasePath().replace("/", "\\") + RELEASE_BUILD);
        } else {
            LOG.info("getAppPathTask thread is failed.");
        }
    }

    private void initPath(File fileJson, String path) {
        String fileStr = "";
        try {
            // A missing or unreadable file is only logged and skips this folder, so a project with
            // only one variant built still yields that variant's paths.
            fileStr = FileUtils.readFileToString(fileJson, "UTF-8");
        } catch (IOException e) {
            LOG.info("getAppPathTask thread is failed.{}", e.getMessage());
            return;
        }
        List<HapInfoJson> objects = JSONArray.parseArray(fileStr, HapInfoJson.class);
        if (objects != null) {
            for (HapInfoJson info : objects) {
                StringBuilder releaseBuilder = new StringBuilder(path);
                // For example, base /Users/x/proj, device phone and hapPath a.hap give
                // \Users\x\proj\build\outputs\hap\debug\phone\a.hap, which becomes
                // /Users/x/proj/build/outputs/hap/debug/phone/a.hap on macOS.
                String releaseBuilderPath = releaseBuilder.append(info.getDevice()).append("\\")
                        .append(info.getHapPath()).toString();
                if (SystemInfo.isMac) {
                    releaseBuilderPath = releaseBuilderPath.replace("\\", "/");
                }
                if (appPaths.isEmpty()) {
                    appPaths.add(releaseBuilderPath);
                } else {
                    // Exact string comparison keeps each path once, so paths already held by the
                    // manager are not added again.
                    if (!appPaths.contains(releaseBuilderPath)) {
                        appPaths.add(releaseBuilderPath);
                    } else {
                        LOG.info("Duplicate path");
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        CloudTestTaskManager.getInstance().setAppPaths(appPaths);
        if (!appPaths.isEmpty()) {
            // Selects a release HAP if the release file added any new path, otherwise the last
            // debug or earlier path.
            CloudTestTaskManager.getInstance().setSelectedPath(appPaths.get(appPaths.size() - 1));
        }
        cloudAppExecute.taskExecuteSuccess(appPaths);
    }
}
