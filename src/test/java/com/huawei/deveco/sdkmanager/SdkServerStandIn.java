package com.huawei.deveco.sdkmanager;

import com.alibaba.fastjson.JSONObject;
import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.ide.util.PropertiesComponent;

import servers.GrsServer;
import servers.SdkServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: an SDK server stand-in over a folder of component archives, found through a GRS
 * stand-in, and an empty SDK location; the IDE settings point at them while a test runs.
 */
public final class SdkServerStandIn implements AutoCloseable {
    public static final String LICENSE = "sdk-license";

    private static final String REGION = "huawei.country.region";

    private static boolean pluginLoaded;

    public final Path repo;

    public final Path sdk;

    public final SdkServer sdkServer;

    private final GrsServer grsServer;

    private final String oldGrsUrl;

    private final String oldSystemPath;

    public SdkServerStandIn() throws IOException {
        Path home = Files.createTempDirectory("sdk-test");
        repo = Files.createDirectories(home.resolve("repo"));
        sdk = home.resolve("sdk");
        Files.createDirectories(repo.resolve("licenses"));
        Files.write(repo.resolve("licenses").resolve(LICENSE + ".txt"), "SDK licence text".getBytes(StandardCharsets.UTF_8));
        sdkServer = SdkServer.start(repo);
        // The GRS services of the shared stand-in, plus the SDK server's address.
        JSONObject services = JSONObject.parseObject(new String(
            Files.readAllBytes(Paths.get("stubs/servers/grs-services.json")), StandardCharsets.UTF_8));
        services.getJSONObject("com.huawei.devecostudio.region").put("spaceconsole", sdkServer.getBaseUrl());
        Path servicesFile = home.resolve("grs-services.json");
        Files.write(servicesFile, services.toJSONString().getBytes(StandardCharsets.UTF_8));
        grsServer = GrsServer.start(servicesFile);
        oldGrsUrl = System.getProperty("deveco.studio.grs.url");
        oldSystemPath = System.getProperty("idea.system.path");
        System.setProperty("deveco.studio.grs.url", grsServer.getGrsUrl());
        System.setProperty("idea.system.path", home.resolve("system").toString());
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());
        // A region of its own makes the IDE's shared GRS look-up ask this GRS server afresh.
        PropertiesComponent.getInstance().setValue(REGION, "SG");
    }

    /**
     * Puts a system image archive into the server's images folder.
     */
    public void addImage(String device, String abi, String version) throws IOException {
        Path archive = Files.createDirectories(repo.resolve("images")).resolve(device + "-" + version + ".zip");
        String meta = "{\"device\":[\"" + device + "\"],\"path\":\"system-image," + device + "\",\"version\":\""
            + version + "\",\"apiVersion\":\"6\",\"abi\":\"" + abi + "\",\"releaseType\":\"Release\"}";
        try (OutputStream output = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(output)) {
            zip.putNextEntry(new ZipEntry(device + "/uni-package.json"));
            zip.write(meta.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Puts a component archive into the server's folder: its top folder holds its uni-package.json,
     * and each extra entry holds one line of text.
     */
    public Path addComponent(String path, String version, int apiVersion, String... extraEntries) throws IOException {
        JSONObject meta = new JSONObject();
        meta.put("path", path);
        meta.put("displayName", path + "-" + apiVersion);
        meta.put("version", version);
        meta.put("apiVersion", apiVersion);
        meta.put("releaseType", "Release");
        meta.put("license", LICENSE);
        meta.put("dependencies", Collections.emptyList());
        meta.put("meta", Collections.singletonMap("metaVersion", "3.0.0"));
        Path archive = repo.resolve(path + "-" + version + ".zip");
        try (OutputStream output = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(output)) {
            zip.putNextEntry(new ZipEntry(path + "/uni-package.json"));
            zip.write(meta.toJSONString().getBytes(StandardCharsets.UTF_8));
            for (String entry : extraEntries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return archive;
    }

    /**
     * Puts an installed component into the SDK location, as an install leaves it.
     */
    public void installed(String path, String version, int apiVersion) throws IOException {
        Path location = Files.createDirectories(sdk.resolve(path).resolve(version));
        Files.write(location.resolve("uni-package.json"), ("{\"path\":\"" + path + "\",\"displayName\":\"" + path
            + "\",\"version\":\"" + version + "\",\"apiVersion\":" + apiVersion
            + ",\"meta\":{\"metaVersion\":\"3.0.0\"}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Loads plugin.xml once, as the host does at start.
     */
    public static synchronized void loadPlugin() throws Exception {
        if (!pluginLoaded) {
            new PluginDescriptorLoader((kind, name, outcome) -> { }).load();
            pluginLoaded = true;
        }
    }

    @Override
    public void close() {
        sdkServer.stop();
        grsServer.stop();
        restore("deveco.studio.grs.url", oldGrsUrl);
        restore("idea.system.path", oldSystemPath);
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", (String) null);
        PropertiesComponent.getInstance().setValue(REGION, (String) null);
    }

    private static void restore(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }
}
