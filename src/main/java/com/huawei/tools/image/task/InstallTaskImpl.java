/*
 * Installs one system image described by a repository entry. prepare asks the service for download
 * metadata, downloads the archive into the work directory, checks its size and SHA-256 against the
 * entry, and unzips it into work/install. complete then moves the single unpacked folder to the
 * entry's location. The work directory is deleted by the base class after either outcome. The
 * three fields are set once at construction and shared by every step.
 */
package com.huawei.tools.image.task;

import com.alibaba.fastjson.JSONObject;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.huawei.tools.image.domain.ImgSettings;
import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.domain.ProgressCancelException;
import com.huawei.tools.image.dto.DownReqDto;
import com.huawei.tools.image.dto.DownRspDto;
import com.huawei.tools.image.dto.PathDto;
import com.huawei.tools.image.dto.VersionType;
import com.huawei.tools.image.loader.SystemImageRepo;
import com.huawei.tools.image.net.NetClient;
import com.huawei.tools.image.util.BizUrlUtil;
import com.huawei.tools.image.util.CountryUtil;
import com.huawei.tools.image.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

class InstallTaskImpl extends AbstractInstallTask {
    /**
     * Metadata file that must sit directly inside the unpacked component folder.
     */
    private static final String UNI_PACKAGE = "uni-package.json";
    private final SystemImageRepo systemImageRepo;
    private final ImgSettings settings;
    private final NetClient netClient;

    public InstallTaskImpl(SystemImageRepo systemImageRepo, ImgSettings settings, NetClient netClient) {
        this.systemImageRepo = systemImageRepo;
        this.settings = settings;
        this.netClient = netClient;
    }

    @Override
    public Path getSdkRoot() {
        return Paths.get(settings.getSdkRoot());
    }

    /**
     * prepare install task
     */
    @Override
    public void prepare(Progress progress) throws ProgressCancelException, ComponentException {
        // The order matters: the metadata supplies the URL, the archive is verified before it is
        // unpacked, and unpacking into the work directory lets complete move the finished folder
        // in one step.
        DownRspDto downMeta = reqDownloadMeta(progress);
        Path downloadLocation = getWorkDir().resolve(getFileName(downMeta.getUrl()));
        downloadComponent(downloadLocation, downMeta, progress.createSubProgress(0.5));
        verifyComponent(downloadLocation, progress.createSubProgress(0.6));
        unzipComponent(downloadLocation, getTempInstallLocation(), progress.createSubProgress(0.9));
    }

    /**
     * complete install task
     */
    @Override
    public void complete(Progress progress) throws ComponentException {
        progress.setText("Moving sdk...");
        progress.info("Moving sdk...");
        // Replaces whatever is at the image location with the unpacked folder.
        moveToTarget(getTempComponentPath(), systemImageRepo.getLocation(), progress);
    }

