/*
 * Checks that the connect-timeout sync error handler is registered under the host's sync error
 * extension point and acts only on the failures it targets. Each test opens a fresh
 * HarmonyProjectFixture project in a temporary folder and closes it afterwards. registered() looks
 * the handler up among the live extensions, so the tests reach the instance the IDE would call.
 */
package com.huawei.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.tools.idea.gradle.project.sync.errors.SyncErrorHandler;
import com.huawei.harmony.HarmonyProjectFixture;
import com.intellij.openapi.externalSystem.model.ExternalSystemException;
import com.intellij.openapi.externalSystem.service.notification.NotificationData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;
import java.util.Arrays;

public class ConnectTimeoutErrorHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HarmonyProjectFixture fixture;

    @Before
    public void open() throws Exception {
        fixture = new HarmonyProjectFixture(tmp.getRoot().toPath());
    }

    @After
    public void close() {
        fixture.close();
    }

    private static SyncErrorHandler registered() {
        // If no ConnectTimeoutErrorHandler is registered, orElseThrow fails the test with
        // NoSuchElementException.
        return Arrays.stream(SyncErrorHandler.EXTENSION_POINT_NAME.getExtensions())
            .filter(handler -> handler instanceof ConnectTimeoutErrorHandler).findFirst().orElseThrow();
    }

    @Test
    public void aWrappedConnectTimeoutGetsTheNetworkHelpLink() {
        // The timeout sits two causes deep, under a RuntimeException, so the handler has to look
        // past the top-level cause.
        ExternalSystemException error = new ExternalSystemException(
            new RuntimeException("Could not resolve", new IOException("Connection timed out: connect")));
        NotificationData notification = new NotificationData("Gradle sync failed", "Could not resolve");
        assertTrue(registered().handleError(error, notification, fixture.project));
        // On success, the notification's message is replaced so that it starts with the timeout's
        // own text and a newline, followed by help about network and proxy settings.
        assertTrue(notification.getMessage().startsWith("Connection timed out: connect\n"));
        assertTrue(notification.getMessage().contains("Verify your network and proxy settings"));
    }

    @Test
    public void otherFailuresLeaveTheNotificationAlone() {
        NotificationData notification = new NotificationData("Gradle sync failed", "Connection refused");
        // The handler declines this failure, so it returns false and leaves the message untouched.
        assertFalse(registered().handleError(new ExternalSystemException(new IOException("Connection timed out")),
            notification, fixture.project));
        assertEquals("Connection refused", notification.getMessage());
    }
}
