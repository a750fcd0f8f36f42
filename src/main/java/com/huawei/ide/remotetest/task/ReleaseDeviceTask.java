/*
 * Releases the remote devices named by a list of history ids, one after another, and reports the
 * outcome to a ReleaseListener. run starts with the first id. release posts it, releaseDevice
 * checks the status and on success removes the id from historyIdList, then dealData reads the body
 * and calls release for the next remaining id. The list therefore drains through recursion rather
 * than a loop. A token-invalid status goes to refreshAt, which refreshes the token and retries the
 * same id. mTimes is shared by all ids, so one refresh at most happens for the whole run.
 */
package com.huawei.ide.remotetest.task;

import com.alibaba.fastjson.JSONException;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import groovy.json.JsonSlurper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;

public class ReleaseDeviceTask implements Runnable {
    private static final Logger LOG = Logger.getInstance(ReleaseDeviceTask.class);
    private static final int MAX_TRY_TIMES = 2;
    /**
     * Kept as the list passed in, not a copy, and shrunk in place as releases succeed, so the
     * caller sees the removals.
     */
    private List<String> historyIdList;
    private int mTimes = 1;
    private ReleaseListener mListener;
    private Project mProject;

    public ReleaseDeviceTask(Project project, List<String> historyIdList, ReleaseListener listener) {
        this.historyIdList = historyIdList;
        mListener = listener;
        mProject = project;
    }

    @Override
    public void run() {
        if (historyIdList == null || historyIdList.isEmpty()) {
            return;
        }
        // Only the first id starts here; later ids are released from dealData.
        release(historyIdList.get(0));
    }

    private void release(String historyId) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("historyId", historyId);
            String url = RemoteTestVideoAPI.getGrsUrl("/device/v3/release");
            CloseableHttpResponse closeableHttpResponse =
                    HttpClient.getInstance().doPost(url, HttpHeader.getInstance().getHeaders(), params,
                            HttpClient.getInstance().getRequestConfig(false, url));
            if (closeableHttpResponse != null) {
                releaseDevice(historyId, closeableHttpResponse);
            } else {
                // A missing response ends the chain: the current id stays in the list and no later
                // ids are tried.
                mListener.releaseFailed("http response is null, please check your network");
                ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR,
                        "http response is null, please check your network", false);
            }
        } catch (IOException e) {
            LOG.error(e.getMessage());
            mListener.releaseFailed("release device failed, " + e.getMessage());
        }
    }

    private void releaseDevice(String historyId, CloseableHttpResponse closeableHttpResponse) {
        try {
            int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();
            LOG.info(FormatUtil.formatString("release responseCode = {}", responseCode));
            if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_SUCCESS_CODE) {
                // Removing the id before dealData runs lets dealData tell whether this was the
                // last id and which one to release next.
                historyIdList.remove(historyId);
                String json = HttpClient.getInstance().getString(closeableHttpResponse);
                dealData(json);
            } else if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_VALID_TOKEN) {
                refreshAt(historyId);
            } else {
                // Any other status reports failure and ends the chain with the id still in the
                // list.
                mListener.releaseFailed("release device failed, http response code" +  responseCode);
                ErrorMessage.printEventLog(mProject, ErrorMessage.INTERNET_ERROR,
                        "release device failed, http response code is " + responseCode, false);
            }

        } catch (com.alibaba.fastjson.JSONException e1) {
            LOG.error(FormatUtil.formatString("the area info json parse error : {}", e1.getMessage()));
        } finally {
            HdcUtils.closeQuietly(closeableHttpResponse);
        }
    }

    /**
     * Example: the first token-invalid reply for any id moves mTimes from 1 to 2 and retries that
     * id. A later token-invalid reply, even for another id, reports failure and stops.
     */
    private void refreshAt(String historyId) {
        if (mTimes < MAX_TRY_TIMES) {
            mTimes++;
            RefreshTokenService.getInstance().refresh(mProject);
            release(historyId);
        } else {
            mListener.releaseFailed("release devices failed, error aToken.");
        }
    }

    /**
     * A reply that is not a JSON object returns without notifying the listener or moving on to the
     * next id. A nonzero code is reported only when msg is a string.
     */
    private void dealData(String json) {
        JsonSlurper jsonSlurper = new JsonSlurper();
        Object result = jsonSlurper.parseText(json);
        if (result == null || !(result instanceof Map)) {
            return;
        }
        int code = (int) ((Map) result).get("code");
        if (code != 0) {
            Object msgObj = ((Map) result).get("msg");
            if (msgObj instanceof String) {
                String msg = (String) msgObj;
                mListener.releaseFailed(msg);
                ErrorMessage.printEventLog(mProject, ErrorMessage.BUSINESS_ERROR, msg, false);
            }
        } else if (historyIdList.isEmpty()) {
            mListener.releaseSucceed();
        }
        // A failure for one history id is reported, and the release goes on with the next one.
        if (!historyIdList.isEmpty()) {
            release(historyIdList.get(0));
        }
    }

    public interface ReleaseListener {
        public void releaseSucceed();
        public void releaseFailed(String reason);
    }
}
