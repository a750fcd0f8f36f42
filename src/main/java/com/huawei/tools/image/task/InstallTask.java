/*
 * Splits an install into prepare and complete steps, which the abstract install task calls in that
 * order; each can fail with ComponentException or stop by cancellation.
 */
package com.huawei.tools.image.task;

import com.huawei.tools.image.domain.ImgSettings;
import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.domain.ProgressCancelException;

import java.nio.file.Path;

interface InstallTask extends ImgTask {
    ImgSettings getImgSettings();

    /**
     * prepare install task
     */
    void prepare(Progress progress) throws ComponentException, ProgressCancelException;

    /**
     * complete install task
     */
    void complete(Progress progress) throws ComponentException, ProgressCancelException;

    /**
     * Returns the unpacked component folder that complete moves into place, or fails if the
     * unpacked result is not a valid component.
     */
    Path getTempComponentPath() throws ComponentException;
}
