/*
 * Runnable that deletes one task group, whose id is read from the "taskGroupId" entry of the
 * params map, through CloudTestTaskService. It notifies the listener with an empty string only
 * when the delete succeeds, and a failure produces no callback at all.
 */
package com.huawei.ide.testapp.task;

import com.huawei.deveco.common.login.web.HttpRequestListener;
import com.huawei.ide.testapp.service.CloudTestTaskService;
import com.intellij.openapi.project.Project;

import java.util.Map;

public class AppDeleteTask implements Runnable {
    private HttpRequestListener requestListener;
    private Map<String, Object> params;
    private Project project;

    public AppDeleteTask(HttpRequestListener requestListener, Map<String, Object> params, Project project) {
        this.requestListener = requestListener;
        this.params = params;
        this.project = project;
    }

    @Override
    public void run() {
        CloudTestTaskService service = CloudTestTaskService.getInstance();
        // String.valueOf accepts any value type stored under the key, such as a Long or a String.
        String taskGroupId = String.valueOf(params.get("taskGroupId"));
        boolean isDelete = service.deleteCloudTestTask(taskGroupId, this.project);
        if (isDelete) {
            requestListener.requestSuccessed("");
        }
    }
}
