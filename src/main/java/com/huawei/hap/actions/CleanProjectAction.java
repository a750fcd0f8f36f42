/*
 * Menu action that runs the Gradle "clean" task on the project's base directory and reports start
 * and end trace events. actionPerformed sends the start trace and queues the task with a
 * TaskCallbackCleanProject, which sends the end trace once Gradle reports the result. update shows
 * and enables the action only for directories that ProjectUtil recognizes as Harmony projects. The
 * trace payloads use the keys "StartCleanProject" and "CompletedCleanProject". All events share
 * the same id, version and source name.
 */
package com.huawei.hap.actions;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.common.ProjectUtil;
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
 * Menu item to clean project
 * Just call the gradle task 'clean'
 */
public class CleanProjectAction extends AnAction {
    private static final Logger LOG = Logger.getInstance(CleanProjectAction.class);

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        if (anActionEvent == null) {
            return;
        }
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }

        ProjectSystemId projectSystemId = ExternalSystemDataKeys.EXTERNAL_SYSTEM_ID.getData(anActionEvent.getDataContext());
        // The last argument is null here, as in the other build actions; only the task name
        // differs between them.
        GradleConfiguration gradleCleanConfiguration = new GradleConfiguration("clean", projectSystemId, project.getBasePath(), null);
        // The start trace is sent before the task is queued, so it comes before the end trace from
        // the callback.
        traceStart();
        GradleTaskManage.runGradleTask(gradleCleanConfiguration, project, new TaskCallbackCleanProject());
    }

    @Override
    public void update(@NotNull AnActionEvent anActionEvent) {
        // With no event or no project, update returns early and leaves the presentation as it was,
        // rather than hiding the action.
        if (anActionEvent == null) {
            return;
        }
        Project project = anActionEvent.getProject();
        if (project == null) {
            return;
        }

        // Visibility and enabled state move together, so outside a Harmony project the item is
        // hidden, not shown greyed out.
        if (ProjectUtil.isHarmonyProject(project.getBasePath())) {
            anActionEvent.getPresentation().setEnabledAndVisible(true);
        } else {
            anActionEvent.getPresentation().setEnabledAndVisible(false);
        }
    }

    private void traceStart() {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("StartCleanProject", "StartCleanProject");
        }catch (JSONException j) {
            LOG.info(j.getMessage());
        }

        // The source name "CleanProjectAction" and the shared id and version match those in
        // traceEnd, so the JSON key is the only difference between start and end events.
        TraceDataBean data = new TraceDataBean("10006","1.0.0",
                "CleanProjectAction", jsonObject.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Static so the static callback class can call it; any status other than "success" is recorded
     * as "CleanProjectFail".
     */
    private static void traceEnd(String status) {
        JSONObject jsonObject = new JSONObject();
        try{
            if (status.equals("success")) {
                jsonObject.put("CompletedCleanProject", "CleanProjectSuccess");
            } else {
                jsonObject.put("CompletedCleanProject", "CleanProjectFail");
            }
        }catch (JSONException j) {
            // A failed put is only logged; the trace is still sent with whatever the object holds.
            LOG.info(j.getMessage());
        }
        TraceDataBean data = new TraceDataBean("10006","1.0.0",
                "CleanProjectAction", jsonObject.toString());
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * Connects the Gradle task result to the end trace; it keeps no state of its own.
     */
    private static class TaskCallbackCleanProject implements TaskCallback {
        @Override
        public void onSuccess() {
            traceEnd("success");
        }

        @Override
        public void onFailure() {
            traceEnd("failure");
        }
    }
}
