package com.huawei.deveco.common.grs.net;

import java.util.Map;

/**
 * Net client interface
 */
public interface NetClient {
    /**
     * Request by get method
     *
     * @param url     URL
     * @param headers Header
     * @return Result
     */
    HttpResult get(String url, Map<String, String> headers);
}
