/*
 * The test drives the toolbar sign-in action and then the popup's Sign In button, while a
 * background task acts as the browser. That task polls what the plug-in printed for the sign-in
 * page's port, connects to that loopback port, sends one request line and returns the whole HTTP
 * reply. setUp must start GrsStandIn and wait for its address before the project opens, because
 * the assertions build the expected redirect from that address. Standard output is teed into a
 * buffer for the length of each test, so the plug-in's printed messages and port can be read on
 * another thread. tearDown puts the real stream back.
 */
package com.huawei.deveco.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.deveco.common.GrsStandIn;
import com.huawei.deveco.common.login.action.UserCenterAction;
import com.huawei.deveco.common.login.http.HttpHelpDeveco;
import com.huawei.deveco.common.login.service.HiAiLoginService;
import com.huawei.deveco.common.login.ui.LoginPanel;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.util.GrsAddress;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;

/**
 * Sign-in through the browser: the test plays the browser, which hands the temporary token to the
 * plug-in's loopback socket; the account stand-in then answers that nobody is signed in.
 */
public class SignInTest {
    /**
     * Captures the decimal port from the sign-in address the plug-in prints; find() takes the
     * first such address in the buffer.
     */
    private static final Pattern PORT = Pattern.compile("\\?port=(\\d+)&appid=1004");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Everything printed during one test: the plug-in writes it through TeeStream and the browser
     * task reads it in waitForPort.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private PrintStream stdout;

    private Project project;

    @Before
    public void setUp() throws Exception {
        GrsStandIn.start();
        // Polls at most 100 times, 50 ms apart (about 5 s), until the address has been fetched; if
        // it stays empty the test goes on and the redirect assertions fail instead.
        for (int i = 0; i < 100 && GrsAddress.SPACE_INTRODUCE.getGrsAddress().isEmpty(); i++) {
            Thread.sleep(50);
        }
        project = ProjectManager.getInstance().openProject(folder.getRoot().toPath());
        stdout = System.out;
        // Auto-flush makes each println reach the buffer at once, and UTF-8 matches the charset
        // the readers decode with.
        System.setOut(new PrintStream(new TeeStream(stdout, printed), true, "UTF-8"));
    }

    @After
    public void tearDown() {
        // Restored first, so output from closing the project goes to the real stream.
        System.setOut(stdout);
        ProjectManager.getInstance().closeProject(project);
    }

