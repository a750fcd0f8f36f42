/*
 * Exercises the cloud and security test actions and their helpers against GrsStandIn, which is
 * started before the project opens. The action tests run the actions with a data context that
 * answers only the project, then check that no DevEco Test Services window was registered. The
 * sign-in test also captures System.out to find the port of the local browser callback and sends a
 * token to it. The remaining tests call CloudTestProperties, AppTestListTask, RequestAdapter and
 * AppCloudTestUtils directly and compare their results.
 */
package com.huawei.ide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.GrsStandIn;
import com.huawei.deveco.common.login.web.HttpRequestListener;
import com.huawei.ide.testapp.base.AppCloudTestUtils;
import com.huawei.ide.testapp.constant.ErrorCode;
import com.huawei.ide.testapp.task.AppTestListTask;
import com.huawei.ide.testapp.ui.AppListCard;
import com.huawei.ide.testapp.util.CloudTestProperties;
import com.huawei.ide.testapp.util.GrsAddress;
import com.huawei.ide.testapp.util.common.RequestAdapter;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TestDialogManager;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.apache.commons.io.output.TeeOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DevEco Test Services: the cloud and security test actions, their service addresses and answers. */
public class TestServicesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private IdeFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Started before the fixture, so it is already running when the project opens.
        GrsStandIn.start();
        fixture = new IdeFixture(folder.getRoot().toPath());
    }

    @After
    public void tearDown() {
        fixture.close();
    }

    @Test
    public void theTestActionsOpenNoTestWindowForSomeoneNotSignedIn() {
        for (String id : new String[] {"CloudTestAction", "SecurityTestAction"}) {
            AnAction action = ActionManager.getInstance().getAction(id);
            // The data context answers only the PROJECT key, with the fixture's project; every
            // other key gets null.
            action.actionPerformed(AnActionEvent.createFromAnAction(action, null, "ToolsMenu",
                dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? fixture.project : null));
        }
        // getToolWindow returns null, because the window was never registered.
        assertNull(ToolWindowManager.getInstance(fixture.project).getToolWindow("DevEco Test Services"));
    }

    @Test
    public void signingInForTheCloudTestLeavesTheUiFreeAndEndsAtNotSignedIn() throws Exception {
        // The user chooses Sign In, and the sign-in page in the browser hands back its token.
        TestDialogManager.setTestDialog(message -> Messages.OK);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Copies everything printed into the printed buffer while still writing it to the console,
        // with autoflush on; the finally block puts the original stream back.
        System.setOut(new PrintStream(new TeeOutputStream(out, printed), true));
        try {
            AnAction action = ActionManager.getInstance().getAction("CloudTestAction");
            CompletableFuture<Void> ended = new CompletableFuture<>();
            // The action runs on the event thread, as it would from the menu; ended completes once
            // actionPerformed returns.
            SwingUtilities.invokeLater(() -> {
                action.actionPerformed(AnActionEvent.createFromAnAction(action, null, "ToolsMenu",
                    dataId -> CommonDataKeys.PROJECT.getName().equals(dataId) ? fixture.project : null));
                ended.complete(null);
            });
            // Captures the port parameter of the printed sign-in address; e.g. a line "open in
            // browser: " followed by an address ending in "?port=51234" gives 51234.
            Matcher page = Pattern.compile("open in browser: \\S+\\?port=(\\d+)").matcher("");
            // Re-reads the whole captured output every 100 ms, at most 300 times, thirty seconds.
            for (int i = 0; i < 300 && !page.reset(printed.toString("UTF-8")).find(); i++) {
                Thread.sleep(100);
            }
            // find(0) resets the matcher and searches again, so group(1) below refers to this
            // match.
            assertTrue(printed.toString("UTF-8"), page.find(0));
            // While the sign-in waits for the browser, the UI thread answers.
            CompletableFuture<Boolean> uiFree = new CompletableFuture<>();
            SwingUtilities.invokeLater(() -> uiFree.complete(true));
            // completeOnTimeout yields false if the queued task has not run within ten seconds, so
            // a blocked event thread fails the check instead of hanging the test.
            boolean answered = uiFree.completeOnTimeout(false, 10, TimeUnit.SECONDS).get();
            // Acts as the browser: it sends the temporary token and site id to the local callback
            // port.
            try (Socket browser = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(page.group(1)))) {
                browser.getOutputStream().write("GET /?tempToken=T0KEN&siteId=1 HTTP/1.1\r\n\r\n".getBytes("UTF-8"));
                String answer = new String(browser.getInputStream().readAllBytes(), "UTF-8");
                // readAllBytes reads until the server closes the connection, so the whole answer
                // is checked.
                assertTrue(answer, answer.contains("/login/failed"));
            }
            // Asserted only after the callback has been answered, so a failed UI check does not
            // leave the action waiting.
            assertTrue("the UI thread answers while the sign-in waits", answered);
            // Waits at most thirty seconds for actionPerformed to return on the event thread.
            ended.get(30, TimeUnit.SECONDS);
            assertTrue(printed.toString("UTF-8").contains("[account stand-in] not signed in"));
            assertNull(ToolWindowManager.getInstance(fixture.project).getToolWindow("DevEco Test Services"));
        } finally {
            System.setOut(out);
            // Removes the OK answer so that it does not apply to later tests.
            TestDialogManager.setTestDialog(null);
        }
    }

    @Test
    public void requestAddressesTakeTheBaseOfTheirKind() throws Exception {
        // The IDE's first look-up asks GRS in the background: the base is GRS's answer once it has come.
        String host = GrsStandIn.start().getBaseUrl() + "/account";
        // Polls at most 100 times 100 ms until GrsAddress.SPACE_CLOUD reports GrsStandIn's base
        // plus /account.
        for (int i = 0; i < 100 && !host.equals(GrsAddress.SPACE_CLOUD.getGrsAddress()); i++) {
            Thread.sleep(100);
        }
        // Each property key yields its own path appended to that same base.
        assertEquals(host + "/api/8/v2/auth/temp_token/produce",
            CloudTestProperties.getCloudRequestUrl("cloud.test.get.temptoken.url", true));
        assertEquals(host + "/api/8/v2/testcenter/device/harmony/list",
            CloudTestProperties.getCloudRequestUrl("cloud.test.query.harmony.device.url", true));
        assertEquals(host + "/api/8/v3/apptask/task/list",
            CloudTestProperties.getCloudRequestUrl("cloud.test.query.task.url", false));
        assertEquals(host + "/api/8/v2/testcenter/", CloudTestProperties.getAppIconUrl());
    }

    @Test
    public void aTaskListThatFailsToLoadReportsOnlyTheFailure() {
        List<String> calls = new ArrayList<>();
        new AppTestListTask(new HttpRequestListener() {
            @Override
            public void requestSuccessed(Object object) {
                calls.add("success");
            }

            @Override
            public void requestFaild(String errorMessage) {
                calls.add("failed");
            }
        }, new HashMap<>(), fixture.project, new AppListCard(fixture.project)).run();
        // Exactly one callback, the failure: the failing load must not also report success.
        assertEquals(Collections.singletonList("failed"), calls);
    }

    @Test
    public void onlyAnExpiredSessionAsksForARetry() {
        JSONObject expired = new JSONObject();
        // SESSION_INVALID asks for a retry; CREATE_TASK_LIMIT, set next, must not.
        expired.put("errorCode", ErrorCode.SESSION_INVALID.getErrorCode());
        assertTrue(RequestAdapter.getInstance().checkWhetherRetry(expired.toJSONString()));
        expired.put("errorCode", ErrorCode.CREATE_TASK_LIMIT.getErrorCode());
        assertFalse(RequestAdapter.getInstance().checkWhetherRetry(expired.toJSONString()));
        // Text that is not JSON gives false rather than an exception.
        assertFalse(RequestAdapter.getInstance().checkWhetherRetry("not json"));
    }

    @Test
    public void statusLabelsAndCodesMapBothWays() throws Exception {
        // coverStatus turns a code into its label and getStatus turns the label back; each of
        // these codes survives the round trip.
        for (String code : new String[] {"1", "2", "3", "4", "6"}) {
            assertEquals(code, AppCloudTestUtils.getStatus(AppCloudTestUtils.coverStatus(code)));
        }
        // Codes 5 and 6 share a label, and that label maps back to 6, so 5 is left out of the
        // round trip.
        assertEquals(AppCloudTestUtils.coverStatus("6"), AppCloudTestUtils.coverStatus("5"));
        // The first entry of getTestStatus maps back to all the codes joined, "1,2,3,4,6".
        assertEquals("1,2,3,4,6", AppCloudTestUtils.getStatus(AppCloudTestUtils.getTestStatus().get(0)));
    }
}
