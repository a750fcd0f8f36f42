package com.huawei.tools.image.task;

import com.huawei.tools.image.domain.ImgSettings;
import com.huawei.tools.image.loader.SystemImageRepo;
import com.huawei.tools.image.net.NetClient;

/**
 * task factory, just task interface
 */
public class TaskFactory {
    /**
     * create install task
     *
     * @param systemImageRepo system image to install
     * @param settings        install setting
     * @param netClient       net client
     * @return install task
     */
    public final ImgTask createInstallTask(SystemImageRepo systemImageRepo,
                                           ImgSettings settings, NetClient netClient) {
        // Only install tasks receive the net client. Uninstall works on the local image location
        // alone.
        return new InstallTaskImpl(systemImageRepo, settings, netClient);
    }

    /**
     * create uninstall task
     *
     * @param systemImageRepo system image
     * @param settings        uninstall settings
     * @return uninstall task
     */
    public ImgTask createUninstallTask(SystemImageRepo systemImageRepo,
                                       ImgSettings settings) {
        // The returned task does nothing until execute is called with a progress.
        return new UninstallTask(systemImageRepo, settings);
    }
}
