/*
 * Gets a token from the remote token endpoint and passes it to a RefreshTokenListener, but only
 * when the reply carries a non-empty one. refreshToken sends a GET and branches on the status. A
 * success body goes to dealData, which checks the code field and the data object before calling
 * the listener. Other outcomes are written to the project's event log instead, so the listener
 * hears nothing on failure. A token-invalid status goes to refreshAt, which refreshes the access
 * token and calls refreshToken again, with mTimes kept across calls to bound the retries.
 */
package com.huawei.ide.remotetest.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;

public class RefreshTokenTask {
    private static final Logger LOG = Logger.getInstance(RefreshTokenTask.class);
    private static final int MAX_TRY_TIMES = 2;
    /**
     * With MAX_TRY_TIMES of 2, this allows exactly one refresh: the first token-invalid reply
     * moves it from 1 to 2, and a second reply only logs an error.
     */
    private int mTimes = 1;
    private final RefreshTokenListener listener;
    private final Project mProject;

    public RefreshTokenTask(Project project, RefreshTokenListener listener) {
        this.listener = listener;
        mProject = project;
    }

    public void refreshToken() {
        /* 获取refreshToken */
        CloseableHttpResponse closeableHttpResponse = null;
        String url = RemoteTestVideoAPI.getGrsUrl("/userInfo/v3/token");
        closeableHttpResponse = (CloseableHttpResponse) HttpClient.getInstance().doGet(url,
                HttpHeader.getInstance().getHeaders(), null,
                HttpClient.getInstance().getRequestConfig(false, url)).get();
        if (checkCancel()) {
            return;
        }
        if (closeableHttpResponse != null) {
            try {
                int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();
                LOG.info(FormatUtil.formatString("refreshToken responseCode = {}", responseCode));
                if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_SUCCESS_CODE) {
                    String json = HttpClient.getInstance().getString(closeableHttpResponse);
                    dealData(json);
                } else if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_VALID_TOKEN) {
                    refreshAt();
                } else {
                    ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR,
                            "get device refresh_token failed, http response code is " + responseCode, false);
                    LOG.info(FormatUtil.formatString("get device refresh_token failed, http response code : {}", responseCode));
                }
            } catch (com.alibaba.fastjson.JSONException e1) {
                LOG.warn(FormatUtil.formatString("the RefreshToken info json parse error : {}", e1.getMessage()));
                ErrorMessage.printEventLog(mProject, ErrorMessage.JSON_PARSE_ERROR,
                        "response data parse error", true);
            } finally {
                // The response is closed whichever branch ran, including after a nested retry has
                // closed its own response.
                HdcUtils.closeQuietly(closeableHttpResponse);
            }
        } else {
            LOG.info("get device RefreshToken error, response is null");
            ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR,
                    "http response is null, please check your network", false);
        }
    }

    /**
     * The cancel checks bracket the refresh so the task can stop before and after the token
     * service call, ahead of the recursive retry.
     */
    private void refreshAt() {
        if (mTimes < MAX_TRY_TIMES) {
            mTimes++;
            if (checkCancel()) {
                return;
            }

            /* Refresh the aToken and try again. */
            RefreshTokenService.getInstance().refresh(mProject);
            if (checkCancel()) {
                return;
            }
            refreshToken();
        } else {
            LOG.error("refresh token error, access token is wrong");
        }
    }

    /**
     * Requires code 0 and a data object. If either is missing, the server's msg text is logged as
     * a business error and the listener is not called.
     */
    private void dealData(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject != null) {
            int code = (int) jsonObject.get("code");
            String reason = jsonObject.getString("msg");
            Object objData = JSON.parseObject(json).get("data");
            if (objData == null || code != 0 || !(objData instanceof JSONObject)) {
                ErrorMessage.printEventLog(mProject, ErrorMessage.BUSINESS_ERROR, reason, false);
                return;
            }
            JSONObject data = (JSONObject) objData;
            Object tokenObj = data.get("token");
            String token = "";
            // A token that is not a string leaves token empty, so it is rejected below the same
            // way as an empty string.
            if (tokenObj instanceof String) {
                token = (String) tokenObj;
            }
            if (StringUtils.isEmpty(token)) {
                ErrorMessage.printEventLog(mProject, ErrorMessage.BUSINESS_ERROR, "response token is empty", false);
                return;
            }
            listener.result(token);
        } else {
            LOG.error("refresh token response jsonObject is null");
            ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR,
                    "refresh token response jsonObject is null", false);
        }
    }

    /**
     * Called only from dealData, after a code-0 reply with a non-empty string token.
     */
    public interface RefreshTokenListener {
        public void result(String token);
    }

    private boolean checkCancel() {
        return false;
    }
}
