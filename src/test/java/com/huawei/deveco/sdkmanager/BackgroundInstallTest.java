/*
 * Checks the background install that BackgroundTask runs, using a local SdkServerStandIn and an
 * SDK folder that setUp creates and tearDown closes for each test. A test passes remote components
 * to install, or local components to remove. install reads the server's component list through
 * RemoteComponentLoader and passes it to installAfter. installAfter first runs an optional change
 * to the server's archives, then runs the task with a new StudioProgress and returns that
 * progress's error text. An empty string means the task reported no error.
 */
package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.message.sdkmanager.Context;
import com.huawei.deveco.common.message.sdkmanager.SdkJavaInstallListener;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.loader.LocalComponentLoader;
import com.huawei.deveco.sdkmanager.core.loader.RemoteComponentLoader;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;
import com.huawei.deveco.sdkmanager.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.ui.task.BackgroundTask;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.util.messages.MessageBusConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The background download and install of the Apply wizard: size and SHA-256 checked, archive
 * unpacked into the SDK, and the SDK change broadcast.
 */
public class BackgroundInstallTest {
    /**
     * A new one is built for each test. Its sdk folder is where components get installed and where
     * the settings below point.
     */
    private SdkServerStandIn servers;

    private SdkSettings settings;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServerStandIn();
        // The settings are built on the sdk folder the server set up, so the task writes into the
        // same folder the assertions read.
        settings = new SdkStudioSettings(servers.sdk.toString());
    }

    @After
    public void tearDown() {
        servers.close();
    }

    /**
     * Lets installAfter take a lambda that throws checked exceptions, which Runnable does not
     * allow.
     */
    private interface ArchiveChange {
        void run() throws Exception;
    }

    private String install() throws Exception {
        return installAfter(new RemoteComponentLoader(settings, new IdeaNetClient(), new StudioProgress()).load(), () -> { });
    }

    /**
     * The component list is passed in rather than loaded here. This lets a test read the list
     * first and then replace an archive, so the list describes an archive that no longer matches
     * the server's.
     */
    private String installAfter(Collection<Component> remote, ArchiveChange beforeDownload) throws Exception {
        beforeDownload.run();
        StudioProgress progress = new StudioProgress();
        // The empty second list means nothing is uninstalled. run is called directly on this
        // thread with an EmptyProgressIndicator, and the error text is read right after it
        // returns.
        new BackgroundTask(progress, settings, remote, Collections.emptyList()).run(new EmptyProgressIndicator());
        return progress.getErrorInfo();
    }

    @Test
    public void installsAndBroadcastsTheJavaSdk() throws Exception {
        servers.addComponent("java", "3.0.0.0", 7);
        CompletableFuture<Context> broadcast = new CompletableFuture<>();
        MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect();
        // The listener's single callback completes the future with the Context it receives, so the
        // test can wait for the broadcast even if it arrives on another thread.
        connection.subscribe(SdkJavaInstallListener.TOPIC, (SdkJavaInstallListener) broadcast::complete);
        try {
            assertEquals("", install());
            assertTrue(Files.isRegularFile(servers.sdk.resolve("java").resolve("3.0.0.0").resolve("uni-package.json")));
            // Waits at most 10 seconds, so a missing broadcast fails with a TimeoutException
            // instead of hanging the run.
            Context context = broadcast.get(10, TimeUnit.SECONDS);
            assertEquals(servers.sdk.toString(), context.getParams().get("huawei.sdk.location"));
        } finally {
            // Disconnecting removes the subscription from the application's message bus, so later
            // installs do not reach this future.
            connection.disconnect();
        }
    }

    @Test
    public void refusesAnArchiveOfWrongSizeOrChecksum() throws Exception {
        // This archive holds one extra entry, js/a.txt, and its size is the baseline for the
        // same-size case below.
        Path archive = servers.addComponent("js", "3.0.0.0", 7, "js/a.txt");
        long size = Files.size(archive);
        Collection<Component> remote = new RemoteComponentLoader(settings, new IdeaNetClient(), new StudioProgress()).load();

        // The archive changes on the server after the list was read.
        String sameSize = installAfter(remote, () -> servers.addComponent("js", "3.0.0.0", 7, "js/b.txt"));
        // js/b.txt has the same length as js/a.txt, so the rebuilt archive keeps its size and only
        // the checksum can differ. This assert confirms the size really stayed equal.
        assertEquals(size, Files.size(archive));
        assertTrue(sameSize, sameSize.contains("checksum is incorrect"));

        // The added js/c.txt entry makes the archive larger than the size in the list, so the size
        // check reports it.
        String larger = installAfter(remote, () -> servers.addComponent("js", "3.0.0.0", 7, "js/a.txt", "js/c.txt"));
        assertTrue(larger, larger.contains("size is incorrect"));
        // Neither refused archive may leave a js folder in the SDK.
        assertFalse(Files.exists(servers.sdk.resolve("js")));
    }

    @Test
    public void uninstallKeepsWhatALinkInTheComponentPointsTo() throws Exception {
        servers.installed("js", "2.0.0.0", 7);
        Path shared = Files.createDirectories(servers.repo.resolve("shared"));
        Files.write(shared.resolve("keep.txt"), new byte[] {1});
        // node_modules inside the component is a symbolic link to a folder outside the SDK.
        // Removing the component must delete the link but keep the files it points to.
        Files.createSymbolicLink(servers.sdk.resolve("js/2.0.0.0/node_modules"), shared);
        Collection<Component> local = new LocalComponentLoader(servers.sdk.toString(), new StudioProgress()).load();
        StudioProgress progress = new StudioProgress();
        // An empty first list and the loaded local components as the second list, so the task only
        // uninstalls.
        new BackgroundTask(progress, settings, Collections.emptyList(), local).run(new EmptyProgressIndicator());
        assertEquals("", progress.getErrorInfo());
        assertFalse(Files.exists(servers.sdk.resolve("js/2.0.0.0")));
        assertTrue(Files.isRegularFile(shared.resolve("keep.txt")));
    }

    @Test
    public void refusesAnArchiveThatUnpacksOutsideTheSdk() throws Exception {
        // The extra entry's ../.. steps lead out of the folder the archive unpacks into.
        servers.addComponent("previewer", "3.0.0.0", 7, "previewer/../../evil.txt");
        String errors = install();
        // The component is named by its display name (path-apiVersion, here previewer-7), then a
        // colon and its version.
        assertTrue(errors, errors.contains("Failed to unzip component previewer-7:3.0.0.0"));
        assertFalse(Files.exists(servers.sdk.resolve("previewer")));
    }
}
