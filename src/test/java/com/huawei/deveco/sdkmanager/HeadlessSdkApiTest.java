package com.huawei.deveco.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.huawei.deveco.sdkmanager.common.api.SdkComponent;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.common.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.license.LicenseManager;
import com.huawei.deveco.sdkmanager.idea.api.IdeaSdkInfoHandler;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.net.IdeaNetClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * The headless SDK API that other parts call: look-up, licence check, download and install.
 */
public class HeadlessSdkApiTest {
    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServerStandIn();
        servers.addComponent("toolchains", "3.0.0.0", 9);
    }

    @After
    public void tearDown() {
        servers.close();
    }

    @Test
    public void installsOnlyOnceTheLicenceIsAccepted() {
        SdkInfoHandler handler = new IdeaSdkInfoHandler();
        // The handler's API versions come from the server's list, which here holds only version 9.
        assertEquals(Collections.singletonList(9), new ArrayList<>(handler.getApiVersions()));
        // Nothing is installed yet, so get finds no component.
        assertNull(handler.get("toolchains", 9));
        try {
            handler.getAndDownload(Collections.singletonMap("toolchains", 9));
            fail("installed without the licence");
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("license has not been accepted"));
        }
        // The refused call must leave no component folder in the SDK.
        assertFalse(Files.exists(servers.sdk.resolve("toolchains")));

        LicenseManager licenseManager = new LicenseManager(new IdeaNetClient(),
            new SdkStudioSettings(servers.sdk.toString()), new SdkInfoProgress());
        // findUnacceptedLicenses picks which of the named licences are still unaccepted, and
        // accepting them lets the next getAndDownload go ahead.
        licenseManager.acceptLicenses(licenseManager.findUnacceptedLicenses(Collections.singleton(SdkServerStandIn.LICENSE)));
        Map<String, SdkComponent> installed = handler.getAndDownload(Collections.singletonMap("toolchains", 9));

        // The result maps each requested path to its installed component, whose location folder
        // holds the unpacked uni-package.json.
        SdkComponent component = installed.get("toolchains");
        assertEquals("3.0.0.0", component.getVersion());
        assertTrue(Files.isRegularFile(Paths.get(component.getLocation(), "uni-package.json")));
        assertNotNull(handler.get("toolchains", 9));
    }

    @Test
    public void refusesAComponentTheServerDoesNotHave() {
        try {
            new IdeaSdkInfoHandler().getAndDownload(Collections.singletonMap("js", 9));
            fail("installed a missing component");
        } catch (IllegalStateException e) {
            // The message is compared in full, so it must name the requested path and API version
            // exactly.
            assertEquals("Cannot find component js in apiVersion 9", e.getMessage());
        }
    }
}
