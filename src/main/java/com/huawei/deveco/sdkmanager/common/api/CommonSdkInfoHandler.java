/*
 * Finds SDK components for requested paths and API versions, first under the configured SDK root
 * and, for getAndDownload, by fetching any that are missing from the remote catalog. Each lookup
 * builds a ComponentManager over either local or remote components and asks it for the latest
 * matching component per path. Missing components then go through dependency resolution, a licence
 * check that stops on unaccepted licences, and one install task each. Network access uses a client
 * whose proxies are picked per URL from the config's proxy list, and all public calls report to
 * one shared progress that getProgress resets each time it is fetched.
 */
package com.huawei.deveco.sdkmanager.common.api;

import com.huawei.deveco.sdkmanager.common.bean.SdkInfoSettings;
import com.huawei.deveco.sdkmanager.common.net.CommonNetClient;
import com.huawei.deveco.sdkmanager.common.task.CommonTaskFactory;
import com.huawei.deveco.sdkmanager.common.util.SdkCommonPropertiesUtil;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.License;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.license.LicenseManager;
import com.huawei.deveco.sdkmanager.core.loader.ComponentManager;
import com.huawei.deveco.sdkmanager.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.net.NetClient;
import com.huawei.deveco.sdkmanager.core.net.ProxyInfo;
import com.huawei.deveco.sdkmanager.core.net.ProxyInfoBuilder;
import com.huawei.deveco.sdkmanager.core.net.ProxyType;
import com.huawei.deveco.sdkmanager.core.net.SdkProxy;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.InstallerUtil;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

import java.math.BigDecimal;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * sdk installer
 *
 */
public class CommonSdkInfoHandler implements SdkInfoHandler {
    /**
     * Supplies the SDK root and proxy list read by later calls; the constructor rejects null
     * through checkConfig.
     */
    private final SdkInfoConfig config;

    /**
     * Shared by every operation once either setProgress overload stores it; while null, each
     * getProgress call returns a new SdkInfoProgress instead.
     */
    private Progress userProgress;

    public CommonSdkInfoHandler(SdkInfoConfig config) {
        this.config = config;
        // Runs after the field is assigned so the null check sees the argument; a subclass
        // override of this protected method runs before that subclass's own constructor body.
        checkConfig();
    }

    @Override
    public SdkComponent get(String path, int apiVersion) {
        // Wraps the single request in a one-entry map so the map-based lookup does all the work.
        Map<String, Integer> pathMap = new HashMap<>();
        pathMap.put(path, apiVersion);
        Map<String, SdkComponent> componentMap = get(pathMap);
        // Null when the path has no matching local component, because getLocalInstall stores an
        // explicit null for such paths.
        return componentMap.get(path);
    }

    @Override
    public Map<String, SdkComponent> get(Map<String, Integer> pathMap) {
        Progress progress = getProgress();
        // Local lookup only; nothing is downloaded here.
        return getLocalInstall(pathMap, progress);
    }

    @Override
    public Map<String, SdkComponent> getAndDownload(Map<String, Integer> pathMap) {
        Progress progress = getProgress();
        // first check local, and add to result.
        Map<String, SdkComponent> returnMap = getLocalInstall(pathMap, progress.createSubProgress(0.1));
        // will install remote
        Map<String, Integer> needInstallMap = new LinkedHashMap<>();
        // A null value from the local pass marks a path to fetch; LinkedHashMap keeps the caller's
        // order for the install step.
        for (Map.Entry<String, Integer> entry : pathMap.entrySet()) {
            String path = entry.getKey();
            if (returnMap.get(path) == null) {
                needInstallMap.put(path, entry.getValue());
            }
        }

        if (!needInstallMap.isEmpty()) {
            // installRemote writes installed components into returnMap and throws
            // IllegalStateException if any path has no remote match.
            installRemote(returnMap, needInstallMap, progress.createSubProgress(1.00));
        }

        progress.setFraction(1.0);
        return returnMap;
    }

