/*
 * Runs the image repository handler, the install dialog and the download client against servers
 * set up for each test, whose sdk folder is where images are installed. setUp publishes a phone
 * and a tv image with the same ABI and version, so a request for phone has to leave one out. The
 * local-list test writes installed packages by hand through local(), and the download test serves
 * its body from a JDK HttpServer on loopback. The waits poll with short sleeps; the first test's
 * JUnit timeout bounds them.
 */
package com.huawei.tools.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.grs.GrsServiceImpl;
import com.huawei.deveco.sdkmanager.SdkServerStandIn;
import com.huawei.tools.image.dto.MetaReqDto;
import com.huawei.tools.image.loader.UpdatableImgRepo;
import com.huawei.tools.image.net.IdeaNetClient;
import com.huawei.tools.image.wizard.InstallSelectedImageDialog;
import com.huawei.tools.image.wizard.InstallSelectedProgress;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

/**
 * The system-image list and download dialog: the server's image for the asked device is listed,
 * then downloaded, checked and unpacked into the SDK.
 */
public class SystemImageDownloadTest {
    /**
     * Created in setUp and closed in tearDown, so each test starts with its own servers and
     * catalog.
     */
    private SdkServerStandIn servers;

    @Before
    public void setUp() throws Exception {
        servers = new SdkServerStandIn();
        servers.addImage("phone", "arm64", "1.0.0");
        servers.addImage("tv", "arm64", "1.0.0");
    }

    @After
    public void tearDown() {
        servers.close();
    }

    @Test(timeout = 30000)
    public void downloadsTheImageOfTheAskedDevice() throws Exception {
        // The IDE's shared GRS look-up answers from its cache and refreshes in the background.
        while (GrsServiceImpl.getInstance().getUrl("com.huawei.devecostudio.region", "spaceconsole").isEmpty()) {
            Thread.sleep(50);
        }
        MetaReqDto request = new MetaReqDto();
        request.setDevice("phone");
        // Only one image comes back although setUp published two, because the request names the
        // phone device.
        Collection<UpdatableImgRepo> images = SystemImageRepoHandler.getImageList(request, true);
        assertEquals(1, images.size());
        UpdatableImgRepo image = images.iterator().next();
        // Nothing is installed yet, so the entry carries only the remote side, which the dialog
        // below is given.
        assertFalse(image.hasLocal());

        // Building the dialog is enough to start the install; the loop below waits until the
        // handler lists the phone image as local.
        new InstallSelectedImageDialog("Download", image.getRemote(), null);
        // The installed package sits under system-image, then the device, then the version, the
        // same layout local() writes by hand.
        Path installed = servers.sdk.resolve("system-image").resolve("phone").resolve("1.0.0").resolve("uni-package.json");
        while (SystemImageRepoHandler.getLocalImages(request).isEmpty()) {
            Thread.sleep(50);
        }
        assertTrue(Files.isRegularFile(installed));
    }

    @Test
    public void aLocalImageWithoutApiVersionIsLeftOutOfTheList() throws Exception {
        // Only the phone package gets an apiVersion field; the tv package has none, so exactly one
        // image is expected in the list.
        local("phone", ",\"apiVersion\":\"6\"");
        local("tv", "");
        MetaReqDto request = new MetaReqDto();
        Collection<UpdatableImgRepo> images = SystemImageRepoHandler.getImageList(request, false);
        assertEquals(1, images.size());
        // The path is the comma-separated form written into the package's path field by local(),
        // not a file-system path.
        assertEquals("system-image,phone", images.iterator().next().getLocal().getPath());
    }

    @Test
    public void downloadsABodyOfUnknownLengthButNoCancelledOne() throws Exception {
        byte[] body = "image archive".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A length of 0 makes the server send the body in chunks, with no Content-Length.
        server.createContext("/img.zip", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream output = exchange.getResponseBody()) {
                output.write(body);
            }
        });
        server.start();
        try {
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/img.zip";
            // resolveSibling puts the file beside the sdk folder, not inside it.
            Path file = servers.sdk.resolveSibling("img.zip");
            // download has to return true after writing the whole chunked body although no length
            // was announced.
            assertTrue(new IdeaNetClient().download(url, file, new InstallSelectedProgress()));
            assertArrayEquals(body, Files.readAllBytes(file));

            InstallSelectedProgress cancelled = new InstallSelectedProgress();
            // Cancelled before the call, so download must return false and also leave no file,
            // although the first download left one at this path.
            cancelled.cancel();
            assertFalse(new IdeaNetClient().download(url, file, cancelled));
            assertFalse(Files.exists(file));
        } finally {
            server.stop(0);
        }
    }

    /**
     * An installed image of the device, with the given extra JSON fields.
     */
    private void local(String device, String fields) throws Exception {
        // The folder's version matches the version field in the JSON, the layout the download test
        // finds after a real install.
        Path folder = Files.createDirectories(servers.sdk.resolve("system-image").resolve(device).resolve("1.0.0"));
        // fields is spliced in right after the abi value, so it must be empty or start with a
        // comma; passing ,"apiVersion":"6" ends the object with "abi":"arm64","apiVersion":"6"}.
        Files.write(folder.resolve("uni-package.json"), ("{\"device\":[\"" + device + "\"],\"path\":\"system-image,"
            + device + "\",\"version\":\"1.0.0\",\"abi\":\"arm64\"" + fields + "}").getBytes(StandardCharsets.UTF_8));
    }
}
