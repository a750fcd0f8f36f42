/*
 * Holds the numeric result codes that the preview services and socket handlers return to the web
 * client, plus short message strings for replies that carry no service-supplied text.
 */
package com.huawei.deveco.res.json.preview.comm;

public class ErrorInfo {
    /**
     * Zero means success; loadData in the socket wrapper compares against it to decide whether to
     * keep filling the response body.
     */
    public static final int OK = 0;

    public static final int OK_AND_TRIGGER_REMOVE = -1;

    public static final int INTERNAL_ERROR = 1;

    public static final int PARAM_ERROR = 2;

    public static final int JSON_PATH_UN_MATCH_ERROR = 4;

    public static final int UPDATING_FIELD_FORMAT_ERROR = 5;

    public static final int EDITOR_STATE_ERROR = 6;

    public static final int JSON_FORMAT_ERROR = 7;

    public static final int JSON_SCHEMA_IS_NOT_EXIST = 8;
    /**
     * error message: internal error
     */
    public static final String INTERNAL_ERROR_MESSAGE = "internal error";

    /**
     * error message: invalid param
     */
    public static final String PARAM_ERROR_MESSAGE = "invalid param";

    /**
     * invalid url when establishing connection
     */
    public static final String INVALID_URL_MESSAGE = "invalid url when establishing connection";

    /**
     * unsupported
     */
    public static final String UN_SUPPORT_ERROR_MESSAGE = "unsupported";
}
