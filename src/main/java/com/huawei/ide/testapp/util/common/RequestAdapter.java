package com.huawei.ide.testapp.util.common;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.util.CommonUtils;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.log.SecurityLoggerFactory;
import com.huawei.ide.testapp.constant.ErrorCode;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.slf4j.Logger;

/**
 * 请求适配器类
 *
 */
public final class RequestAdapter {
    private static final Logger LOG = SecurityLoggerFactory.getLogger(RequestAdapter.class);

    private RequestAdapter() {
    }

    /**
     * getInstance
     * @return
     */
    public static RequestAdapter getInstance() {
        // The holder class is loaded on first call, giving lazy creation made thread-safe by class
        // initialization.
        return RequestAdapterHolder.INSTANCE;
    }

    /**
     * get
     * @param url
     * @param queryParams
     * @return
     */
    public Optional<CloseableHttpResponse> get(String url, Map<String, String> queryParams) {
        Map<String, String> headMap = buildheadMap();
        RequestConfig requestConfig = HttpClient.getInstance().getRequestConfig(false, url);
        // No exception is caught here, unlike the post methods. The Optional comes straight from
        // HttpClient.
        Optional<CloseableHttpResponse> response = HttpClient.getInstance().doGet(
                url, headMap, queryParams, requestConfig);
        return response;
    }

    /**
     * Gets url and reads the body. The token-expiry signal is carried in the body, not in the status: when the
     * body says the login token expired, the token is refreshed and the same request is made once more, and its
     * body is the answer. Both responses are closed on every exit.
     *
     * @param url url
     * @param queryParams query params, the same for the retry
     * @param operation the request's name in the log
     * @param project project whose login token is refreshed
     * @return the body ("" for none), or empty when a request has no usable response
     */
    public Optional<String> getRetryingOnceAfterExpiry(String url, Map<String, String> queryParams, String operation,
        Project project) {
        Optional<CloseableHttpResponse> responseResult = get(url, queryParams);
        if (!responseResult.isPresent()) {
            return Optional.empty();
        }
        CloseableHttpResponse response = responseResult.get();
        CloseableHttpResponse retryResponse = null;
        try {
            // checkResponse returning true means the response is unusable.
            if (checkResponse(response, operation)) {
                return Optional.empty();
            }
            String responseContent = HttpClient.getInstance().getString(response);
            LOG.info("{} responseContent:{}", operation, responseContent);
            if (checkWhetherRetry(responseContent)) {
                RefreshTokenService.getInstance().refresh(project);
                Optional<CloseableHttpResponse> retryResult = get(url, queryParams);
                if (!retryResult.isPresent()) {
                    return Optional.empty();
                }
                retryResponse = retryResult.get();
                if (checkResponse(retryResponse, "retry " + operation)) {
                    return Optional.empty();
                }
                responseContent = HttpClient.getInstance().getString(retryResponse);
                LOG.info("retry {} responseContent:{}", operation, responseContent);
            }
            return Optional.of(StringUtils.defaultString(responseContent));
        } finally {
            CommonUtils.closeStream(response);
            CommonUtils.closeStream(retryResponse);
        }
    }

    /**
     * doPostEntity
     * @param url
     * @param httpEntity
     * @return
     */
    public CloseableHttpResponse doPostEntity(String url, HttpEntity httpEntity) {
        // Null is returned on IOException, so callers must check for it. checkResponse treats null
        // as a failure.
        CloseableHttpResponse response = null;
        try {
            Map<String, String> headMap = buildheadMap();
            RequestConfig requestConfig = HttpClient.getInstance().getRequestConfig(false, url);
            response = HttpClient.getInstance().doPostEntity(url, headMap, requestConfig, httpEntity);
        } catch (IOException ioe) {
            LOG.error("RequestAdapter post entry IO error, url:{}", url);
        }
        return response;
    }

    /**
     * post
     * @param url
     * @param postParams
     * @return
     */
    public CloseableHttpResponse post(String url, Map<String, Object> postParams) {
        CloseableHttpResponse response = null;
        try {
            Map<String, String> headMap = buildheadMap();
            RequestConfig requestConfig = HttpClient.getInstance().getRequestConfig(false, url);
            response = HttpClient.getInstance().doPost(url, headMap, postParams, requestConfig);
        } catch (IOException ioe) {
            LOG.error("RequestAdapter post IO error, url:{}", url);
        }
        return response;
    }

    /**
     * check whether token is Expired
     *
     * @param responseStr
     * @return
     */
    public boolean checkWhetherRetry(String responseStr) {
        // Null or empty input never asks for a retry.
        if (StringUtils.isEmpty(responseStr)) {
            return false;
        }

        try {
            JSONObject jsonObject = JSONObject.parseObject(responseStr);
            if((jsonObject.get("errorCode") != null)) {
                // This uses equals on the raw value, so the errorCode in the JSON must have the
                // same type as the enum's code to match.
                if (ErrorCode.SESSION_INVALID.getErrorCode().equals(jsonObject.get("errorCode"))) {
                    LOG.info("token is Expired, need retry, responseStr:{}", responseStr);
                    return true;
                }
            }
        } catch (JSONException e) {
            // Text that is not JSON is logged without its content and means no retry.
            LOG.error("checkWhetherRetry error, responseStr is not jsonObject.");
            return false;
        }
        return false;
    }

    /**
     * checkResponse
     *
     * @param response
     * @param operation
     * @return
     */
    public boolean checkResponse(CloseableHttpResponse response, String operation) {
        if (response == null) {
            LOG.error("response is null,operation:{}", operation);
            return true;
        }

        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            LOG.error("server response is error. operation:{},status:{}", operation,
                response.getStatusLine().getStatusCode());
            return true;
        }

        return false;
    }

    /**
     * buildheadMap
     *
     * @return
     */
    private Map<String, String> buildheadMap() {
        // xuid and accessToken are always put, even when their values are null. tempToken is added
        // only when it is non-empty.
        Map<String, String> resultMap = new HashMap<>();
        Map<String, String> headMap = HttpHeader.getInstance().getHeaders();
        resultMap.put("xuid", headMap.get("xuid"));
        resultMap.put("accessToken", headMap.get("accessToken"));
        if (StringUtils.isNotEmpty(headMap.get("tempToken"))) {
            resultMap.put("tempToken", headMap.get("tempToken"));
        }
        return resultMap;
    }

    private static class RequestAdapterHolder {
        private static final RequestAdapter INSTANCE = new RequestAdapter();
    }

}