    /**
     * get apiVersion list
     *
     * @return apiVersion list
     */
    @Override
    public Collection<Integer> getApiVersions() {
        // The server result comes back sorted newest first with duplicates removed, while the
        // embedded fallback keeps the configured order.
        Collection<Integer> apiVersionSet = getApiVersionFromServer();

        // maybe failed to communicate with server
        if (apiVersionSet.isEmpty()) {
            apiVersionSet = getMetaFromEmbedCfg();
        }

        getProgress().setFraction(1);
        return apiVersionSet;
    }

    // get from server and collect apiVersions
    // if exception, return empty set
    private Set<Integer> getApiVersionFromServer() {
        try {
            RemoteComponentLoader remoteComponentLoader = new RemoteComponentLoader(getSdkSettings(), getNetClient(),
                getProgress());
            Collection<Component> remoteComponents = remoteComponentLoader.load();
            // Reverse-order TreeSet sorts descending and drops duplicates, e.g. component versions
            // 8, 10, 8 yield [10, 8].
            Set<Integer> apiVersionSet = new TreeSet<>(Comparator.reverseOrder());
            for (Component component : remoteComponents) {
                // Components with apiVersion 0 are left out of the list.
                if (component.getApiVersion() != 0) {
                    apiVersionSet.add(component.getApiVersion());
                }
            }
            return apiVersionSet;
        } catch (Exception e) {
            getProgress().warn("Failed to get meta from server ", e);
            // Any failure, including loading, yields an empty set so getApiVersions falls back to
            // the embedded config.
            return Collections.emptySet();
        }
    }

    // get embed api versions from sdk cfg
    private List<Integer> getMetaFromEmbedCfg() {
        String apis = SdkCommonPropertiesUtil.INSTANCE.getValue("apiVersions");
        if (apis.isEmpty()) {
            return Collections.emptyList();
        }

        List<Integer> apiList = new ArrayList<>();
        // A value such as "9, 10 ,11" splits and trims to [9, 10, 11]; a non-numeric entry makes
        // Integer.parseInt throw NumberFormatException.
        String[] apiArray = apis.split(",");
        for (String api : apiArray) {
            apiList.add(Integer.parseInt(api.trim()));
        }
        return apiList;
    }

    @Override
    public void setProgress(SdkInfoProgress progress) {
        this.userProgress = progress;
    }

    @Override
    public void setProgress(Progress progress) {
        this.userProgress = progress;
    }

    private Map<String, SdkComponent> getLocalInstall(Map<String, Integer> pathMap, Progress progress) {
        Map<String, SdkComponent> returnMap = new LinkedHashMap<>();
        LocalComponentLoader localComponentLoader = new LocalComponentLoader(getSdkLocation(), progress);
        Collection<Component> localComponents = localComponentLoader.load();
        // Old and ahead components are logged only at debug level and are not part of the lookup
        // below.
        printTips(localComponentLoader.getOldComponents(), progress);
        printTips(localComponentLoader.getAheadComponents(), progress);
        // Empty remote list, so only installed components can match.
        ComponentManager componentManager = new ComponentManager(localComponents, new ArrayList<>());
        for (Map.Entry<String, Integer> entry : pathMap.entrySet()) {
            String path = entry.getKey();
            UpdatableComponent updatableComponent = componentManager.getLatestUpdatableComponent(path, entry.getValue());
            if (updatableComponent != null && updatableComponent.hasLocal()) {
                returnMap.put(path, convert(updatableComponent.getLocal()));
            } else {
                // Every requested path gets a key, with null meaning not installed locally;
                // getAndDownload relies on this.
                returnMap.put(path, null);
            }
        }
        progress.setFraction(1.0);
        return returnMap;
    }

    private void printTips(List<Component> components, Progress progress) {
        for (Component component : components) {
            progress.debug("Incompatible SDK {}:{}, location {}", component.getPath(), component.getVersion(),
                component.getLocation());
        }
    }

