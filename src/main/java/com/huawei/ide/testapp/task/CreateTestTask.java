/*
 * Modal IntelliJ task that creates a cloud test task after an app upload and reports the outcome
 * through CreateTaskRequestListener. run passes control to doTask, which checks the upload result
 * and the device-kind rule for task type 16. It then writes the uploaded app's id into the create
 * DTO, calls CloudTestTaskService and classifies the reply. A failed upload is reported as failure
 * type 1 and create failures as type 3. Success passes on the returned data with the app's name
 * and version, while a rejected device kind only shows a warning and calls no listener method.
 */
package com.huawei.ide.testapp.task;

import com.huawei.deveco.common.login.DevEcoOutput;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.constant.ErrorCode;
import com.huawei.ide.testapp.model.CloudTestTaskCreateDTO;
import com.huawei.ide.testapp.model.CreateTaskResultDTO;
import com.huawei.ide.testapp.model.UploadAppRspDTO;
import com.huawei.ide.testapp.service.CloudTestTaskService;
import com.huawei.ide.testapp.util.CloudMessageBundle;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CreateTestTask extends Task.Modal {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(CreateTestTask.class);
    private final CreateTaskRequestListener requestListener;
    private Project project;
    private CloudTestTaskCreateDTO cloudTestTaskCreateDTO;
    /**
     * An empty Optional means the upload request failed.
     */
    private Optional<UploadAppRspDTO> uploadAppRspDTO;

    /**
     * CreateTestTask
     *
     * @param project project
     * @param uploadAppRspDTO uploadAppRspDTO
     * @param canBeCancelled canBeCancelled
     * @param requestListener requestListener
     * @param cloudTestTaskCreateDTO cloudTestTaskCreateDTO
     */
    public CreateTestTask(@Nullable Project project, Optional<UploadAppRspDTO> uploadAppRspDTO,
            boolean canBeCancelled, CreateTaskRequestListener requestListener,
            CloudTestTaskCreateDTO cloudTestTaskCreateDTO) {
        // "TestCreate" is the modal's title, and canBeCancelled is handed to the platform
        // unchanged.
        super(project, "TestCreate", canBeCancelled);
        this.project = project;
        this.uploadAppRspDTO = uploadAppRspDTO;
        this.requestListener = requestListener;
        this.cloudTestTaskCreateDTO = cloudTestTaskCreateDTO;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        try {
            // With a null indicator or a null listener nothing runs and nothing is reported.
            if (null != progressIndicator) {
                if (null == requestListener) {
                    return;
                }
                doTask(progressIndicator, requestListener);
            }
        } catch (InterruptedException e) {
            // Only the sleep in doTask throws this, and the listener is then never called.
            LOG.error("CreateTestTask thread is interrupted.", e);
        }
    }

    private void doTask(ProgressIndicator progressIndicator, CreateTaskRequestListener requestListener)
        throws InterruptedException {
        progressIndicator.setFraction(0.0);
        progressIndicator.setText("Creating task ");
        final int progressMax = 100;

        // upload request failed
        if (!uploadAppRspDTO.isPresent()) {
            // The upload failure is reported only after a three-second pause on this background
            // thread.
            Thread.sleep(3000L);
            progressIndicator.setFraction(0.0);
            LOG.info("create cloud test ==> upload app/hap failed");
            requestListener.createFailed(CloudMessageBundle.message("TESTCENTER_UPLOAD_REQUEST_FAILED_INTERFACE"), 1);
            return;
        }
        // task type 16 is only allowed when the package supports device kind 3
        List<String> deviceKinds = uploadAppRspDTO.get().getDeviceKinds();
        if (!deviceKinds.isEmpty() && Integer.parseInt("16")
            == cloudTestTaskCreateDTO.getTaskType() && !deviceKinds.contains("3")) {
            DevEcoOutput.showWarningActivateDevEcoOutput(project, CloudMessageBundle.message("SECURITY_TEST_APP_TIPS"));
            return;
        }

        String appId = String.valueOf(uploadAppRspDTO.get().getId());
        CreateTaskResultDTO createTaskResult = createTestTask(appId);
        // Null means createTestTask has already reported the failure.
        if (createTaskResult == null) {
            return;
        }
        // This check must come before the plain empty-data check, because both cases have empty
        // data and swapping them would hide the limit message.
        if (CommonUtils.isEmpty(createTaskResult.getData()) && ErrorCode.CREATE_TASK_LIMIT.getErrorCode()
            .equals(createTaskResult.getErrorCode())) {
            requestListener.createFailed(CloudMessageBundle.message("CREATE_TASK_LIMIT"), 3);
            return;
        }
        if (CommonUtils.isEmpty(createTaskResult.getData())) {
            requestListener.createFailed(CloudMessageBundle.message("CREATE_TASK_SERVICE_UNAVAILABLE"), 3);
            return;
        }
        requestListener.createSuccessed(createTaskResult.getData(), uploadAppRspDTO.get().getAppName(),
            uploadAppRspDTO.get().getAppVersion());
    }

    private CreateTaskResultDTO createTestTask(String appId) {
        // Writes into the DTO passed to the constructor, so the caller's object gains the appId
        // too.
        cloudTestTaskCreateDTO.setAppId(appId);
        Optional<CreateTaskResultDTO> result = CloudTestTaskService.getInstance()
            .createCloudTestTask(cloudTestTaskCreateDTO, project);
        if (!result.isPresent()) {
            requestListener.createFailed(CloudMessageBundle.message("TESTCENTER_CREATE_REQUEST_FAILED_SERVICE"), 3);
            return null;
        }

        return result.get();
    }

    /**
     * interface of CreateTaskRequestListener
     *
     */
    public interface CreateTaskRequestListener {
        /**
         * createSuccessed
         *
         * @param data data
         * @param appName appName
         * @param appVersion appVersion
         */
        void createSuccessed(String data, String appName, String appVersion);

        /**
         * createFailed
         *
         * @param content content
         * @param type type
         */
        void createFailed(String content, int type);
    }
}
