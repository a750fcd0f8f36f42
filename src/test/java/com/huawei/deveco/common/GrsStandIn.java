package com.huawei.deveco.common;

import servers.GrsServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: one GRS stand-in for the whole test run, with fresh IDE folders, so that the IDE's
 * GRS look-up (a singleton) asks this server.
 */
public final class GrsStandIn {
    private static GrsServer server;

    private GrsStandIn() {
    }

    public static synchronized GrsServer start() throws IOException {
        if (server == null) {
            Path home = Files.createTempDirectory("common-test");
            System.setProperty("idea.system.path", home.resolve("system").toString());
            System.setProperty("idea.config.path", home.resolve("config").toString());
            server = GrsServer.start(Paths.get("stubs/servers/grs-services.json"));
            System.setProperty("deveco.studio.grs.url", server.getGrsUrl());
        }
        return server;
    }
}
