/*
 * Lists system images for a query by loading the local repositories under the SDK root, optionally
 * loading remote ones on a pooled thread, and merging both through ImgManager into updatable
 * entries. The merged list is then narrowed by device and ABI when the query sets them.
 * getLocalImages applies the same two filters to local images alone, and
 * showInstallSelectedImageDialog opens the install dialog for one chosen entry. Each call builds
 * its own settings, progress and loaders, so no state is kept between calls except the logger.
 */
package com.huawei.tools.image;

import com.huawei.tools.image.domain.ImgSettings;
import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.dto.MetaReqDto;
import com.huawei.tools.image.impl.ImgStudioSettings;
import com.huawei.tools.image.loader.ImgManager;
import com.huawei.tools.image.loader.LocalImgRepoLoader;
import com.huawei.tools.image.loader.RemoteImgRepoLoader;
import com.huawei.tools.image.loader.SystemImageRepo;
import com.huawei.tools.image.loader.UpdatableImgRepo;
import com.huawei.tools.image.net.IdeaNetClient;
import com.huawei.tools.image.net.NetClient;
import com.huawei.tools.image.util.PropertyUtil;
import com.huawei.tools.image.wizard.EdtTask;
import com.huawei.tools.image.wizard.InstallSelectedImageDialog;
import com.huawei.tools.image.wizard.InstallSelectedProgress;
import com.huawei.utils.HvdBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

/**
 * SystemImageRepoHandler.
 */
public class SystemImageRepoHandler {
    private static final Logger LOGGER = Logger.getInstance(SystemImageRepoHandler.class);

    /**
     * get system image list
     *
     * @param metaReqDto query metaReqDto
     * @param loadRemote load remote flag
     * @return system image
     */
    public static Collection<UpdatableImgRepo> getImageList(MetaReqDto metaReqDto, boolean loadRemote) {
        // The query is required; a null query fails here before any loading starts.
        Objects.requireNonNull(metaReqDto, "metaReqDto is null");
        Progress progress = new InstallSelectedProgress();

        // Init imgSettings & netClient
        ImgSettings settings = new ImgStudioSettings(PropertyUtil.getSdkLocation());
        NetClient netClient = new IdeaNetClient();

        LocalImgRepoLoader localImgRepoLoader = new LocalImgRepoLoader(settings.getSdkRoot(), progress);
        Collection<SystemImageRepo> localSystemImageRepos = localImgRepoLoader.load();

        // When remote loading is off, the empty list is passed on, so ImgManager works from local
        // images only.
        Collection<SystemImageRepo> remoteSystemImageRepos = Collections.emptyList();
        if (loadRemote) {
            remoteSystemImageRepos = loadRemoteImgs(settings, netClient, progress, metaReqDto);
        }

        // Remote may be empty
        ImgManager manager = new ImgManager(localSystemImageRepos, remoteSystemImageRepos);
        Collection<UpdatableImgRepo> latestUpdatableImgs = manager.getLatestUpdatableImgs();

        // The device filter keeps entries whose existing image's device value contains the
        // requested device; a null device skips the filter.
        String inputDevice = metaReqDto.getDevice();
        if (inputDevice != null) {
            latestUpdatableImgs = latestUpdatableImgs.stream().filter(updatableImgRepo -> {
                return updatableImgRepo.getExist().getDevice().contains(inputDevice);
            }).collect(Collectors.toList());
        }

        // Both filters apply in turn, so an entry must pass both; the ABI must match exactly,
        // unlike the device check.
        if (metaReqDto.getAbi() != null) {
            latestUpdatableImgs = latestUpdatableImgs.stream().filter(updatableImgRepo -> {
                return updatableImgRepo.getExist().getAbi().equals(metaReqDto.getAbi());
            }).collect(Collectors.toList());
        }

        return latestUpdatableImgs;
    }

    private static Collection<SystemImageRepo> loadRemoteImgs(ImgSettings settings, NetClient netClient,
                                                              Progress progress, MetaReqDto metaReqDto) {
        // The remote load runs on a pooled application thread inside an EdtTask, and the caller
        // still waits for it below.
        Future<Collection<SystemImageRepo>> future =
                ApplicationManager.getApplication().executeOnPooledThread(
                        new EdtTask(
                                () -> {
                                    return new RemoteImgRepoLoader(settings, netClient, progress).load(metaReqDto);
                                })
                );

        try {
            // get() blocks until the remote load finishes, so getImageList returns only after both
            // sources are read.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            // If the wait is interrupted or the loader throws, the error is logged and an empty
            // list is returned, so the caller still gets the local-only merge.
            LOGGER.error(e);
            return Collections.emptyList();
        }
    }

    /**
     * get local image
     * @param metaReqDto metaReqDto
     * @return local SystemImageRepo
     */
    public static Collection<SystemImageRepo> getLocalImages(MetaReqDto metaReqDto) {
        Objects.requireNonNull(metaReqDto, "metaReqDto is null");
        Progress progress = new InstallSelectedProgress();
        ImgSettings settings = new ImgStudioSettings(PropertyUtil.getSdkLocation());

        LocalImgRepoLoader localImgRepoLoader = new LocalImgRepoLoader(settings.getSdkRoot(), progress);
        Collection<SystemImageRepo> localSystemImageRepos = localImgRepoLoader.load();

        // These filters mirror those in getImageList but test the raw local repositories instead
        // of the merged entries' existing images.
        if (metaReqDto.getDevice() != null) {
            localSystemImageRepos = localSystemImageRepos.stream().filter(systemImageRepo -> {
                return systemImageRepo.getDevice().contains(metaReqDto.getDevice());
            }).collect(Collectors.toList());
        }

        if (metaReqDto.getAbi() != null) {
            localSystemImageRepos = localSystemImageRepos.stream().filter(systemImageRepo -> {
                return systemImageRepo.getAbi().equals(metaReqDto.getAbi());
            }).collect(Collectors.toList());
        }

        return localSystemImageRepos;
    }

    /**
     * show InstallSelectedImageDialog
     *
     * @param updatableImgRepo updatableImgRepo
     */
    public static void showInstallSelectedImageDialog(UpdatableImgRepo updatableImgRepo) {
        Objects.requireNonNull(updatableImgRepo, "updatableImgRepo is null");
        InstallSelectedImageDialog dialog;
        // An updatable entry passes both its remote and local images, so the dialog can relate the
        // download to the installed copy.
        if (updatableImgRepo.isUpdatable()) {
            dialog = new InstallSelectedImageDialog(HvdBundle.message("hvd.download.dialog.title"),
                    updatableImgRepo.getRemote(), updatableImgRepo.getLocal());
        } else {
            // Otherwise only the remote image is passed and the local argument is null.
            dialog = new InstallSelectedImageDialog(HvdBundle.message("hvd.download.dialog.title"),
                    updatableImgRepo.getRemote(), null);
        }
        // The dialog is built and shown in this same call, so the method runs on the thread that
        // invokes it.
        dialog.show();
    }
}
