/*
 * Fetches the history ids from the user device endpoint in a cancellable modal task and passes
 * them to an HttpRequestListener. run calls requestDeviceHistoryId, which signals requestStart,
 * sends a GET and hands a success body to dealData and getHistoryId. A token-invalid status goes
 * to refreshAt, which refreshes the token once and calls requestDeviceHistoryId again. Transport
 * and status failures are reported with ERROR_NETWORK, and a body the server rejects is reported
 * with ERROR_LOGIN.
 */
package com.huawei.ide.remotetest.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.listener.HttpRequestListener;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UserDeviceTask extends Task.Modal {
    private static final Logger LOG = Logger.getInstance(UserDeviceTask.class);
    /**
     * Example: mTimes starts at 1, so the first token-invalid reply refreshes and retries, and a
     * second one reports failure with code 0.
     */
    private static final int MAX_TRY_TIMES = 2;
    private HttpRequestListener mListener;
    /**
     * Avoid endless loop
     */
    private int mTimes = 1;

    public UserDeviceTask(@Nullable Project project, HttpRequestListener mListener) {
        super(project, "Request User Devices...", true);
        this.mListener = mListener;
    }

    private void requestDeviceHistoryId() {
        // This runs again on a retry, so a token refresh gives the listener a second requestStart.
        mListener.requestStart();
        Optional<CloseableHttpResponse> closeableHttpResponse = null;
        //close流
        CloseableHttpResponse response = null;
        try {
            // OS/server api url
            String url = RemoteTestVideoAPI.getGrsUrl("/device/v3/userDevice");
            closeableHttpResponse = HttpClient.getInstance().doGet(url,
                    HttpHeader.getInstance().getHeaders(), null,
                    HttpClient.getInstance().getRequestConfig(false, url));
            // doGet returns an Optional here; an empty one counts as a network failure.
            if (!closeableHttpResponse.isPresent()) {
                mListener.requestFailed("Request user devices failed.", ErrorMessage.ERROR_NETWORK);
                LOG.info("get user device failed, response is null");
                ErrorMessage.printEventLog(myProject, ErrorMessage.INTERNET_ERROR,
                        "http response is null, please check your network", false);
                return;
            }
            response = closeableHttpResponse.get();
            int responseCode = response.getStatusLine().getStatusCode();
            LOG.info(FormatUtil.formatString("requestDeviceHistoryId responseCode = {}", responseCode));
            if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_VALID_TOKEN) {
                refreshAt();
            } else if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_SUCCESS_CODE) {
                String json = HttpClient.getInstance().getString(response);
                dealData(json);
            } else {
                mListener.requestFailed("Request user devices failed.", ErrorMessage.ERROR_NETWORK);
                LOG.info(FormatUtil.formatString("get user device failed, http response code {}", responseCode));
                ErrorMessage.printEventLog(myProject, ErrorMessage.INTERNET_ERROR,
                        "get user device failed, http response code is " + responseCode, false);
            }
        } finally {
            // Closing in finally covers the early return above and the nested retry path.
            HdcUtils.closeQuietly(response);
        }
    }


    private void dealData(String json) {
        List<String> usedHistoryIds = getHistoryId(json);
        // A null list means getHistoryId has already reported a failure, so requestSucceed is
        // skipped.
        if (usedHistoryIds != null) {
            mListener.requestSucceed(usedHistoryIds);
        }
    }

    private List<String> getHistoryId(String json) {

        List<String> historyIds = new ArrayList<>();
        // A body containing the text "not valid" anywhere counts as a login failure, before any
        // JSON parsing, and the raw body is passed as the message.
        if (json.contains("not valid")) {
            mListener.requestFailed(json, ErrorMessage.ERROR_LOGIN);
            return null;
        }

        JSONObject jsonObject = JSONObject.parseObject(json);
        // Any code other than 0 is also reported as a login failure with the raw body.
        if ((int) jsonObject.get("code") != 0) {
            mListener.requestFailed(json, ErrorMessage.ERROR_LOGIN);
            return null;
        }
        // An absent or empty data array is still a success, with an empty list.
        if (jsonObject.getJSONArray("data") == null) {
            return historyIds;
        }
        JSONArray dataList = jsonObject.getJSONArray("data");
        if (dataList == null || dataList.isEmpty()) {
            return historyIds;
        }
        for (int i = 0; i < dataList.size(); i++) {
            Object obj = dataList.get(i);
            if (!(obj instanceof JSONObject)) {
                continue;
            }
            // Entries that are not objects are skipped; an object without historyId adds null to
            // the list.
            String result = ((JSONObject) obj).getString("historyId");
            historyIds.add(result);
        }
        return historyIds;
    }

    private void refreshAt() {
        if (mTimes < MAX_TRY_TIMES) {
            mTimes++;
            /* Refresh the aToken and try again. */
            RefreshTokenService.getInstance().refresh(myProject);
            requestDeviceHistoryId();
        } else {
            mListener.requestFailed("get user device failed : error aToken!", 0);
        }
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        requestDeviceHistoryId();
    }

}