    private void installRemote(Map<String, SdkComponent> returnMap, Map<String, Integer> pathMap, Progress progress) {
        SdkSettings sdkSettings = getSdkSettings();
        NetClient netClient = getNetClient();

        RemoteComponentLoader remoteComponentLoader = new RemoteComponentLoader(
            sdkSettings, netClient, progress.createSubProgress(0.05));
        Collection<Component> remoteComponents = remoteComponentLoader.load();
        // Empty local list, so a match can only carry a remote component.
        ComponentManager componentManager = new ComponentManager(new ArrayList<>(), remoteComponents);
        List<Component> installComponents = new ArrayList<>();
        // install remote
        for (Map.Entry<String, Integer> entry : pathMap.entrySet()) {
            String path = entry.getKey();
            int apiVersion = entry.getValue();
            UpdatableComponent updatableComponent = componentManager.getLatestUpdatableComponent(path, apiVersion);
            if (updatableComponent != null && updatableComponent.hasRemote()) {
                installComponents.add(updatableComponent.getRemote());
            } else if (apiVersion == 0) {
                throw new IllegalStateException(StringUtil.format("Cannot find component {}", path));
            } else {
                throw new IllegalStateException(
                    StringUtil.format("Cannot find component {} in apiVersion {}", path, apiVersion));
            }
        }
        // The set computed here, not installComponents, is what gets licence-checked and
        // installed.
        RequiredComponent requiredComponent = InstallerUtil.computeRequiredComponent(installComponents, new ArrayList<>(),
            componentManager, progress.createSubProgress(0.08));
        // Nothing left to install, so progress is completed and returnMap keeps only the local
        // results.
        if (requiredComponent == null || requiredComponent.getInstallComponents().isEmpty()) {
            progress.setFraction(1.0);
            return;
        }

        Collection<Component> realInstallComponents = requiredComponent.getInstallComponents();

        checkLicence(realInstallComponents, sdkSettings, netClient, progress.createSubProgress(0.1));

        // Splits 0.9 evenly across components to four decimals, e.g. 3 components give 0.3000 and
        // 7 give 0.1286.
        BigDecimal perFraction = BigDecimal.valueOf(0.9)
            .divide(BigDecimal.valueOf(realInstallComponents.size()), 4, BigDecimal.ROUND_HALF_UP);

        for (Component component : realInstallComponents) {
            // Each step's target is the current fraction plus one share, capped at 1.0 so rounding
            // can't push it past the end.
            double now = progress.getFraction() + perFraction.doubleValue();
            now = now > 1.0 ? 1.0 : now;
            Progress subProgress = progress.createSubProgress(now);
            install(component, sdkSettings, netClient, subProgress);
            // On cancel the loop stops before recording this component, so its path stays null in
            // returnMap.
            if (subProgress.isCancelled()) {
                break;
            }
            returnMap.put(component.getPath(), convert(component));
        }
        progress.setFraction(1.0);
    }

    private void checkLicence(Collection<Component> components, SdkSettings sdkSettings, NetClient netClient,
        Progress progress) {
        Map<String, List<String>> licenceMap = new HashMap<>();

        for (Component component : components) {
            String licenceId = component.getLicense();
            String fullName = getFullName(component);
            // Groups component full names by licence id so one error can list every component
            // under that licence.
            List<String> fullNameList = licenceMap.getOrDefault(licenceId, new ArrayList<>());
            fullNameList.add(fullName);
            licenceMap.put(licenceId, fullNameList);
        }

        LicenseManager licenseManager = new LicenseManager(netClient, sdkSettings, progress);
        Collection<License> licenses = licenseManager.findUnacceptedLicenses(licenceMap.keySet());
        // The first unaccepted licence throws, so no component is installed unless all licences
        // are accepted.
        for (License license : licenses) {
            // Only the menu path in the message differs between macOS and other systems.
            if ("mac".equals(OsTypeUtil.getOsType())) {
                throw new IllegalStateException(StringUtil.format("Unable to install {} as the license has not been accepted. Use the 'DevEco Studio -> Preferences -> Settings -> Appearance & Behavior -> System Settings -> HarmonyOS SDK' to agree to the license agreement and download.", String.join(",", licenceMap.get(license.getId()))));
            }
            throw new IllegalStateException(StringUtil.format("Unable to install {} as the license has not been accepted. Use the 'File -> Settings -> Appearance & Behavior -> System Settings -> HarmonyOS SDK' to agree to the license agreement and download.", String.join(",", licenceMap.get(license.getId()))));
        }
        progress.setFraction(1);
    }