    @Test
    public void tokenFromTheBrowserIsCheckedAndTheUserStaysSignedOut() throws Exception {
        UserCenterAction action = new UserCenterAction();
        JButton toolbarButton = new JButton();
        // Answers only the project key; any other data id gets null.
        DataContext context = dataId -> CommonDataKeys.PROJECT.is(dataId) ? project : null;
        AnActionEvent event = new AnActionEvent(new MouseEvent(toolbarButton, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false),
                context, "NavBarToolBar", new Presentation(), ActionManager.getInstance(), 0);
        // With nobody signed in, update labels the action Sign In.
        action.update(event);
        assertEquals("Sign In", event.getPresentation().getText());
        action.actionPerformed(event);
        // The test relies on the popup printing this text to standard output.
        assertTrue(new String(printed.toByteArray(), StandardCharsets.UTF_8).contains("popup LoginPanel shown"));

        // The popup's Sign In button starts the browser sign-in.
        LoginPanel popup = new LoginPanel(project);
        // Null when no Sign In button is found, which would fail the test in the listener loop
        // below.
        JButton signIn = findButton(popup);
        // Started before the click, so the browser task is already polling for the port when the
        // click opens the sign-in page.
        CompletableFuture<String> browser = CompletableFuture.supplyAsync(this::browserSendsToken);
        // Each mouse listener gets the click directly, the way a real click on the button would
        // reach them.
        for (MouseListener listener : signIn.getMouseListeners()) {
            listener.mouseClicked(new MouseEvent(signIn, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        }
        // Waits at most 10 s; a timeout or an exception from the browser task fails the test.
        String reply = browser.get(10, TimeUnit.SECONDS);
        assertTrue(reply, reply.startsWith("HTTP/1.1 302"));
        // A token the account check rejects sends the browser to the failure page under the
        // introduction address.
        assertTrue(reply, reply.contains("Location: " + GrsAddress.SPACE_INTRODUCE.getGrsAddress() + "/login/failed"));
        assertFalse(HiAiLoginService.getLoginFlag());
        // The account still reports CN as its country code.
        assertEquals("CN", LoginAccount.getInstance().getCountryCode());
    }

    @Test
    public void cancelInTheBrowserLeadsBackToTheIntroductionPage() throws Exception {
        // The quit request stands for the user cancelling in the browser; the task starts first so
        // it can poll for the port that vmallLogin prints.
        CompletableFuture<String> browser = CompletableFuture.supplyAsync(() -> browserSends("GET /?quit HTTP/1.1"));
        HiAiLoginService.getInstance(project).vmallLogin();
        String reply = browser.get(10, TimeUnit.SECONDS);
        // The trailing newline comes from browserSends joining lines with '\n', and it shows that
        // the Location is the bare introduction address with no path after it.
        assertTrue(reply, reply.contains("Location: " + GrsAddress.SPACE_INTRODUCE.getGrsAddress() + "\n"));
        assertFalse(HiAiLoginService.getLoginFlag());
    }

    /**
     * If a rejected check kept its connection, the third check would wait for one indefinitely and
     * the 15 s timeout would fail the test.
     */
    @Test(timeout = 15000)
    public void rejectedTokenChecksGiveTheirConnectionsBack() throws Exception {
        // The client keeps two connections to a server; a third check waits for one to come back.
        HttpHelpDeveco httpHelp = CommonUtils.getHttpHelp();
        for (int i = 0; i < 3; i++) {
            // A rejected token gives an empty Optional.
            assertFalse(httpHelp.checkNewToken(Collections.singletonMap("jwtToken", "expired")).isPresent());
        }
    }

    /**
     * Searches depth-first: a nested container is searched before the next sibling, so the first
     * Sign In button in component order wins; returns null when there is none.
     */
    private static JButton findButton(Container container) {
        for (Component child : container.getComponents()) {
            JButton button = child instanceof JButton && "Sign In".equals(((JButton) child).getText()) ? (JButton) child
                    : child instanceof Container ? findButton((Container) child) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    private String browserSendsToken() {
        return browserSends("GET /?tempToken=abc123&siteId=1 HTTP/1.1");
    }

    /**
     * Sends the request line and a Host header, then reads until the server closes the connection.
     * readLine drops the CRLFs and each line is rejoined with '\n'. Any failure is rethrown
     * unchecked, so it surfaces through the future's get.
     */
    private String browserSends(String requestLine) {
        try {
            int port = waitForPort();
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                OutputStream out = socket.getOutputStream();
                out.write((requestLine + "\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                StringBuilder reply = new StringBuilder();
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    reply.append(line).append('\n');
                }
                return reply.toString();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Polls 200 times, 25 ms apart (about 5 s). The buffer is reset on a match, so a later call
     * waits for a freshly printed address instead of finding the old one.
     */
    private int waitForPort() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Matcher matcher = PORT.matcher(new String(printed.toByteArray(), StandardCharsets.UTF_8));
            if (matcher.find()) {
                printed.reset();
                return Integer.parseInt(matcher.group(1));
            }
            Thread.sleep(25);
        }
        throw new IllegalStateException("the sign-in page was not opened");
    }

    /**
     * Copies each byte to both streams; only write(int) is overridden, so OutputStream's array
     * writes arrive here one byte at a time.
     */
    private static final class TeeStream extends OutputStream {
        private final OutputStream first;
        private final OutputStream second;

        TeeStream(OutputStream first, OutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void write(int b) throws java.io.IOException {
            first.write(b);
            // Locks the buffer itself, which is the monitor that ByteArrayOutputStream's
            // synchronized toByteArray and reset also take.
            synchronized (second) {
                second.write(b);
            }
        }
    }
}
