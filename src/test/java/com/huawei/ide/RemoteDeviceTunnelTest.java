/*
 * Runs HdcProxy against a WebSocketServer on a free loopback port. The server records each message
 * in received, echoes binary frames back in upper case and counts down closed when a connection
 * ends. The tunnel tests start the proxy with the server's address, talk to
 * HdcProxy.getLocalServerPort() as hdc would, then stop it and expect the websocket to close;
 * tearDown stops the proxy again in case a test failed before doing so. The hdc test writes a
 * shell script named hdc under an SDK path that contains a space and checks the arguments it
 * receives. The last tests build a NewPhoneView for a phone and check its progress panel and its
 * rotated screen bounds.
 */
package com.huawei.ide;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.ide.remotedevice.ui.NewPhoneView;
import com.huawei.ide.remotetest.RemoteDevicesManager;
import com.huawei.ide.remotetest.datamodel.Device;
import com.huawei.ide.remotetest.proxy.HdcProxy;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.project.ProjectManager;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

/**
 * The remote device's hdc tunnel: what hdc sends to the local port goes to the device's websocket, and what the
 * device sends comes back. The device side is a websocket server on this machine that answers in upper case.
 * Then the device's screen view, as the device panel shows it for a rented phone.
 */
public class RemoteDeviceTunnelTest {
    /**
     * The texts of frames the device side got, in arrival order; the tests poll it with a timeout,
     * so a missing frame fails the test instead of hanging it.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();

    /**
     * Released by onClose; the tests wait on it to see that stopping the proxy closed the device
     * socket.
     */
    private final CountDownLatch closed = new CountDownLatch(1);

