/*
 * Keeps the IDE's JDK table in step with one SDK install folder through a lazily created
 * singleton. createHwSdk normalizes the path, and then within a write action it validates the
 * path, watches it, removes every SDK of HarmonySdkType and adds new entries. It adds the greatest
 * Java component per API version, or, only when there is none, the legacy-version Java components.
 * Each entry is named by getSdkName, and its roots are filled by HarmonySdkType.setupSdkPaths
 * before it joins the table. watchSet remembers the canonical paths already watched.
 */
package com.huawei.tools.idea.sdk;

import com.huawei.deveco.sdkmanager.common.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.loader.LocalComponentLoader;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.projectRoots.impl.ProjectJdkImpl;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class IdeHarmonySdk {
    private static final Logger LOG = Logger.getInstance(IdeHarmonySdk.class);
    private static final String API_VERSION = "API Version";
    /**
     * Holds canonical paths that have already been handed to addRootToWatch, so each folder is
     * registered for watching only once.
     */
    private final Set<String> watchSet = new HashSet<>();

    private IdeHarmonySdk() { }

    /**
     * The nested holder class is initialized on the first getInstance call, which creates the
     * singleton lazily under the JVM's class-initialization locking.
     */
    private static class Holder {
        private static final IdeHarmonySdk INSTANCE = new IdeHarmonySdk();
    }

    public static IdeHarmonySdk getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * createHwSdk
     *
     * @param path this is SdkPath
     */
    public void createHwSdk(File path) {
        // Normalizing drops "." and ".." segments, so /a/b/../sdk becomes /a/sdk.
        File sdkPath = path.toPath().normalize().toFile();
        runWriteAction(() -> {
            // An invalid folder leaves the table as it was, with existing SDK entries kept.
            if (!SdkPath.validateSdk(sdkPath).isValid) {
                return;
            }

            watchSdkPath(sdkPath);
            // Removing first leaves the table with only the entries built from this folder.
            removeAllHarmonySdk();
            createHarmonySdk(sdkPath);
        });
    }

    private void createHarmonySdk(File path) {
        String sdkHome = path.getPath();
        List<Component> javaList = getLocalJavaComponents(sdkHome);
        for (Component local : javaList) {
            addToJdkTable(local, sdkHome);
        }
        // The legacy lookup runs only when no current Java component was found.
        if (!javaList.isEmpty()) {
            return;
        }

        List<Component> oldSdkList = getOldLegalSdk(sdkHome);
        for (Component local : oldSdkList) {
            addToJdkTable(local, sdkHome);
        }
    }

    private List<Component> getLocalJavaComponents(String sdkHome) {
        Progress progress = new SdkInfoProgress();
        Collection<Component> localComponents = new LocalComponentLoader(sdkHome, progress).load();
        // Java components are grouped by API version, and the greatest one by its own compareTo is
        // kept; two API 7 components therefore give one entry. The list follows the grouping map's
        // iteration order, not API order.
        Map<Integer, Optional<Component>> map = localComponents.stream()
                .filter(local -> ComponentPath.JAVA.value().equals(local.getPath()))
                .collect(Collectors.groupingBy(Component::getApiVersion, Collectors.maxBy(Comparable::compareTo)));
        List<Component> componentList = new ArrayList<>();
        map.forEach((apiVersion, component) -> component.ifPresent(componentList::add));
        return componentList;
    }

    /**
     * getOldLegalSdk: Java components of a legacy version
     *
     * @return List
     */
    private List<Component> getOldLegalSdk(String sdkHome) {
        Progress progress = new SdkInfoProgress();
        Collection<Component> localComponents = new LocalComponentLoader(sdkHome, progress, true).load();
        return localComponents.stream()
                .filter(
                    local -> ComponentConstants.LEGACY_VERSIONS.contains(local.getVersion())
                        && ComponentPath.JAVA.value().equals(local.getPath()))
                .collect(Collectors.toList());
    }

    /**
     * removeSdkByName
     *
     * @param sdkName this is sdkName
     */
    public void removeSdkByName(String sdkName) {
        // Does nothing if no SDK has that name.
        runWriteAction(() -> {
            Sdk huaweiSdk = ProjectJdkTable.getInstance().findJdk(sdkName);
            if (huaweiSdk != null) {
                ProjectJdkTable.getInstance().removeJdk(huaweiSdk);
            }
        });
    }

    /**
     * Edits the JDK table directly, so callers need to hold a write action, as createHwSdk does.
     */
    public void removeAllHarmonySdk() {
        List<Sdk> sdkList = ProjectJdkTable.getInstance()
                .getSdksOfType(HarmonySdkType.getInstance());
        for (Sdk sdk : sdkList) {
            ProjectJdkTable.getInstance().removeJdk(sdk);
        }
    }

    /**
     * watchSdkPath
     *
     * @param path this is path
     */
    public void watchSdkPath(File path) {
        try {
            // A canonical path makes different spellings of the same folder share one key; on
            // IOException, only a warning is logged and nothing is watched.
            String filePath = path.getCanonicalPath();
            if (!watchSet.contains(filePath)) {
                LocalFileSystem.getInstance().addRootToWatch(filePath, true);
                watchSet.add(filePath);
            }
        } catch (IOException e) {
            LOG.warn("failed to watch sdk location", e);
        }
    }

    private void addToJdkTable(Component local, String sdkHome) {
        HarmonySdkType harmonySdkType = HarmonySdkType.getInstance();
        String homePath = FileUtil.toSystemIndependentName(sdkHome);

        // The component version becomes the SDK version string, which setupSdkPaths then uses as
        // the folder name under <home>/<ComponentPath.JAVA>.
        ProjectJdkImpl huaweiSdk = new ProjectJdkImpl(
            getSdkName(String.valueOf(local.getApiVersion())), harmonySdkType, homePath, local.getVersion());
        // Roots are filled before the SDK is added, so the table never holds an entry without
        // them.
        harmonySdkType.setupSdkPaths(huaweiSdk);
        ProjectJdkTable.getInstance().addJdk(huaweiSdk);
    }

    /**
     * getSdkName
     *
     * @param apiVersion this is apiVersion
     * @return sdkName
     */
    public static String getSdkName(String apiVersion) {
        // For apiVersion "7", this gives "SDK(API Version 7)"; JavaUninstallListener relies on
        // this same format to find the entry.
        return String.format(Locale.ENGLISH,
            "%1$s(%2$s %3$s)", HarmonySdkType.HARMONY_SDK_TYPE_NAME, API_VERSION, apiVersion);
    }

    private void runWriteAction(Runnable runnable) {
        Application application = ApplicationManager.getApplication();
        // On the dispatch thread the action runs at once. Otherwise it is queued with invokeLater,
        // and the caller returns before the table changes.
        if (application.isDispatchThread()) {
            application.runWriteAction(runnable);
        } else {
            application.invokeLater(() -> application.runWriteAction(runnable));
        }
    }
}
