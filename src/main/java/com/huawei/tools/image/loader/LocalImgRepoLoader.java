/*
 * Finds and loads the system images already installed under the SDK root. load() walks the
 * system-image directory a few levels deep to collect uni-package.json files. It then parses each
 * into a SystemImageRepo and drops any that are empty, incomplete, or not located where their path
 * and version say they belong. Problems are reported as warnings through the Progress and never
 * stop the scan. For each path and API version, only the greatest image is returned.
 */
package com.huawei.tools.image.loader;

import com.alibaba.fastjson.JSON;
import com.huawei.tools.image.domain.Progress;
import com.huawei.tools.image.dto.LocalSystemImageDto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class LocalImgRepoLoader extends AbstractSystemImgLoader {
    /**
     * Depths 0 through 3 below the system-image directory are scanned; deeper directories are
     * skipped.
     */
    private static final int MAX_DEPTH = 3;
    private static final String UNI_PACKAGE = "uni-package.json";
    /**
     * Directories whose names begin with one of these prefixes, such as .temp-x, are skipped
     * together with everything below them.
     */
    private static final Set<String> TEMP_PREFIX =
        Stream.of(".temp", ".delete").collect(Collectors.toSet());
    private static final String IMG_ROOT_PREFIX = "system-image";

    private final Progress progress;
    private final String sdkRoot;

    public LocalImgRepoLoader(String sdkRoot, Progress progress) {
        this.sdkRoot = sdkRoot;
        this.progress = progress;
    }

    /**
     * The scan starts at depth 0 in <sdkRoot>/system-image; if that directory is missing, the
     * result is an empty collection.
     */
    public Collection<SystemImageRepo> load() {
        List<File> potentialUniPackage = new ArrayList<>();
        File rootFile = Paths.get(sdkRoot, IMG_ROOT_PREFIX).toFile();
        findPotentialSdks(potentialUniPackage, rootFile, 0);
        return parseSdks(potentialUniPackage);
    }

    private Collection<SystemImageRepo> parseSdks(List<File> potentialUniPackage) {
        Map<String, SystemImageRepo> imageMap = new HashMap<>();
        for (File uniPackage : potentialUniPackage) {
            try (InputStream is = new FileInputStream(uniPackage)) {
                // Reads the file as UTF-8 JSON; a stream read failure is caught by the IOException
                // handler below, and that file is skipped.
                LocalSystemImageDto systemImageDto = JSON.parseObject(is, StandardCharsets.UTF_8, LocalSystemImageDto.class);
                if (systemImageDto == null) {
                    progress.warn("uni-package.json is null");
                    continue;
                }

                SystemImageRepo systemImageRepo = convertToSystemImage(systemImageDto);
                if (!isValidImage(systemImageRepo)) {
                    progress.warn("Illegal system image {}:{}", systemImageDto.getPath(), systemImageDto.getVersion());
                    continue;
                }

                // The expected location is the SDK root, then the path with commas turned into
                // separators, then the version; for path a,b and version 1.0 that is
                // <sdkRoot>/a/b/1.0, and the descriptor's parent directory must equal it.
                if (!isComponentInRightPlace(systemImageRepo, uniPackage)) {
                    progress.warn("component {}:{} has been placed in the wrong place, expect {}, actual {}",
                        systemImageRepo.getPath(), systemImageRepo.getVersion(), systemImageRepo.getLocation(), Paths.get(uniPackage.getParent()));
                    continue;
                }

                String key = key(systemImageRepo);
                SystemImageRepo oldSystemImageRepo = imageMap.get(key);
                // When two descriptors share a path and API version, the greater image is kept; on
                // a tie, the one found first stays.
                if (oldSystemImageRepo == null || (oldSystemImageRepo.compareTo(systemImageRepo) < 0)) {
                    imageMap.put(key, systemImageRepo);
                }

            } catch (IOException e) {
                progress.warn("Parse uni-package failed", e);
            }
        }

        return imageMap.values();
    }

    private String key(SystemImageRepo systemImageRepo) {
        return String.format(Locale.ENGLISH, "%s#%s", systemImageRepo.getPath(), systemImageRepo.getApiVersion());
    }

    private boolean isComponentInRightPlace(SystemImageRepo systemImageRepo, File uniPackage) {
        return systemImageRepo.getLocation().equals(Paths.get(uniPackage.getParent()));
    }

    private SystemImageRepo convertToSystemImage(LocalSystemImageDto systemImageDto) {
        SystemImageRepo systemImageRepo = new SystemImageRepo();
        systemImageRepo.setDevice(systemImageDto.getDevice());
        systemImageRepo.setPath(systemImageDto.getPath());
        systemImageRepo.setVersion(systemImageDto.getVersion());
        systemImageRepo.setApiVersion(systemImageDto.getApiVersion());
        systemImageRepo.setAbi(systemImageDto.getAbi());
        systemImageRepo.setReleaseType(systemImageDto.getReleaseType());
        systemImageRepo.setLocation(getLocation(systemImageRepo, this.sdkRoot));
        return systemImageRepo;
    }

    private void findPotentialSdks(List<File> potentialSdks, File root, int depth) {
        if (depth > MAX_DEPTH) {
            return;
        }

        if (!root.isDirectory()) {
            return;
        }

        if (!needScan(root.getName())) {
            return;
        }

        File uniPackageFile = new File(root, UNI_PACKAGE);
        // A directory holding uni-package.json is treated as a package root, so its subdirectories
        // are not searched.
        if (uniPackageFile.isFile()) {
            potentialSdks.add(uniPackageFile);
            return;
        }

        File[] files = root.listFiles();
        // listFiles returns null when the directory cannot be read; both that case and an empty
        // directory end this branch.
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                findPotentialSdks(potentialSdks, file, depth + 1);
            }
        }
    }

    private boolean needScan(String fileName) {
        for (String prefix : TEMP_PREFIX) {
            if (fileName.startsWith(prefix)) {
                return false;
            }
        }

        return true;
    }
}