    private void install(Component component, SdkSettings sdkSettings, NetClient netClient, Progress progress) {
        String fullName = getFullName(component);
        progress.info("Installing {}...", fullName);
        CommonTaskFactory commonTaskFactory = new CommonTaskFactory();
        ComponentTask installTask = commonTaskFactory.createInstallTask(component, sdkSettings, netClient);
        // A false result throws; a cancelled but true result skips the success message yet still
        // completes the sub-progress.
        boolean result = installTask.execute(progress);
        if (result) {
            if (!progress.isCancelled()) {
                progress.info("Install {} success!", fullName);
            }
            progress.setFraction(1);
        } else {
            throw new IllegalStateException(StringUtil.format("Install {} fail!", fullName));
        }
    }

    protected SdkSettings getSdkSettings() {
        return new SdkInfoSettings(config);
    }

    protected NetClient getNetClient() {
        // The lambda defers proxy selection to each request, so getProxyInfoList reads the config
        // per URL at call time.
        SdkProxy sdkProxy = this::getProxyInfoList;
        return new CommonNetClient(sdkProxy);
    }

    protected String getSdkLocation() {
        return this.config.getSdkRoot();
    }

    protected void checkConfig() {
        if (config == null) {
            throw new IllegalStateException("SdkInfoConfig should not be null");
        }
    }

    private String getFullName(Component component) {
        // Full name is "path:version", used in log lines, error messages and SdkComponent.
        return component.getPath() + ":" + component.getVersion();
    }

    private SdkComponent convert(Component component) {
        SdkComponent sdkComponent = new SdkComponent();
        sdkComponent.setPath(component.getPath());
        sdkComponent.setVersion(component.getVersion());
        // Location is stored as its string form.
        sdkComponent.setLocation(component.getLocation().toString());
        sdkComponent.setFullName(getFullName(component));
        sdkComponent.setApiVersion(component.getApiVersion());
        return sdkComponent;
    }

    private List<ProxyInfo> getProxyInfoList(String url) {
        List<ProxyInfo> proxyInfoList = new ArrayList<>();
        for (SdkInfoProxy sdkInfoProxy : this.config.getSdkInfoProxyList()) {
            // A proxy without a filter is used for every URL; with one, it is kept only when
            // needProxy returns true.
            if (sdkInfoProxy.getProxyFilter() != null) {
                if (!sdkInfoProxy.getProxyFilter().needProxy(url)) {
                    continue;
                }
            }
            // Proxy.Type.HTTP maps to HTTP and any other type to SOCKS; list order follows the
            // config's add order.
            ProxyInfoBuilder proxyInfoBuilder =
                new ProxyInfoBuilder(sdkInfoProxy.getProxyType() == Proxy.Type.HTTP ? ProxyType.HTTP : ProxyType.SOCKS)
                    .host(sdkInfoProxy.getProxyHost())
                    .port(sdkInfoProxy.getProxyPort());
            // Credentials are attached only when a user is set; SdkInfoProxy.newProxy rejects a
            // user without a password.
            if (!StringUtil.isEmpty(sdkInfoProxy.getProxyUser())) {
                proxyInfoBuilder.account(sdkInfoProxy.getProxyUser()).password(sdkInfoProxy.getProxyPwd().toCharArray());
            }
            proxyInfoList.add(proxyInfoBuilder.build());
        }
        return proxyInfoList;
    }

    private Progress getProgress() {
        // Resets fraction and texts on every fetch, so each call that fetches it again restarts
        // the shared progress from zero.
        if (userProgress != null) {
            userProgress.setFraction(0);
            userProgress.setText("");
            userProgress.setSubText("");
            return userProgress;
        }
        return new SdkInfoProgress();
    }
}
