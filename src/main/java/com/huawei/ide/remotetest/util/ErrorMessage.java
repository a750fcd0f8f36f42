/*
 * Holds two separate sets of error codes for the remote-test services, integers and strings, and
 * sends a failure reason to the IDE event log as a warning.
 */
package com.huawei.ide.remotetest.util;

import com.intellij.openapi.project.Project;

import javax.swing.SwingUtilities;

public class ErrorMessage {
    /**
     * The integer codes run from 1000 to 1010, except ERROR_USER_HAS_USED at 4001. The string
     * codes below are a separate set, so compare each kind only with values of its own type.
     */
    public static final int ERROR_NO_TIME = 1000;
    public static final int ERROR_NETWORK = 1001;
    public static final int ERROR_USER_HAS_USED = 4001;
    public static final int ERROR_NO_FREE_PHONE = 1003;
    public static final int ERROR_LOGIN = 1004;
    public static final int ERROR_JSON_PARSE = 1005;
    public static final int ERROR_URL_ENCODE = 1006;
    public static final int ERROR_NO_DATA = 1007;
    public static final int ERROR_SCREEN_WEBSOCKET = 1008;
    public static final int ERROR_GET_RESOURCE = 1009;
    public static final int ERROR_REQUEST_FAILED = 1010;
    public static final String INTERNET_ERROR = "30001";
    public static final String BUSINESS_ERROR = "30002";
    public static final String HDC_CONNECT_ERROR = "30003";
    public static final String CONNECT_ERROR = "30005";
    public static final String JSON_PARSE_ERROR = "30004";

    /**
     * @param project project
     * @param reason  reason
     */
    public static void printEventLog(Project project, String errorCode, String reason, boolean flag) {
        // The reason gets a "remote service, " prefix and is queued on the Swing event thread.
        // EventLog.warn then queues its own UI work again, so the notice appears one more
        // event-thread turn later.
        SwingUtilities.invokeLater(() -> EventLog.warn(project, "remote service, " + reason));
    }
}
