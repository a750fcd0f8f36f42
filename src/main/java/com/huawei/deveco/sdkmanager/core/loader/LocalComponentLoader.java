/*
 * Scans an SDK root directory for uni-package.json files and turns each into a Component. It keeps
 * one component per path and API version. load first walks the directory tree to collect candidate
 * files. parseSdks then reads each file as JSON and drops legacy, invalid or misplaced entries. It
 * also diverts any component whose meta version is not 3.0.0 into the old or ahead side lists.
 * Those lists are filled as a side effect of load and are read through their getters after load
 * returns.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Meta;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.dto.ComponentDto;
import com.huawei.deveco.sdkmanager.core.dto.MetaDto;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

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

public final class LocalComponentLoader extends AbstractComponentLoader {
    /**
     * Depth 0 is the SDK root itself, so a uni-package.json is found at most two directory levels
     * below it, e.g. root/a/b/uni-package.json is checked at depth 2 but root/a/b/c is never
     * visited.
     */
    private static final int MAX_DEPTH = 2;
    private static final String UNI_PACKAGE = "uni-package.json";

    /**
     * 临时文件前缀
     */
    private static final Set<String> TEMP_PREFIX = Stream.of(".temp", ".delete").collect(Collectors.toSet());

    private final String sdkRoot;
    private final Progress progress;
    private final boolean includeLegacy;
    /**
     * Components whose meta version compares below 3.0.0, filled by isSameMetaVersion; they are
     * not part of load's result.
     */
    private final List<Component> oldComponents = new ArrayList<>();
    /**
     * Components whose meta version compares above 3.0.0, filled by isSameMetaVersion; they are
     * not part of load's result.
     */
    private final List<Component> aheadComponents = new ArrayList<>();

    public LocalComponentLoader(String sdkRoot, Progress progress) {
        this(sdkRoot, progress, true);
    }

    /**
     * When includeLegacy is true, packages with a legacy version are kept and given an API version
     * taken from that version; when false they are skipped.
     */
    public LocalComponentLoader(String sdkRoot, Progress progress, boolean includeLegacy) {
        super(progress);
        this.sdkRoot = sdkRoot;
        this.progress = progress;
        this.includeLegacy = includeLegacy;
    }

    @Override
    public Collection<Component> load() {
        List<File> potentialUniPackage = new ArrayList<>();
        // The search starts at depth 0 with the root directory, and files are collected in
        // directory listing order.
        findPotentialSdks(potentialUniPackage, new File(sdkRoot), 0);
        return parseSdks(potentialUniPackage);
    }

    /**
     * Each rejected file is skipped with continue, and an IOException is caught per file, so one
     * bad uni-package.json does not stop the others from loading.
     */
    private Collection<Component> parseSdks(List<File> potentialUniPackage) {
        Map<String, Component> sdks = new HashMap<>();
        for (File uniPackage : potentialUniPackage) {
            try (InputStream is = new FileInputStream(uniPackage)) {
                ComponentDto componentDto = JSON.parseObject(is, StandardCharsets.UTF_8, ComponentDto.class);
                if (componentDto == null) {
                    progress.warn("uni-package.json is null");
                    continue;
                }

                // This must run before convertToComponent, because a kept legacy package gets its
                // API version written into the DTO here, and the conversion then copies it.
                if (ignoreLegacySdk(componentDto)) {
                    continue;
                }

                Component component = convertToComponent(componentDto);
                if (!isValidComponent(component)) {
                    progress.warn("Illegal component {}:{}", componentDto.getDisplayName(), componentDto.getVersion());
                    continue;
                }

                // No warning here: a well-formed but different meta version is recorded in
                // oldComponents or aheadComponents, while an empty one is dropped silently.
                if (!isSameMetaVersion(component)) {
                    // 根据版本号分别记录对应元件列表
                    continue;
                }

                // The location that getLocation derives from the SDK root and the component path
                // must equal the directory that holds this uni-package.json.
                if (!isComponentInRightPlace(component, uniPackage)) {
                    progress.warn("component {}:{} has been placed in the wrong place, expect {}, actual {}",
                            component.getDisplayName(), component.getVersion(),
                            component.getLocation(), Paths.get(uniPackage.getParent()));
                    continue;
                }

                // Duplicates with the same key keep whichever component compares greater by
                // Component.compareTo; on a tie, the one found first stays.
                String key = key(component);
                Component oldComponent = sdks.get(key);
                if (oldComponent != null) {
                    if (oldComponent.compareTo(component) < 0) {
                        sdks.put(key, component);
                    }
                } else {
                    sdks.put(key, component);
                }
            } catch (IOException ex) {
                progress.warn("Parse uni-package failed", ex);
            }
        }
        // This is the HashMap's values view, so the order of the result is not defined.
        return sdks.values();
    }

    /**
     * 元数据版本是否为3.0.0，较旧或较新的元件分别记录
     *
     * @param component 元件
     * @return 是否为相同元数据版本
     */
    private boolean isSameMetaVersion(Component component) {
        // There are three outcomes: true for exactly 3.0.0, false plus a side-list entry for a
        // well-formed other version, and false with nothing recorded for an empty or malformed
        // version.
        String metaVersion = component.getMeta().getMetaVersion();
        if (StringUtil.isEmpty(metaVersion)) {
            return false;
        }
        if (!ComponentConstants.META_VERSION_PATTERN.matcher(metaVersion).matches()) {
            progress.warn("Illegal component {}:{}, Incorrect meta version {}", component.getPath(),
                    component.getVersion(), metaVersion);
            return false;
        }

        // A negative result (meta version below 3.0.0) goes to oldComponents; a positive one goes
        // to aheadComponents.
        int compareMetaVersion = ComponentVersionUtil.compareMetaVersion(metaVersion, "3.0.0");
        if (compareMetaVersion < 0) {
            oldComponents.add(component);
            return false;
        }
        if (compareMetaVersion > 0) {
            aheadComponents.add(component);
            return false;
        }
        return true;
    }

    /**
     * key包含apiVersion
     *
     * @param component 原件
     * @return key
     */
    private String key(Component component) {
        // For example, path "toolchains" with API version 9 gives "toolchains#9", and without an
        // API version gives just "toolchains". The same path at different API versions is
        // therefore kept separately.
        if (component.hasApiVersion()) {
            return String.format(Locale.ENGLISH, "%s#%s", component.getPath(), component.getApiVersion());
        }
        return component.getPath();
    }

    private boolean isComponentInRightPlace(Component component, File uniPackage) {
        // Both sides are compared as Path objects without touching the file system, so two
        // spellings of the same directory (relative versus absolute) do not match.
        return component.getLocation().equals(Paths.get(uniPackage.getParent()));
    }

    private Component convertToComponent(ComponentDto componentDto) {
        ComponentImpl component = new ComponentImpl(componentDto.getPath());
        component.setDisplayName(componentDto.getDisplayName());
        component.setVersion(componentDto.getVersion());
        component.setApiVersion(componentDto.getApiVersion());
        component.setReleaseType(componentDto.getReleaseType());
        component.setLocation(getLocation(component, sdkRoot));
        component.setMeta(findMeta(componentDto));
        return component;
    }

    /**
     * 解析Meta
     * meta设为可选
     *
     * @param componentDto 元件json
     * @return meta
     */
    protected Meta findMeta(ComponentDto componentDto) {
        // A meta block in the JSON is used as-is, even if its version is null. Without one, legacy
        // versions get "1.0.0" and every other version gets "2.0.0", so both fall below 3.0.0 and
        // end up in oldComponents.
        MetaImpl meta = new MetaImpl();
        MetaDto metaDto = componentDto.getMeta();
        if (metaDto != null) {
            meta.setMetaVersion(metaDto.getMetaVersion());
            return meta;
        }

        for (String legacyVersion : ComponentConstants.LEGACY_VERSIONS) {
            if (legacyVersion.equals(componentDto.getVersion())) {
                meta.setMetaVersion("1.0.0");
                return meta;
            }
        }
        meta.setMetaVersion("2.0.0");
        return meta;

    }

    /**
     * Returns true only for a legacy version when includeLegacy is false. When the package is
     * kept, the text before the first dot must be an integer, e.g. "8.0.0" gives API version 8;
     * otherwise parseInt throws NumberFormatException.
     */
    private boolean ignoreLegacySdk(ComponentDto componentDto) {
        for (String version : ComponentConstants.LEGACY_VERSIONS) {
            if (version.equals(componentDto.getVersion())) {
                if (includeLegacy) {
                    int apiVersion = Integer.parseInt(componentDto.getVersion().split("\\.")[0]);
                    componentDto.setApiVersion(apiVersion);
                    return false;
                }

                return true;
            }
        }
        return false;
    }

    /**
     * 扫描sdk目录
     *
     * @param potentialSdks  记录根目录下的uni-package.json文件位置
     * @param root           sdk目录
     * @param currentDepth   目录深度
     */
    private void findPotentialSdks(List<File> potentialSdks, File root, int currentDepth) {
        // Directories that are too deep, are not directories, or carry a temp prefix end the
        // branch.
        if (currentDepth > MAX_DEPTH) {
            return;
        }
        if (!root.isDirectory()) {
            return;
        }
        if (!needScan(root.getName())) {
            return;
        }

        File uniPackageFile = new File(root, UNI_PACKAGE);
        // Once a directory holds a uni-package.json, its subdirectories are not searched.
        if (uniPackageFile.isFile()) {
            potentialSdks.add(uniPackageFile);
            return;
        }

        File[] files = root.listFiles();
        // listFiles returns null when the directory cannot be read.
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                findPotentialSdks(potentialSdks, file, currentDepth + 1);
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

    /**
     * Returns the live list rather than a copy.
     */
    public List<Component> getOldComponents() {
        return oldComponents;
    }

    public List<Component> getAheadComponents() {
        return aheadComponents;
    }
}
