package com.huawei.tools.image.loader;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.lang.StringUtils;

abstract class AbstractSystemImgLoader {
    private static final String COMMA = ",";

    /**
     * An image is valid only with a non-empty device list and non-empty abi, path, version and apiVersion.
     * Path and version are also needed to build its location.
     */
    protected boolean isValidImage(SystemImageRepo systemImageRepo) {
        List<String> device = systemImageRepo.getDevice();
        if (device == null || device.isEmpty()) {
            return false;
        }

        if (StringUtils.isEmpty(systemImageRepo.getAbi())) {
            return false;
        }

        if (StringUtils.isEmpty(systemImageRepo.getPath())) {
            return false;
        }

        if (StringUtils.isEmpty(systemImageRepo.getVersion())) {
            return false;
        }

        if (StringUtils.isEmpty(systemImageRepo.getApiVersion())) {
            return false;
        }

        return true;
    }

    /**
     * Commas in the path become directory separators, e.g. root, "a,b" and "1.0" give
     * root/a/b/1.0.
     */
    protected final Path getLocation(SystemImageRepo systemImageRepo, String sdkRoot) {
        return Paths.get(sdkRoot, resolveComponentPath(systemImageRepo.getPath()), systemImageRepo.getVersion());
    }

    private String resolveComponentPath(String componentPath) {
        return componentPath.replace(COMMA, File.separator);
    }
}
