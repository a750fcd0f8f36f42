package com.huawei.deveco.sdkmanager.core.task;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;

import java.nio.file.Path;

/** Install Task. */
public interface InstallTask extends ComponentTask {
    /**
     * Get sdk settings for sdk installation.
     *
     * @return sdk settings
     */
    SdkSettings getSdkSettings();

    /**
     * Get the path of the unzip component.
     * <p>
     * The method {@link #prepare(Progress)} maybe used for initialization.
     *
     * @return the unzip component
     * @throws ComponentException throws if failed to get.
     */
    Path getTempComponentPath() throws ComponentException;

    /**
     * prepare the component.
     *
     * @param progress progress
     * @throws ComponentException throws if failed to prepare
     */
    void prepare(Progress progress) throws ComponentException, ProgressCancelException;

    /**
     * Complete the task.
     *
     * @param progress progress
     * @throws ComponentException throws if failed to complete
     */
    void complete(Progress progress) throws ComponentException, ProgressCancelException;
}