    private String getFileName(String url) throws ComponentException {
        if (StringUtils.isEmpty(url)) {
            throw new ComponentException(String.format(Locale.ENGLISH, "Cloud not find %s:%s download url.",
                    systemImageRepo.getPath(), systemImageRepo.getVersion()));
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
        // Everything after the last '/' is the file name.
        return path.substring(index + 1);
    }

    protected void downloadComponent(Path downloadLocation, DownRspDto downRspDto, Progress progress)
            throws ComponentException, ProgressCancelException {
        // Stops before any network traffic if the task was already cancelled.
        progress.checkCancelled();
        // Gray versions are fetched by POST with the device id as a JSON rule. All other versions
        // use a plain GET. A download that fails because it was cancelled ends as a cancel.
        if (downRspDto.getVersionType() == VersionType.GRAY.value()) {
            downloadGrayComponent(downloadLocation, downRspDto.getUrl(),
                    String.format(Locale.ENGLISH, "{\"rules\":{\"IMEI\":\"%s\"}}", settings.getDeviceId()), progress);
        } else {
            downloadCommercialComponent(downloadLocation, downRspDto.getUrl(), progress);
        }
    }

    private void downloadGrayComponent(Path downloadLocation, String url, String param, Progress progress)
            throws ComponentException, ProgressCancelException {
        if (!netClient.postDownload(url, param, downloadLocation, progress)) {
            progress.checkCancelled();
            throw new ComponentException("Failed to download sdk");
        }
    }

    private void downloadCommercialComponent(Path downloadLocation, String url, Progress progress)
            throws ComponentException, ProgressCancelException {
        if (!netClient.download(url, downloadLocation, progress)) {
            progress.checkCancelled();
            throw new ComponentException("Failed to download sdk.");
        }
    }

    /**
     * Builds the request from the image's path and version, the device id, the OS type and a
     * country code. The overload used serializes the request to JSON with fastjson. A null result,
     * which the client returns on a failed request, and an empty one both become a
     * ComponentException, as does any failure to parse the reply.
     */
    private DownRspDto reqDownloadMeta(Progress progress) throws ComponentException {
        PathDto pathDto = new PathDto();
        pathDto.setPath(systemImageRepo.getPath());
        pathDto.setVersion(systemImageRepo.getVersion());
        DownReqDto downReqDto = new DownReqDto();
        downReqDto.setImei(settings.getDeviceId());
        downReqDto.setOsType(settings.getOsType());
        downReqDto.setPath(pathDto);
        downReqDto.setCountry(CountryUtil.getCountry("CN"));
        String result = netClient.doPost(BizUrlUtil.getSdkDownloadUrl(settings.getGrsService()), downReqDto, progress);
        if (StringUtils.isEmpty(result)) {
            throw new ComponentException(String.format(Locale.ENGLISH, "Could not found archive of %s:%s",
                    systemImageRepo.getPath(), systemImageRepo.getVersion()));
        }
        try {
            return JSONObject.parseObject(result, DownRspDto.class);
        } catch (Throwable throwable) {
            throw new ComponentException(String.format(Locale.ENGLISH, "Could not found archive of %s:%s",
                    systemImageRepo.getPath(), systemImageRepo.getVersion()), throwable);
        }
    }

    /**
     * Checks the cheap size comparison before hashing the whole file. The catch only sees
     * IOException from Files.size, because hash wraps its own I/O errors in ComponentException.
     */
    private void verifyComponent(Path downloadLocation, Progress progress) throws ComponentException, ProgressCancelException {
        progress.checkCancelled();
        progress.setText("Verifying file...");
        progress.setSubText(downloadLocation.normalize().toString());
        try {
            long componentSize = Files.size(downloadLocation);
            if (componentSize != systemImageRepo.getSize()) {
                throw new ComponentException(String.format(Locale.ENGLISH,
                        "Failed to download %s:%s, size is incorrect, expected is %s , actual is %d",
                        systemImageRepo.getPath(), systemImageRepo.getVersion(), systemImageRepo.getSize(),
                        componentSize));
            }
            String hash = hash(downloadLocation);
            // equals is case-sensitive, so the expected checksum matches only if it is lowercase
            // hex.
            if (!hash.equals(systemImageRepo.getChecksum())) {
                throw new ComponentException(String.format(Locale.ENGLISH,
                        "Failed to download %s:%s, checksum is incorrect, expected is %s , actual is %s.",
                        systemImageRepo.getPath(), systemImageRepo.getVersion(), systemImageRepo.getChecksum(), hash));
            }
        } catch (IOException e) {
            throw new ComponentException(String.format(Locale.ENGLISH, "Failed to get size of %s:%s",
                    systemImageRepo.getPath(), systemImageRepo.getVersion()), e);
        }
    }

    private String hash(Path downloadLocation) throws ComponentException {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(downloadLocation))) {
            Hasher sha256 = Hashing.sha256().newHasher();
            // Read buffer of 5 KB.
            byte[] buf = new byte[5 * 1024];
            int len;
            // An empty file skips reading and returns the hash of zero bytes, which then fails the
            // checksum unless that is what was expected.
            if (Files.size(downloadLocation) != 0L) {
                while ((len = in.read(buf)) > 0) {
                    sha256.putBytes(buf, 0, len);
                }
            }
            return sha256.hash().toString().toLowerCase(Locale.ENGLISH);
        } catch (IOException ex) {
            throw new ComponentException(ex);
        }
    }

    private void unzipComponent(Path src, Path des, Progress progress) throws ComponentException {
        progress.setText("Unzipping...");
        progress.info("Unzipping {}", src);
        try {
            // Clears any earlier unpack first; leftover entries would break the exactly-one-folder
            // rule in getTempComponentPath.
            FileUtils.deleteFileOrDir(des);
            InstallUtil.unzip(src.toFile(), des.toFile(), systemImageRepo.getSize(), progress);
        } catch (IOException e) {
            throw new ComponentException(String.format(Locale.ENGLISH,
                    "Failed to unzip component %s:%s to target location %s.", systemImageRepo.getPath(),
                    systemImageRepo.getVersion(), des), e);
        }
    }

    private void moveToTarget(Path src, Path des, Progress progress) throws ComponentException {
        try {
            // Any IOException from the delete or the move falls through to copying, for example
            // when the move cannot be done directly.
            FileUtils.deleteFileOrDir(des);
            FileUtils.move(src, des);
        } catch (IOException ignored) {
            try {
                progress.info("Try to copy component");
                FileUtils.recursiveCopy(src, des);
                // Deleting the source after a successful copy can still fail and is reported as a
                // copy error.
                FileUtils.deleteFileOrDir(src);
            } catch (IOException e) {
                throw new ComponentException(String.format(Locale.ENGLISH,
                        "An error occurred during copy component %s:%s.", systemImageRepo.getPath(),
                        systemImageRepo.getVersion()), e);
            }
        }
    }

    @Override
    public Path getTempComponentPath() throws ComponentException {
        // listFiles returns null when the path is not a readable directory. The archive must
        // unpack to exactly one top-level entry, so two entries, or none, are rejected.
        File[] files = getTempInstallLocation().toFile().listFiles();
        if (files == null || files.length != 1) {
            throw new ComponentException(String.format(Locale.ENGLISH, "Illegal component %s:%s",
                    systemImageRepo.getPath(), systemImageRepo.getVersion()));
        }
        File uniPackage = new File(files[0], UNI_PACKAGE);
        if (!uniPackage.exists()) {
            throw new ComponentException(String.format(Locale.ENGLISH,
                    "Illegal component %s:%s, failed to find meta data.",
                    systemImageRepo.getPath(), systemImageRepo.getVersion()));
        }
        return files[0].toPath();
    }

    /**
     * Target of the unzip step, inside the work directory that is deleted after the install.
     */
    private Path getTempInstallLocation() {
        return getWorkDir().resolve("install");
    }

    @Override
    public ImgSettings getImgSettings() {
        return settings;
    }

    @Override
    public SystemImageRepo getSystemImage() {
        return systemImageRepo;
    }
}
