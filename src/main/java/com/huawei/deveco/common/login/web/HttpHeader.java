package com.huawei.deveco.common.login.web;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The headers every signed-in request carries (jwtToken, accessToken, xuid, ...), filled at sign-in
 * and read by the cloud services.
 */
public final class HttpHeader {
    private static final HttpHeader INSTANCE = new HttpHeader();

    private final Map<String, String> headers = Collections.synchronizedMap(new HashMap<>());

    private HttpHeader() {
    }

    public static HttpHeader getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
