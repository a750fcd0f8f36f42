/*
 * Menu action that runs the Gradle task "signReleaseApp" against the project's base directory and
 * records trace events around it. actionPerformed sends a start trace and then hands the task to
 * GradleTaskManage with a TaskCallbackApp. When the task finishes, that callback sends an end
 * trace marked as success or failure. The start and end events share one event id, version and
 * source name, and only their JSON payload tells them apart.
 */
package com.huawei.hap.actions;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.ide.util.gradle.GradleConfiguration;
import com.huawei.harmony.project.gradle.task.GradleTaskManage;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.model.ExternalSystemDataKeys;
import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.task.TaskCallback;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Menu item to build HarmonyOS App
 * Just call the gradle task 'signReleaseApp'
 */
public class AppBuildAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(AppBuildAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (e == null) {
            return;
        }
        Project project = e.getProject();
        if (project == null) {
            return;
        }

        // The external system id is read from the event's data context and passed through
        // unchanged to the Gradle configuration.
        ProjectSystemId projectSystemId = ExternalSystemDataKeys.EXTERNAL_SYSTEM_ID.getData(e.getDataContext());
        GradleConfiguration gradleMapleConfiguration =
                new GradleConfiguration("signReleaseApp", projectSystemId, project.getBasePath(), null);
        // The start trace is sent before the task is queued, so it always comes before the end
        // trace that the callback sends.
        traceStart();
        GradleTaskManage.runGradleTask(gradleMapleConfiguration, project, new TaskCallbackApp());
    }

    /**
     * Callback for the Gradle run; its only work is to turn the task result into the matching end
     * trace.
     */
    private static class TaskCallbackApp implements TaskCallback {
        @Override
        public void onSuccess() {
            traceEnd("success");
        }

        @Override
        public void onFailure() {
            traceEnd("failure");
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        if (e != null) {
            // The action is enabled and visible whenever there is an event, whatever kind of
            // project is open.
            e.getPresentation().setEnabledAndVisible(true);
        }
    }

    private void traceStart() {
        JSONObject jsonObject = new JSONObject();
        try{
            // If the put fails, the error is only logged and the trace is still sent, holding
            // whatever the object contains.
            jsonObject.put("StartBuildApp", "StartBuildApp");
        }catch (JSONException j) {
            LOG.info(j.getMessage());
        }

        TraceDataBean data = new TraceDataBean("10006","1.0.0",
                "AppBuildAction", jsonObject.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Static so that the static nested callback can call it without an action instance.
     */
    private static void traceEnd(String status) {
        JSONObject jsonObject = new JSONObject();
        try{
            // Any status other than exactly "success" is recorded as "BuildAppFail".
            if (status.equals("success")) {
                jsonObject.put("CompletedBuildApp", "BuildAppSuccess");
            } else {
                jsonObject.put("CompletedBuildApp", "BuildAppFail");
            }
        }catch (JSONException j) {
            LOG.info(j.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006","1.0.0",
                "AppBuildAction", jsonObject.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }
}