    private WebSocketServer device;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read later through getPort.
        device = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                closed.countDown();
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                received.add(message);
            }

            @Override
            public void onMessage(WebSocket conn, ByteBuffer message) {
                String text = StandardCharsets.UTF_8.decode(message).toString();
                received.add(text);
                // Sends back a binary frame in upper case, so "shell ls" returns as "SHELL LS",
                // the eight bytes the test reads from the hdc socket.
                conn.send(text.toUpperCase().getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        device.setReuseAddr(true);
        device.start();
        // start binds on a background thread, so getPort reads 0 until the bind is done; this
        // waits at most 100 times 20 ms, two seconds.
        for (int i = 0; i < 100 && device.getPort() == 0; i++) {
            Thread.sleep(20);
        }
    }

    @After
    public void tearDown() throws Exception {
        // getInstance always returns the same proxy, so it is stopped here even when a test failed
        // before its own stopProxy.
        HdcProxy.getInstance().stopProxy();
        // Waits at most 1000 ms for the server to close its connections.
        device.stop(1000);
    }

    @Test
    public void bytesFromHdcReachTheDeviceAndItsAnswerComesBackAndStoppingClosesTheDeviceSocket() throws Exception {
        CountDownLatch bound = new CountDownLatch(1);
        // The second argument is called back once the local port is bound; here it counts down
        // bound.
        HdcProxy.getInstance().startProxy("ws://127.0.0.1:" + device.getPort() + "/hdc?token=t", bound::countDown,
            null, (code, reason) -> { });
        assertTrue(bound.await(10, TimeUnit.SECONDS));

        // Connects to the proxy's local port, as hdc would.
        try (Socket hdc = new Socket("127.0.0.1", HdcProxy.getLocalServerPort())) {
            OutputStream out = hdc.getOutputStream();
            out.write("shell ls".getBytes(StandardCharsets.UTF_8));
            out.flush();
            // The bytes hdc wrote reach the device side as a binary frame, which onMessage decodes
            // and records.
            assertEquals("shell ls", received.poll(10, TimeUnit.SECONDS));
            byte[] answer = new byte[8];
            // readFully blocks until all eight bytes have arrived, so an answer that comes in
            // pieces is still compared whole.
            new DataInputStream(hdc.getInputStream()).readFully(answer);
            assertArrayEquals("SHELL LS".getBytes(StandardCharsets.UTF_8), answer);
        }

        HdcProxy.getInstance().stopProxy();
        // Stopping the proxy must close the device websocket, which releases closed.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void stoppingRightAfterStartingStillClosesTheDeviceSocket() throws Exception {
        // No bound callback here, and stopProxy follows at once, possibly before the websocket has
        // connected; the device socket must still be closed.
        HdcProxy.getInstance().startProxy("ws://127.0.0.1:" + device.getPort() + "/hdc?token=t", null, null,
            (code, reason) -> { });
        HdcProxy.getInstance().stopProxy();
        assertTrue(closed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void hdcInAnSdkFolderWithASpaceIsToldToConnectToTheTunnel() throws Exception {
        // A fresh folder under target whose child "Huawei Sdk" contains a space, so the path must
        // reach hdc as one argument.
        Path sdk = Files.createTempDirectory(Paths.get("target").toAbsolutePath(), "hdc").resolve("Huawei Sdk");
        Path hdc = Files.createDirectories(sdk.resolve("toolchains")).resolve("hdc");
        Path args = sdk.resolve("args");
        // The script only writes its arguments to the args file; the single quotes keep the path
        // with its space together.
        Files.write(hdc, ("#!/bin/sh\necho \"$@\" > '" + args + "'\n").getBytes(StandardCharsets.UTF_8));
        assertTrue(hdc.toFile().setExecutable(true));
        // Sets the SDK location property to the new folder; the hdc file below is looked up from
        // it.
        PropertiesComponent.getInstance().setValue("huawei.sdk.location", sdk.toString());

        HdcUtils.getInstance(HdcUtils.getHdcFile(null)).connectSever();
        assertEquals("tconn 127.0.0.1:" + HdcProxy.getLocalServerPort(),
            new String(Files.readAllBytes(args), StandardCharsets.UTF_8).trim());
    }

    /** The phone's view with the skin of RemoteDevices.txt, as the control view builds it (that one needs a screen). */
    private static NewPhoneView showPhone() {
        Device device = new Device("phone");
        device.setDeviceType("phone");
        return new NewPhoneView(ProjectManager.getInstance().getDefaultProject(), device,
            RemoteDevicesManager.getInstance().getDeviceBorderPoints().get(0), null);
    }

    @Test
    public void withoutAFrameTheViewTellsThatTheScreenCouldNotBeReceived() throws Exception {
        // Component 0 of a new view is the progress panel, whose message is filled in on another
        // thread.
        Container progress = (Container) showPhone().getComponent(0);
        // Polls at most 100 times 200 ms, twenty seconds, until the panel holds exactly one
        // message pane.
        for (int i = 0; i < 100 && progress.getComponentCount() != 1; i++) {
            Thread.sleep(200);
        }
        // An empty task on the event thread runs only after the UI updates already queued, so
        // visibility and text are read after them.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(progress.isVisible());
        assertTrue(((JEditorPane) progress.getComponent(0)).getText()
            .contains("The screen of the remote device could not be received."));
    }

    @Test
    public void aPhoneTurnedOnceTakesItsTopBorderOnTheLeftAndItsBottomBorderOnTheRight() throws Exception {
        NewPhoneView view = showPhone();
        // A ROTATION_STATUS message with value 1 turns the phone once; handleMessages reads it
        // from the queue reached through a static method.
        NewPhoneView.getTextMessageQueue().add("{\"type\":\"ROTATION_STATUS\",\"message\":1}");
        view.handleMessages();
        BufferedImage skin = ImageIO.read(getClass().getResource("/icons/phone/default/default_r_bg.png"));
        // At this size the skin is drawn at scale 1, 10 pixels in from the left and the top.
        view.setSize(skin.getWidth() + 15, skin.getHeight() + 20);
        // Painting into an off-screen image lays out the screen component inside the rotated skin.
        view.paint(new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_ARGB).getGraphics());
        // The expected bounds are the skin's origin at 10,10 plus 32 on the left and 14 at the
        // top, with the width cut by 32 and 36 and the height by 14 twice; e.g. a 400 by 800 skin
        // gives x 42, y 24, 332 wide and 772 high.
        assertEquals(new Rectangle(10 + 32, 10 + 14, skin.getWidth() - 32 - 36, skin.getHeight() - 14 - 14),
            view.getComponent(0).getBounds());
    }
}
