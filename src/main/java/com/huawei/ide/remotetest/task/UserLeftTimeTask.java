/*
 * Fetches the user's remaining time in seconds from a service endpoint with an authenticated GET
 * and reports the result through a listener. requestUserLeftTime calls requestStart, then
 * getLeftTime reads the status code and getLeftTimeFromJson parses the body. They pass back
 * sentinels: -1 for failure, -2 for retry after a token refresh, and 0 for no time left. On a 401
 * the token is refreshed and the whole request runs again. The mTimes counter is shared instance
 * state and limits these retries.
 */
package com.huawei.ide.remotetest.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.login.http.HttpClient;
import com.huawei.deveco.common.login.service.RefreshTokenService;
import com.huawei.deveco.common.login.web.HttpHeader;
import com.huawei.ide.remotetest.RemoteTestVideoAPI;
import com.huawei.ide.remotetest.listener.HttpRequestListener;
import com.huawei.ide.remotetest.util.ErrorMessage;
import com.huawei.ide.remotetest.util.FormatUtil;
import com.huawei.ide.remotetest.util.HdcUtils;
import com.huawei.ide.remotetest.util.RemoteMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

public class UserLeftTimeTask {
    private static final Logger LOG =  Logger.getInstance(UserLeftTimeTask.class);
    /**
     * mTimes starts at 1, so one refresh is allowed. The first 401 sees 1 < 2, bumps mTimes to 2
     * and retries. A second 401 sees 2 < 2 as false and fails.
     */
    private static final int MAX_TRY_TIMES = 2;
    private HttpRequestListener mListener;
    private Project mProject;
    /**
     * Counts attempts over the instance's whole life and is never reset. Once a refresh has been
     * used, a later call on the same object fails on its first 401.
     */
    private int mTimes = 1;

    public UserLeftTimeTask(Project project, HttpRequestListener mListener) {
        this.mListener = mListener;
        this.mProject = project;
    }

    /**
     * Runs synchronously, so the listener callbacks fire on the calling thread. A retry after a
     * token refresh re-enters this method, so requestStart fires again for the second attempt.
     */
    public void requestUserLeftTime() {
        mListener.requestStart();
        Optional<CloseableHttpResponse> closeableHttpResponse = null;
        CloseableHttpResponse response = null;
        try {
            String url = RemoteTestVideoAPI.getGrsUrl("/userInfo/v3/leftTime");
            closeableHttpResponse = HttpClient.getInstance().doGet(url, HttpHeader.getInstance().getHeaders(), null, HttpClient.getInstance().getRequestConfig(false, url));
            // An absent response ends the request with a 1001 failure callback.
            if(!closeableHttpResponse.isPresent()){
                this.mListener.requestFailed(RemoteMessageBundle.message("REMOTE_GETIMTE_FAILED"), ErrorMessage.ERROR_NETWORK);
                return;
            }
            // Kept so the finally block closes the response even if getLeftTime throws.
            // getLeftTime also closes it in its own finally block.
            response = closeableHttpResponse.get();
            int leftTime = getLeftTime(closeableHttpResponse.get());
            LOG.info(FormatUtil.formatString("userLeftTimeInSecond={}", leftTime));
            // -1 is only logged here. getLeftTime has already reported the 1001 failure.
            if(leftTime == -1){
                LOG.error(RemoteMessageBundle.message("REMOTE_GETIMTE_FAILED"));
            }else if(leftTime == 0){
                this.mListener.requestFailed(RemoteMessageBundle.message("REMOTE_TIME_OVER"), ErrorMessage.ERROR_NO_TIME);
            }else if(leftTime == -2){
                requestUserLeftTime();
            }else{
                this.mListener.requestSucceed(leftTime);
            }
        }finally {
            HdcUtils.closeQuietly(response);
        }
    }

    /**
     * Returns the seconds parsed from a 200 body, -2 when a 401 triggered a token refresh, or -1
     * otherwise. Every -1 path except the null response also calls requestFailed.
     */
    private int getLeftTime(CloseableHttpResponse closeableHttpResponse){
        int leftTime = -1;
        try{
            if(closeableHttpResponse==null){
                LOG.info("get user left time error, response is null");
                ErrorMessage.printEventLog(this.mProject, ErrorMessage.INTERNET_ERROR,"http response is null, please check your network", false);
                return leftTime;
            }
            int responseCode = closeableHttpResponse.getStatusLine().getStatusCode();
            LOG.info(FormatUtil.formatString("getLeftTime responseCode = {}", responseCode));
            if (responseCode == HttpStatus.SC_OK) {
                // The body is read into a string before the finally block closes the response.
                String json = HttpClient.getInstance().getString(closeableHttpResponse);
                // -1 goes in as the fallback, so an empty or unparsable body comes back as -1.
                int parsedLeftTime = getLeftTimeFromJson(leftTime, json);
                if (parsedLeftTime == -1) {
                    this.mListener.requestFailed(RemoteMessageBundle.message("REMOTE_GETIMTE_FAILED"), ErrorMessage.ERROR_NETWORK);
                }
                return parsedLeftTime;
            } else if (responseCode == HttpStatus.SC_UNAUTHORIZED) {
                if (mTimes < MAX_TRY_TIMES) {
                    mTimes++;
                    RefreshTokenService.getInstance().refresh(mProject);
                    return -2;
                }
                // No refreshes are left, so failure is reported and control falls through to
                // return -1.
                this.mListener.requestFailed(RemoteMessageBundle.message("REMOTE_GETIMTE_FAILED"), ErrorMessage.ERROR_NETWORK);
            } else {
                this.mListener.requestFailed(RemoteMessageBundle.message("REMOTE_GETIMTE_FAILED"), ErrorMessage.ERROR_NETWORK);
                LOG.info(FormatUtil.formatString("get user left time failed, http response code is {}", responseCode));
                ErrorMessage.printEventLog(this.mProject, ErrorMessage.INTERNET_ERROR, "get user left time failed, http response code is " + responseCode, false);
            }
        } finally {
            HdcUtils.closeQuietly(closeableHttpResponse);
        }
        return leftTime;
    }

    /**
     * Returns the fallback unless the body parses to an object with code 0 and a data key; for
     * example {"code":0,"data":{"leftTime":120}} yields 120. fastjson's getIntValue gives 0 for an
     * absent key, so a body without code counts as code 0. Data without leftTime yields 0, which
     * the caller treats as no time left. Only JSONException is caught.
     */
    private int getLeftTimeFromJson(int leftTime, String json) {
        if (StringUtils.isEmpty(json)) {
            return leftTime;
        }
        try {
            JSONObject reponseJson = JSON.parseObject(json);
            if (0 == reponseJson.getIntValue("code") && reponseJson.containsKey("data")) {
                leftTime = reponseJson.getJSONObject("data").getIntValue("leftTime");
            }
        } catch (JSONException e) {
            LOG.error("parse json error", e);
        }
        return leftTime;
    }
}
