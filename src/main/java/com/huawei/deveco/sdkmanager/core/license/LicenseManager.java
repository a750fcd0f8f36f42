/*
 * Decides which licenses still need the user's acceptance and records acceptance on disk.
 * findUnacceptedLicenses posts the requested ids to a remote endpoint, parses the JSON reply into
 * a map of license name to License, warns about requested ids the reply lacks, and keeps each
 * license whose SHA-256 does not match the hash file stored under the SDK location's licenses
 * directory. acceptLicenses writes each license text and then its hash into that directory, after
 * checking that both target paths stay inside it. I/O errors while saving or reading are reported
 * through Progress warnings and are not rethrown.
 */
package com.huawei.deveco.sdkmanager.core.license;

import com.alibaba.fastjson.JSON;
import com.google.common.hash.Hashing;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.dto.LicenseReqDto;
import com.huawei.deveco.sdkmanager.core.dto.LicenseRspDto;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.util.BizUrlUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * license manager.
 *
 */
public final class LicenseManager {
    /**
     * Directory under sdkSettings.getLocation() that holds every accepted license text and its
     * hash file.
     */
    private static final String LICENSE_DIR = "licenses";

    /**
     * Appended to a license id to name its hash file, so license "abc" is stored as "abc" next to
     * "abc.sha256".
     */
    private static final String HASH_SUFFIX = ".sha256";

    private final NetClient netClient;

    private final SdkSettings sdkSettings;

    private final Progress progress;

    /**
     * constructor.
     *
     * @param netClient   net
     * @param sdkSettings sdk settings
     * @param progress    progress
     */
    public LicenseManager(NetClient netClient, SdkSettings sdkSettings, Progress progress) {
        this.netClient = netClient;
        this.sdkSettings = sdkSettings;
        this.progress = progress;
    }

    /**
     * find unaccepted licenses.
     *
     * @param licenseIds license ids
     * @return unaccepted licenses
     */
    public Collection<License> findUnacceptedLicenses(Collection<String> licenseIds) {
        Collection<License> unacceptedLicenses = new ArrayList<>();
        Map<String, License> licenses = queryLicenses(licenseIds, progress);

        // Missing ids only produce a warning: they are not in the map, so they never show up as
        // unaccepted.
        checkLicenses(licenses, licenseIds);

        // Iterates what the server returned rather than the requested ids, so any extra license in
        // the reply is checked as well.
        for (License license : licenses.values()) {
            if (!hasAccepted(license)) {
                unacceptedLicenses.add(license);
            }
        }

        return unacceptedLicenses;
    }

    private void checkLicenses(Map<String, License> licenses, Collection<String> licenseIds) {
        for (String id : licenseIds) {
            if (licenses.get(id) == null) {
                progress.warn("Cloud not find license [{}]", id);
            }
        }
    }

    /**
     * accept licenses.
     *
     * @param licenses licenses
     */
    public void acceptLicenses(Collection<License> licenses) {
        for (License license : licenses) {
            saveLicenseAndHash(license);
        }
    }

    private void saveLicenseAndHash(License license) {
        try {
            // Paths.get would throw on a null element, so a null id is rejected before any path is
            // built.
            if (license.getId() == null) {
                progress.warn("License id is null");
                return;
            }

            // Both the content path and the hash path must normalize to a location strictly inside
            // the licenses directory. An id such as "../x" normalizes to a sibling of the
            // directory, and "." normalizes to the directory itself; both are refused.
            if (!isInLicenseDir(Paths.get(sdkSettings.getLocation(), LICENSE_DIR, license.getId()))
                    || !isInLicenseDir(getHashFilePath(license.getId()))) {
                progress.warn("Illegal license id [{}]", license.getId());
                return;
            }

            // The directory is created only after the id has passed the path check.
            FileUtils.createDirectories(Paths.get(sdkSettings.getLocation(), LICENSE_DIR));
            // The content is written before the hash. If writing the content throws, no hash is
            // written and the license still reads as unaccepted on the next check.
            saveContent(license);
            saveHash(license);
        } catch (IOException exception) {
            progress.warn("Failed to save license [{}]", license.getId());
        }
    }

    private void saveContent(License license) throws IOException {
        saveHelper(license.getContent(), Paths.get(sdkSettings.getLocation(), LICENSE_DIR, license.getId()));
    }

