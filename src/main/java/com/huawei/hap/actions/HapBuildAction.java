/*
 * Menu action that starts a build of every hap through GradleTaskManage.buildAllHaps and sends
 * start and end trace events. The callback TaskCallbackHap is created elsewhere with the modules
 * that were built and a notification sink. When the build succeeds, it warns if any
 * installation-free feature module produced a signed release hap larger than 5 MiB. When it fails,
 * it shows an error balloon. An installation-free module is one whose config JSON sets
 * module.distro.installationFree. The end trace is sent after the size check or the failure
 * balloon.
 */
package com.huawei.hap.actions;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.tools.idea.json.ConfigJsonManager;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.harmony.notification.OhosNotification;
import com.huawei.harmony.project.common.JpsHarmonyModuleProperties;
import com.huawei.harmony.project.gradle.model.IdeVariant;
import com.huawei.harmony.project.gradle.task.GradleTaskManage;
import com.huawei.harmony.project.model.facet.HarmonyFacet;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Menu item to build HarmonyOS Hap(s).
 * Just call method 'buildAllHaps' of GradleTaskManage.
 */
public class HapBuildAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(HapBuildAction.class);
    /**
     * These keys name the path module → distro → installationFree in the module's config JSON.
     */
    private static final String ATTR_MODULE = "module";
    private static final String ATTR_DISTRO = "distro";
    private static final String ATTR_INSTALLATION_FREE = "installationFree";
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (e == null) {
            return;
        }
        Project project = e.getProject();
        if (project == null) {
            return;
        }

        traceStart();
        // Unlike the other build actions, this one creates no Gradle configuration or callback
        // here; the task is left to buildAllHaps.
        GradleTaskManage.buildAllHaps(e.getDataContext(), project);
    }

    /**
     * Holds the module list and notification given to its constructor, and uses them only after
     * the build has finished.
     */
    public static class TaskCallbackHap implements TaskCallback {
        List<Module> appModules;
        OhosNotification notification;

        public TaskCallbackHap(List<Module> appModules, OhosNotification notification) {
            this.appModules = appModules;
            this.notification = notification;
        }

        @Override
        public void onSuccess() {
            // The size check runs before the end trace, so a warning balloon, if any, is shown
            // before success is recorded.
            checkFreeFeatureHapSize(appModules, notification);
            traceEnd("success");
        }

        @Override
        public void onFailure() {
            String msg = "Errors while building Hap. You can find the errors in the 'Messages' view.";
            notification.showBalloon("Build Hap(s)", msg, NotificationType.ERROR);
            traceEnd("failure");
        }

        private void checkFreeFeatureHapSize(List<Module> appModules, OhosNotification notification) {
            // The map is shared across the loop and holds two keys: "isOverSize" and "errorInfo".
            // If two modules are oversized, say A and then B, the second put replaces the first,
            // and the balloon names only B.
            HashMap<String,String> infoMap = new HashMap<String,String>();
            for (Module module : appModules) {
                HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
                if (harmonyFacet == null) {
                    continue;
                }

                JpsHarmonyModuleProperties jpsHarmonyModuleProperties = harmonyFacet.getFacetProperties();
                String moduleType = jpsHarmonyModuleProperties.MODULE_TYPE;
                // The config file is read for every module with a Harmony facet, before the module
                // type is compared with "feature".
                if (getInstallationFree(module) && moduleType.equals("feature")) {
                    infoMap = disposeFeatureModule(module, infoMap);
                }
            }

            // parseBoolean of a missing key (null) gives false, so no balloon appears unless some
            // module set the flag.
            if (Boolean.parseBoolean(infoMap.get("isOverSize"))) {
                notification.showBalloon("Build Hap(s)",
                        infoMap.get("errorInfo"), NotificationType.ERROR);
            }
        }

        private boolean getInstallationFree(Module module) {
            // Each step below returns false when a level of the JSON is missing, so only an
            // explicit true value marks the module as installation-free.
            File configJsonFile = ConfigJsonManager.getConfigJsonFile(ModuleUtil.getModulePath(module));
            String configJsonContent = null;
            boolean installationFree = false;
            try {
                configJsonContent = new String(Files.readAllBytes(configJsonFile.toPath()), StandardCharsets.UTF_8);
                JSONObject jObject = JSON.parseObject(configJsonContent);
                if (jObject == null) {
                    return false;
                }

                JSONObject moduleInf = jObject.getJSONObject(ATTR_MODULE);
                if (moduleInf == null) {
                    return false;
                }

                JSONObject distroInf = moduleInf.getJSONObject(ATTR_DISTRO);
                if (distroInf == null) {
                    return false;
                }

                if (!distroInf.containsKey(ATTR_INSTALLATION_FREE)) {
                    return false;
                }

                // The value is read as a string and parsed, so a boolean true or the string "true"
                // (in any letter case) counts, and anything else gives false.
                installationFree = Boolean.parseBoolean(distroInf.getString(ATTR_INSTALLATION_FREE));
                return installationFree;
            } catch (JSONException j) {
                LOG.info(j.getMessage());
                return  false;
            } catch (IOException i) {
                LOG.info(i.getMessage());
                return  false;
            }
        }

        /**
         * The text is joined without spaces after the comma and the period, so the balloon reads
         * "...installed free,but the size over 5M, may cause installation failed.Please check."
         */
        private String getErrInf(String moduleName) {
            StringBuilder errbd = new StringBuilder();
            errbd.append("Hap(s) generated error for ");
            errbd.append("Module : '");
            errbd.append(moduleName + "' is feature which can be installed free,");
            errbd.append("but the size over 5M, may cause installation failed.");
            errbd.append("Please check.");
            return errbd.toString();
        }

        /**
         * Returns the same map it was given, with the oversize flag and message added when this
         * module's signed hap is too large.
         */
        private HashMap<String, String> disposeFeatureModule(Module module, HashMap<String, String> infoMap) {
            HarmonyFacet harmonyFacet = HarmonyFacet.getInstance(module);
            if (harmonyFacet == null) {
                return infoMap;
            }
            IdeVariant variant = harmonyFacet.getHarmonyModuleModel().getSelectedVariant();
            String buildType = variant.getBuildTypeName();
            JpsHarmonyModuleProperties state = harmonyFacet.getFacetProperties();
            java.io.File outputFile = java.nio.file.Paths.get(state.HAP_OUTPUT_FOLDER_PATH).toFile();

            File disOverFile = null;
            // Only the release build type is checked; for any other selected variant no file is
            // examined and the map comes back unchanged.
            if (buildType.equals("release") && (outputFile != null) &&
                    (outputFile.exists())) {
                File[] hapFiles = outputFile.listFiles();
                if (hapFiles != null && hapFiles.length > 0) {
                    for (File hFile : hapFiles) {
                        // The first file in the listing whose name ends with "-signed.hap" is
                        // used. The order of listFiles is not defined, so with several signed
                        // haps, which one is measured is not fixed.
                        if (hFile.getName().endsWith("-signed.hap")) {
                            disOverFile = hFile;
                            break;
                        }
                    }
                }
            }

            if ((disOverFile != null) && (disOverFile.exists()) &&
                    (disOverFile.length() > 5 * 1024 * 1024)) {
                infoMap.put("isOverSize", "true");
                infoMap.put("errorInfo", getErrInf(module.getName()));
            }

            return infoMap;
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (e != null) {
            // The action is always enabled and visible; no project type is checked here.
            e.getPresentation().setEnabledAndVisible(true);
        }
    }

    private void traceStart() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("StartBuildHap", "StartBuildHap");
        }catch (JSONException j) {
            LOG.info(j.getMessage());
        }

        TraceDataBean data = new TraceDataBean("10006","1.0.0",
                "HapBuildAction", jsonObject.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Static because the nested callback calls it; any status other than "success" is recorded as
     * "BuildHapFail".
     */
    private static void traceEnd(String status) {
        JSONObject jsonObject = new JSONObject();
        try{
            if (status.equals("success")) {
                jsonObject.put("CompletedBuildHap", "BuildHapSuccess");
            } else {
                jsonObject.put("CompletedBuildHap", "BuildHapFail");
            }
        }catch (JSONException j) {
            LOG.info(j.getMessage());
        }

        TraceDataBean data = new TraceDataBean("10006","1.0.0",
                "HapBuildAction", jsonObject.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }
}
