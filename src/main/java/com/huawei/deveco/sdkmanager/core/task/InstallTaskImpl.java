/*
 * Downloads, verifies, unpacks and installs one SDK component. prepare asks the download service
 * for the archive URL, downloads the archive into the install work directory, checks its size and
 * SHA-256 against the component's archive data, and unzips it into an unzip subfolder. complete
 * then finds the single unpacked folder holding uni-package.json and moves it to the component's
 * location, replacing what was there. The component, settings and network client are fixed at
 * construction and read by every step.
 */
package com.huawei.deveco.sdkmanager.core.task;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.ProgressCancelException;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.dto.DownReqDto;
import com.huawei.deveco.sdkmanager.core.dto.DownRspDto;
import com.huawei.deveco.sdkmanager.core.dto.PathDto;
import com.huawei.deveco.sdkmanager.core.dto.VersionType;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.BizUrlUtil;
import com.huawei.deveco.sdkmanager.core.util.CountryUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class InstallTaskImpl extends AbstractInstallTask {
    /**
     * Marker file that the single top-level entry of the unpacked archive must contain to count as
     * a valid component.
     */
    private static final String UNI_PACKAGE = "uni-package.json";
    protected final Component component;
    protected final NetClient netClient;
    protected final SdkSettings settings;

    /**
     * The task keeps these references for its whole lifetime; none is checked here, so a null
     * argument fails only at its first use.
     */
    InstallTaskImpl(Component component, SdkSettings settings, NetClient netClient) {
        this.component = component;
        this.settings = settings;
        this.netClient = netClient;
    }

    /**
     * The steps run in this order because each reads the previous one's output: the response gives
     * the URL, the URL gives the file name, and verification and unzipping read the downloaded
     * file. Each stage gets its own sub-progress, created with 0.5, 0.6 and 0.9.
     */
    @Override
    public void prepare(Progress progress) throws ComponentException, ProgressCancelException {
        DownRspDto downRspDto = reqDownloadMeta(progress);
        Path downloadLocation = getWorkDir().resolve(getFileName(downRspDto.getUrl()));
        downloadComponent(downloadLocation, downRspDto, progress.createSubProgress(0.5d));
        verifyComponent(downloadLocation, progress.createSubProgress(0.6d));
        unzipComponent(downloadLocation, getTempInstallLocation(), progress.createSubProgress(0.9d));
    }

    private String getFileName(String url) throws ComponentException {
        if (StringUtil.isEmpty(url)) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Cloud not find %s:%s download url.",
                            component.getDisplayName(),
                            component.getVersion()));
        }
        // Any query string is dropped; a URL with no '/' is then used whole as the file name.
        String path = url;
        int queryIndex = path.indexOf('?');
        if (queryIndex != -1) {
            path = path.substring(0, queryIndex);
        }
        int index = path.lastIndexOf('/');
        if (index == -1) {
            return path;
        }
        return path.substring(index + 1);
    }

    /**
     * Must run after prepare, since getTempComponentPath reads the unzip folder that prepare
     * filled; the component's current location is replaced by the unpacked folder.
     */
    @Override
    public void complete(Progress progress) throws ComponentException {
        progress.setText("Moving sdk...");
        progress.info("Moving sdk...");
        moveToTarget(getTempComponentPath(), component.getLocation(), progress);
    }

    /**
     * The SDK root is the settings location string turned into a path, and every work directory
     * lies below it.
     */
    @Override
    public Path getSdkRoot() {
        return Paths.get(this.settings.getLocation());
    }

    /**
     * A file left at the target by an earlier attempt is deleted first; if that fails, the user is
     * asked to delete it by hand.
     */
    protected void downloadComponent(
            final Path downloadLocation, DownRspDto downRspDto, Progress progress)
            throws ComponentException, ProgressCancelException {
        // A cancel requested earlier stops this step before anything is deleted or downloaded.
        progress.checkCancelled();
        try {
            FileUtils.deleteFileOrDir(downloadLocation);
        } catch (IOException e) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Failed to delete %s, delete it manually and try again.",
                            downloadLocation),
                    e);
        }
        // Gray builds are fetched by POST with the device id in a JSON rules body. All other
        // version types use a plain download. A download that fails because it was cancelled ends
        // as a cancel.
        if (downRspDto.getVersionType() == VersionType.GRAY.value()) {
            // Example: device id abc gives the body {"rules":{"IMEI":"abc"}}.
            downloadGrayComponent(
                    downloadLocation,
                    downRspDto.getUrl(),
                    String.format(
                            Locale.ENGLISH, "{\"rules\":{\"IMEI\":\"%s\"}}", settings.getDeviceId()),
                    progress);
        } else {
            downloadCommercialComponent(downloadLocation, downRspDto.getUrl(), progress);
        }
    }

    /**
     * NetClient reports failure as false; checkCancelled then turns a cancelled download into
     * ProgressCancelException, and any other failure becomes a ComponentException.
     */
    private void downloadGrayComponent(
            Path downloadLocation, String url, String param, Progress progress)
            throws ComponentException, ProgressCancelException {
        if (!netClient.postDownload(url, param, downloadLocation, progress)) {
            progress.checkCancelled();
            throw new ComponentException("Failed to download sdk");
        }
    }

    /**
     * Same failure handling as the gray path, but with a plain download and no request body.
     */
    private void downloadCommercialComponent(
            Path downloadLocation, String url, Progress progress)
            throws ComponentException, ProgressCancelException {
        if (!netClient.download(
                url,
                downloadLocation,
                progress)) {
            progress.checkCancelled();
            throw new ComponentException("Failed to download sdk.");
        }
    }

    /**
     * Posts the component path and version, device id, OS type and country, with the AppId and
     * Version headers, to the SDK download URL that BizUrlUtil builds from the GRS service
     * setting. An empty reply and one fastjson cannot parse into DownRspDto both fail as a missing
     * archive, with the parse error kept as the cause.
     */
    private DownRspDto reqDownloadMeta(Progress progress) throws ComponentException {
        PathDto pathDto = new PathDto();
        pathDto.setPath(component.getPath());
        pathDto.setVersion(component.getVersion());
        DownReqDto downReqDto = new DownReqDto();
        downReqDto.setImei(settings.getDeviceId());
        downReqDto.setOsType(settings.getOsType());
        downReqDto.setPath(pathDto);
        downReqDto.setCountry(CountryUtil.getCountry("CN"));
        String result = netClient.doPost(
                BizUrlUtil.getSdkDownloadUrl(settings.getGrsService()),
                createHeaders(),
                downReqDto,
                progress);
        if (StringUtil.isEmpty(result)) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Could not found archive of %s:%s",
                            component.getDisplayName(),
                            component.getVersion()));
        }
        try {
            return JSONObject.parseObject(result, DownRspDto.class);
        } catch (Throwable throwable) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Could not found archive of %s:%s",
                            component.getDisplayName(),
                            component.getVersion()),
                    throwable);
        }
    }

    /**
     * Builds a new map on each call, so the headers reflect the settings as they are at request
     * time.
     */
    private Map<String, String> createHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("AppId", settings.getAppId());
        headers.put("Version", settings.getClientVersion());
        return headers;
    }

    /**
     * Size is compared before hashing, so a truncated or oversized file fails without being read
     * through; for example, expected 1000 and actual 998 fails with both numbers in the message.
     * The checksum comparison is case-sensitive against the lowercase hex digest, and an
     * IOException while reading the size is reported as a size failure.
     */
    private void verifyComponent(Path downloadLocation, Progress progress)
            throws ComponentException, ProgressCancelException {
        progress.checkCancelled();
        progress.setText("Verifying file...");
        progress.setSubText(downloadLocation.normalize().toString());
        try {
            long componentSize = Files.size(downloadLocation);
            if (componentSize != component.getArchive().getSize()) {
                throw new ComponentException(
                        String.format(
                                Locale.ENGLISH,
                                "Failed to download %s:%s, size is incorrect, expected is %d , actual is %d",
                                component.getDisplayName(),
                                component.getVersion(),
                                component.getArchive().getSize(),
                                componentSize));
            }
            String hash = hash(downloadLocation);
            if (!hash.equals(component.getArchive().getChecksum())) {
                throw new ComponentException(
                        String.format(
                                Locale.ENGLISH,
                                "Failed to download %s:%s, checksum is incorrect, expected is %s , actual is %s.",
                                component.getDisplayName(),
                                component.getVersion(),
                                component.getArchive().getChecksum(),
                                hash
                        ));
            }
        } catch (IOException e) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Failed to get size of %s:%s",
                            component.getDisplayName(),
                            component.getVersion()),
                    e);
        }
    }

    /**
     * Streams the file through SHA-256 in 5 KiB chunks and returns the lowercase hex digest. An
     * empty file skips the read loop and yields the digest of no bytes, and I/O errors become a
     * ComponentException.
     */
    private String hash(Path downloadLocation) throws ComponentException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(downloadLocation))) {
            Hasher sha256 = Hashing.sha256().newHasher();
            byte[] buf = new byte[5 * 1024];
            if (Files.size(downloadLocation) != 0) {
                for (int len; (len = in.read(buf)) > 0; ) {
                    sha256.putBytes(buf, 0, len);
                }
            }
            return sha256.hash().toString().toLowerCase(Locale.ENGLISH);
        } catch (IOException e) {
            throw new ComponentException(e);
        }
    }

    /**
     * The destination is emptied first so that files from an earlier attempt do not mix with this
     * archive; the component's archive size is passed on to InstallUtil.unzip.
     */
    private void unzipComponent(Path src, Path des, Progress progress) throws ComponentException {
        progress.setText("Unzipping...");
        progress.info("Unzipping {}", src);
        try {
            FileUtils.deleteFileOrDir(des);
            InstallUtil.unzip(src.toFile(), des.toFile(), component.getArchive().getSize(), progress);
        } catch (IOException e) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Failed to unzip component %s:%s to target location %s.",
                            component.getDisplayName(),
                            component.getVersion(),
                            des),
                    e);
        }
    }

    /**
     * The old installation is removed before the move; if it cannot be removed, nothing is moved
     * and the install fails.
     */
    private void moveToTarget(Path src, Path des, Progress progress) throws ComponentException {
        boolean delete = FileUtils.deleteFileOrDirWithResult(des);
        if (!delete) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Failed to delete %s, delete it manually and try again.",
                            des));
        }
        try {
            FileUtils.move(src, des);
        } catch (IOException ignored) {
            // Moving failed, fall back to copying and deleting the source
            try {
                progress.info("Try to copy component");
                FileUtils.recursiveCopy(src, des);
                // A leftover source only warns, because the files are already at the target and
                // execute's cleanup deletes the work directory again.
                if (!FileUtils.deleteFileOrDirWithResult(src)) {
                    progress.warn("Delete temp install file {} failed, delete it manually", src);
                }
            } catch (IOException e) {
                throw new ComponentException(
                        String.format(
                                Locale.ENGLISH,
                                "An error occurred during copy component %s:%s.",
                                component.getDisplayName(),
                                component.getVersion()),
                        e);
            }
        }
    }

    /**
     * The unzip folder must hold exactly one entry, and that entry must contain uni-package.json.
     * listFiles returns null when the folder is missing or is not a directory, which fails the
     * same way. Example: unzip/toolchains/uni-package.json returns unzip/toolchains.
     */
    @Override
    public Path getTempComponentPath() throws ComponentException {
        File[] files = getTempInstallLocation().toFile().listFiles();
        if (files == null || files.length != 1) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Illegal component %s:%s",
                            component.getDisplayName(),
                            component.getVersion()));
        }
        File uniPackage = new File(files[0], UNI_PACKAGE);
        if (!uniPackage.exists()) {
            throw new ComponentException(
                    String.format(
                            Locale.ENGLISH,
                            "Illegal component %s:%s, failed to find meta data.",
                            component.getDisplayName(),
                            component.getVersion()));
        } else {
            return files[0].toPath();
        }
    }

    @Override
    public SdkSettings getSdkSettings() {
        return this.settings;
    }

    /**
     * Lies inside the install work directory, so execute's cleanup removes it along with the
     * downloaded archive.
     */
    private Path getTempInstallLocation() {
        return getWorkDir().resolve("unzip");
    }

    @Override
    public Component getComponent() {
        return component;
    }
}