    private void saveHash(License license) throws IOException {
        saveHelper(hashContent(license.getContent()), getHashFilePath(license.getId()));
    }

    private void saveHelper(String text, Path path) throws IOException {
        // TRUNCATE_EXISTING makes a rewrite replace the whole file, so no bytes from an older,
        // longer text stay behind.
        try (OutputStream outputStream = Files.newOutputStream(path, StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING)) {
            outputStream.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A license counts as accepted only while the stored hash equals the hash of the current
     * server text, so a changed text needs to be accepted again.
     */
    private boolean hasAccepted(License license) {
        String localHash = readLocalHash(license.getId());
        if (localHash == null) {
            return false;
        }

        return localHash.equals(hashContent(license.getContent()));
    }

    private String hashContent(String content) {
        // Guava's HashCode.toString gives lowercase hex. saveHash writes this same form, so the
        // equality check in hasAccepted compares like with like.
        return Hashing.sha256().hashBytes(content.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * Returns null when the hash path falls outside the licenses directory, when the file is
     * absent or empty, or when reading fails. Otherwise it returns the first line only.
     */
    private String readLocalHash(String licenseId) {
        Path licenseHashPath = getHashFilePath(licenseId);
        if (!isInLicenseDir(licenseHashPath)) {
            return null;
        }

        if (!Files.exists(licenseHashPath)) {
            return null;
        }

        try {
            // readAllLines decodes as UTF-8 and strips line terminators, so a trailing newline in
            // the file does not break the comparison.
            List<String> lines = Files.readAllLines(licenseHashPath);
            if (lines.size() == 0) {
                progress.warn("license file [{}] content is empty", licenseHashPath.getFileName());
                return null;
            }

            return lines.get(0);
        } catch (IOException e) {
            progress.warn("Failed to read license file[{}]", licenseHashPath.getFileName());
        }

        return null;
    }

    private Path getHashFilePath(String licenseId) {
        return Paths.get(sdkSettings.getLocation(), LICENSE_DIR, licenseId + HASH_SUFFIX);
    }

    /**
     * Both sides are built from the same configured location before normalizing, so containment is
     * decided on path segments without resolving to absolute paths.
     */
    private boolean isInLicenseDir(Path path) {
        Path licenseDir = Paths.get(sdkSettings.getLocation(), LICENSE_DIR).normalize();
        Path normalized = path.normalize();
        return normalized.startsWith(licenseDir) && !normalized.equals(licenseDir);
    }

    private Map<String, License> queryLicenses(Collection<String> licenseIds, Progress progress) {
        LicenseReqDto licenseReqDto = createLicenseReqDto(licenseIds);

        String result = netClient.doPost(BizUrlUtil.getSdkLicenseUrl(sdkSettings.getGrsService()), licenseReqDto, progress);
        // With no response the map is empty, so checkLicenses then warns for every requested id.
        if (result == null) {
            return Collections.emptyMap();
        }

        return parseResult(result);
    }

    private LicenseReqDto createLicenseReqDto(Collection<String> licenseId) {
        LicenseReqDto reqDto = new LicenseReqDto();
        reqDto.setLanguage("en");
        // The HashSet drops duplicate ids. The language is always sent as "en".
        reqDto.setLicenseIds(new HashSet<>(licenseId));
        return reqDto;
    }

    private Map<String, License> parseResult(String result) {
        List<LicenseRspDto> licensesDto = JSON.parseArray(result, LicenseRspDto.class);
        // A null parse result is treated like no response.
        if (licensesDto == null) {
            return Collections.emptyMap();
        }

        Map<String, License> licenses = new HashMap<>();
        for (LicenseRspDto licenseRspDto : licensesDto) {
            // Entries are keyed by the server's name field, and a later entry with the same name
            // replaces an earlier one.
            licenses.put(licenseRspDto.getName(), convertToLicenseImpl(licenseRspDto));
        }
        return licenses;
    }

    private LicenseImpl convertToLicenseImpl(LicenseRspDto licenseRspDto) {
        LicenseImpl license = new LicenseImpl();
        if (licenseRspDto != null) {
            license.setId(licenseRspDto.getName());
            license.setContent(licenseRspDto.getContent());
        }
        return license;
    }
}
