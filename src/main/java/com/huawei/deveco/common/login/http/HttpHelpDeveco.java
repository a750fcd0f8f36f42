/*
 * Performs the two GET requests of the login flow on top of the inherited HttpClient:
 * authNewDeveco exchanges a temporary token for a JWT string, and checkNewToken validates a JWT
 * and returns the server's JSON answer. Both read their URL from IdeProperties, build the request
 * config through getRequestConfig(false, url), and close the response before returning.
 */
package com.huawei.deveco.common.login.http;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.IdeProperties;
import com.huawei.deveco.common.login.util.CommonUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Optional;

import org.apache.http.client.methods.CloseableHttpResponse;

/**
 * 封装Devecohttp请求，当前主要用于登录
 */
public class HttpHelpDeveco extends HttpClient {
    public HttpHelpDeveco(String host, int port, String username, String password) {
        super(host, port, username, password);
    }

    /**
     * 鉴权deveco预期,服务端进行用户信息前置信息校验，临时token置换JWT token
     *
     * @param params tempToken等相关参数
     * @return String 前置校验鉴权结果信息
     * @throws IOException 抛出异常
     */
    public String authNewDeveco(Map<String, String> params) throws IOException {
        String tempTokenUrl = IdeProperties.getLoginServiceDeveco("new.check.temptoken.url");
        String resp = "";
        CloseableHttpResponse checkResponse = null;
        // The map goes in the slot that checkNewToken leaves null; when doGet yields no response,
        // resp stays the empty string.
        Optional<CloseableHttpResponse> response = doGet(tempTokenUrl, null, params, getRequestConfig(false, tempTokenUrl));
        if (response.isPresent()) {
            checkResponse = response.get();
            // The body is returned whatever the HTTP status is, so callers must check its shape
            // themselves.
            resp = getString(checkResponse);
            CommonUtils.closeStream(checkResponse);
        }
        return resp;
    }

    /**
     * 检查JWTToken状态，返回鉴权相关信息
     *
     * @param param 请求头
     * @return 检查Responsed返回相关数据，相关token等信息
     * @throws IOException 请求异常
     */
    public Optional<JSONObject> checkNewToken(Map<String, String> param) throws IOException {
        String res = "";
        CloseableHttpResponse checkResponse = null;
        String checkJwtUrl = IdeProperties.getLoginServiceDeveco("new.check.jwttoken.url");
        // Here the map fills the slot that this method's doc calls the request headers.
        Optional<CloseableHttpResponse> response = doGet(checkJwtUrl, param, null, getRequestConfig(false, checkJwtUrl));
        if (response.isPresent()) {
            checkResponse = response.get();
            // Only HTTP 200 is parsed; any other status closes the response and falls through to
            // an empty Optional, as does a missing response.
            if (HttpURLConnection.HTTP_OK == checkResponse.getStatusLine().getStatusCode()) {
                res = getString(checkResponse);
                CommonUtils.closeStream(checkResponse);
                // ofNullable turns a null parse result into an empty Optional.
                return Optional.ofNullable(JSONObject.parseObject(res));
            }
            CommonUtils.closeStream(checkResponse);
        }
        return Optional.empty();
    }
}
