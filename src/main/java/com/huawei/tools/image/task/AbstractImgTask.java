/*
 * Places each image task's scratch files under the SDK root, in .temp followed by the image's
 * path.
 */
package com.huawei.tools.image.task;

import java.nio.file.Path;
import java.nio.file.Paths;

abstract class AbstractImgTask implements ImgTask {
    private static final String TEMP = ".temp";

    protected Path getWorkDir() {
        return getSdkRoot().resolve(Paths.get(TEMP, getSystemImage().getPath()));
    }
}
