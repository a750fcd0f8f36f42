/*
 * Checks that help addresses join the address of the GrsServer that GrsStandIn starts with a
 * bundled path, and that a config value comes from the bundled file.
 */
package com.huawei.deveco.common.url;

import static org.junit.Assert.assertEquals;

import com.huawei.deveco.common.GrsStandIn;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;

import org.junit.Test;

import servers.GrsServer;

public class HelpUrlTest {
    @Test
    public void helpAddressesAreTheGrsDomainFollowedByTheBundledPath() throws Exception {
        GrsServer server = GrsStandIn.start();
        String expected = server.getBaseUrl() + "/develop/help/feedback";
        String url = HelpUrlPathServiceImpl.getInstance().getFeedbackUrl();
        // Polls up to 100 times, 50 ms apart, because the feedback address matches only once the
        // server's address has been fetched.
        for (int i = 0; i < 100 && !expected.equals(url); i++) {
            Thread.sleep(50);
            url = HelpUrlPathServiceImpl.getInstance().getFeedbackUrl();
        }
        assertEquals(expected, url);
        // The key ide.hvd.help.url resolves to the same domain followed by its own bundled path.
        assertEquals(server.getBaseUrl() + "/develop/help/hvd", HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("ide.hvd.help.url"));
    }

    @Test
    public void ideConfigValuesComeFromTheBundledFile() {
        assertEquals("https://registry.npmjs.org/", ConfigManager.getConfigNpmRegistry());
    }
}
