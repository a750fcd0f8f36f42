package com.huawei.tools.image.task;

import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.loader.SystemImageRepo;

import java.nio.file.Path;

/**
 * A task installs one system image under one SDK root. execute reports the result as a boolean and
 * does not throw.
 */
public interface ImgTask {
    /**
     * get sdk root
     */
    Path getSdkRoot();

    /**
     * get system image
     */
    SystemImageRepo getSystemImage();

    /**
     * execute install task
     * @param progress task progress
     * @return task result
     */
    boolean execute(Progress progress);
}
