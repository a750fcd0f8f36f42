/*
 * Asks the service to set the remote session time to 240 minutes and reports the leftTime it
 * returns through ApplyTimeListener. run calls applyAddTime, which posts the request and sorts the
 * reply by HTTP status. A status of HTTP_REQUEST_VALID_TOKEN refreshes the login token and returns
 * -2, and run then calls applyAddTime once more. -1 is the value left when no time was granted.
 * Cancellation is checked before the request and again after it returns.
 */
package com.huawei.ide.remotetest.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.jetbrains.annotations.NotNull;

/**
 * 申请远程调试时长
 */
public class ApplyTimeTask extends Task.Modal {
    /**
     * mTimes starts at 0, so the token can be refreshed on two rejections (0→1, 1→2), and a third
     * one returns -1 without refreshing.
     */
    private static final int MAX_TRY_TIMES = 2;

    private static final Logger LOG = Logger.getInstance(ApplyTimeTask.class);

    private Project mProject;

    private int mTimes;

    private ApplyTimeListener mListener;

    private ProgressIndicator progressIndicator;

    public ApplyTimeTask(Project project, ApplyTimeListener listener) {
        // The true argument lets the user cancel this modal task.
        super(project, RemoteMessageBundle.message("TIME_APPLY"), true);
        mProject = project;
        mListener = listener;
    }

    @Override
    public void run(@NotNull ProgressIndicator progressIndicator) {
        this.progressIndicator = progressIndicator;
        if (checkCancel()) {
            return;
        }
        int addTime = applyAddTime();
        // A -2 means the token was just refreshed, and it gets exactly one more attempt. A second
        // -2 is reported to the listener as a failure.
        if (addTime == -2) {
            addTime = applyAddTime();
            if (addTime == -2) {
                mListener.onFailure("network error");
            }
        }
        // Logs the final value, which is the granted leftTime, -1 or -2.
        LOG.info(FormatUtil.formatString("userAddTimeInSecond={}", addTime));
    }

    // Apply for remote call duration
    private int applyAddTime() {
        // -1 is returned on every path that grants no time, including a cancel, a null reply, an
        // I/O error and an unexpected status.
        int addTime = -1;
        CloseableHttpResponse closeableHttpResponse = null;
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("timeInMinutes", "240");
            closeableHttpResponse = initCloseable(params);
            // Checked after the request, so a cancel made while it was in flight discards the
            // reply.
            if (checkCancel() || closeableHttpResponse == null) {
                return addTime;
            }
            int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();
            if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_SUCCESS_CODE) {
                String json = HttpClient.getInstance().getString(closeableHttpResponse);
                // An empty body on a success status is reported as a network error.
                if (StringUtils.isEmpty(json)) {
                    mListener.onFailure("network error");
                    return addTime;
                }
                addTime = getAddTime(addTime, json);
            } else if (responseCode == RemoteTestVideoAPI.HTTP_REQUEST_VALID_TOKEN) {
                // http request access token
                addTime = httpRequestValidTokenTime(addTime);
            } else {
                // Other statuses are only logged, and the listener is not called.
                LOG.info(FormatUtil.formatString("apply add time failure http code, the code is {}"
                        , closeableHttpResponse.getStatusLine().getStatusCode()));
            }
        } catch (IOException e) {
            mListener.onFailure(e.getMessage());
            LOG.warn(e.getMessage());
        } finally {
            HdcUtils.closeQuietly(closeableHttpResponse);
        }
        return addTime;
    }

    /**
     * Returns data.leftTime and reports it through onSuccess when code is 0. Otherwise it calls
     * onFailure with msg and returns the value passed in.
     */
    private int getAddTime(int addTime, String json) {
        int addTimeCopy = addTime;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject.getIntValue("code") == 0) {
                addTimeCopy = jsonObject.getJSONObject("data").getIntValue("leftTime");
                mListener.onSuccess(addTimeCopy);
            } else {
                mListener.onFailure(jsonObject.getString("msg"));
            }
        } catch (JSONException e) {
            LOG.error("parse json error", e);
            mListener.onFailure("network error");
        }
        return addTimeCopy;
    }

    /**
     * Example: a first rejection moves mTimes from 0 to 1, refreshes the token and returns -2.
     * Once mTimes has reached 2, the value passed in (-1) is returned instead.
     */
    private int httpRequestValidTokenTime(int addTime) {
        if (mTimes < MAX_TRY_TIMES) {
            mTimes++;
            // refresh token
            RefreshTokenService.getInstance().refresh(mProject);
            return -2;
        } else {
            return addTime;
        }
    }

    /**
     * Posts to the setTime endpoint with the shared login headers and the request config for that
     * URL.
     */
    private CloseableHttpResponse initCloseable(Map<String, Object> params) throws IOException {
        final String url = RemoteTestVideoAPI.getGrsUrl("/userInfo/v3/setTime");
        return HttpClient.getInstance().doPost(url, HttpHeader.getInstance().getHeaders(), params,
                HttpClient.getInstance().getRequestConfig(false, url));
    }

    /**
     * Turns IntelliJ's ProcessCanceledException into a boolean and stops the indicator when the
     * task has been cancelled.
     */
    private boolean checkCancel() {
        try {
            progressIndicator.checkCanceled();
            return false;
        } catch (ProcessCanceledException e) {
            progressIndicator.stop();
            return true;
        }
    }

    @Override
    public void onCancel() {
        super.onCancel();
        LOG.error("Apply time task is canceled");
    }

    /**
     * Receives at most one call per applyAddTime, or a final onFailure from run after a second -2.
     */
    public interface ApplyTimeListener {
        // 成功
        void onSuccess(int addTime);

        // 失败
        void onFailure(String message);
    }
}
